// Stand-in for Bukkit's Effect (no registry serves the Bukkit API): the visual effects the plug-ins play.
package org.bukkit;

/**
 * Only three effects; Bukkit's Effect defines many more.
 */
public enum Effect { EXTINGUISH, GHAST_SHOOT, MOBSPAWNER_FLAMES }
