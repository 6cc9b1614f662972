// Stand-in for Bukkit's TreeType (no registry serves the Bukkit API).
package org.bukkit;

public enum TreeType { TREE, BIG_TREE, REDWOOD, TALL_REDWOOD, BIRCH, JUNGLE, SMALL_JUNGLE, JUNGLE_BUSH, RED_MUSHROOM, BROWN_MUSHROOM, SWAMP }
