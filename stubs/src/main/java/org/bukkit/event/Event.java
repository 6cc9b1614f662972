// Stand-in for Bukkit's Event (no registry serves the Bukkit API): what the plug-in manager hands to handlers.
package org.bukkit.event;

/**
 * Unlike Bukkit's, no getHandlers or HandlerList is required.
 */
public abstract class Event {
}
