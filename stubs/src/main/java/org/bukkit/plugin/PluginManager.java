// Stand-in for Bukkit's plug-in manager (no registry serves the Bukkit API): enables plug-ins and passes each event to
// the @EventHandler methods whose parameter type matches, in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private static class Handler {
		Plugin plugin;
		Listener listener;
		Method method;
		EventHandler annotation;
	}

	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public Plugin getPlugin(String name) { return plugins.get(name); }

	public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			EventHandler a = m.getAnnotation(EventHandler.class);
			// An annotated method with the wrong parameters is skipped silently here, unlike
			// Bukkit, which logs it as an invalid handler signature.
			if (a == null || m.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
			Handler h = new Handler();
			h.plugin = plugin;
			h.listener = listener;
			h.method = m;
			h.annotation = a;
			handlers.add(h);
		}
		handlers.sort(Comparator.comparing(h -> h.annotation.priority()));
	}

	public void callEvent(Event event) {
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (!h.method.getParameterTypes()[0].isInstance(event) || !h.plugin.isEnabled()) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
						+ " to " + h.plugin.getDescription().getName(), e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Does not check whether the plug-in is already enabled, so a second call runs onEnable again,
	 * unlike Bukkit, which skips an enabled plug-in.
	 */
	public void enablePlugin(Plugin plugin) {
		plugins.put(plugin.getDescription().getName(), plugin);
		((JavaPlugin) plugin).setEnabled(true);
		try {
			plugin.onEnable();
		} catch (RuntimeException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Error enabling " + plugin.getDescription().getName(), e);
		}
		callEvent(new PluginEnableEvent(plugin));
	}

	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) return;
		try {
			plugin.onDisable();
		} catch (RuntimeException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Error disabling " + plugin.getDescription().getName(), e);
		}
		callEvent(new PluginDisableEvent(plugin));
		((JavaPlugin) plugin).setEnabled(false);
		plugin.getServer().getScheduler().cancelTasks(plugin);
		handlers.removeIf(h -> h.plugin == plugin);
	}
}
