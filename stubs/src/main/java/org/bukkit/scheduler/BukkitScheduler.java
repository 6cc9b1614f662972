// Stand-in for Bukkit's scheduler (no registry serves the Bukkit API): sync tasks run by the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		Plugin plugin;
		Runnable run;
		long next, period;
	}

	private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
	private int nextId = 1;
	private long now;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable run, long delay) {
		return scheduleSyncRepeatingTask(plugin, run, delay, -1);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable run, long delay, long period) {
		Task t = new Task();
		t.plugin = plugin;
		t.run = run;
		t.next = now + Math.max(1, delay);
		t.period = period;
		tasks.put(nextId, t);
		return nextId++;
	}

	public boolean isQueued(int id) { return tasks.containsKey(id); }

	public void cancelTask(int id) { tasks.remove(id); }

	public void cancelTasks(Plugin plugin) { tasks.values().removeIf(t -> t.plugin == plugin); }

	/** One server tick: runs each task that is due, then queues it again or drops it. */
	public void tick() {
		now++;
		for (Map.Entry<Integer, Task> e : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
			Task t = e.getValue();
			if (t.next > now || tasks.get(e.getKey()) != t) continue;
			if (t.period > 0) t.next = now + t.period;
			else tasks.remove(e.getKey());
			try {
				t.run.run();
			} catch (RuntimeException ex) {
				java.util.logging.Logger.getLogger("Minecraft").log(java.util.logging.Level.WARNING, "Task #" + e.getKey() + " threw " + ex, ex);
			}
		}
	}
}
