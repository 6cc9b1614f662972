// Stand-in for Bukkit's EventPriority (no registry serves the Bukkit API): handlers run from LOWEST to MONITOR.
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
