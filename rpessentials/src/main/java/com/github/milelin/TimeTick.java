/*
 * Changes how fast the first loaded world's clock runs, using the modifier from the plugin config;
 * the static enabled flag, flipped by toggle, is shared by every instance and pauses the change
 * without cancelling the task.
 */
package com.github.milelin;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class TimeTick {
	RoleplayMain main;
	World world;

	public double modifier;
	public long time = 100;

	private static boolean enabled = true;

	public TimeTick(RoleplayMain plugin) {
		main = plugin;
		world = plugin.getServer().getWorlds().get(0);
		modifier = main.config.worldtimemodifier;

		// Every period, advance the world clock by time * modifier instead of time
		main.getServer().getScheduler()
				.scheduleSyncRepeatingTask(plugin, new Runnable() {

					public void run() {
						if (enabled) {
							// Every 100 ticks with modifier 0.5, the clock ends up 50 ticks ahead
							// instead of 100.
							world.setFullTime((long) (world.getFullTime() - time + (time * modifier)));
						}
					}

				}, time, time);
	}

	public static void toggle(CommandSender sender) {
		if (enabled) {
			enabled = false;
			sender.sendMessage("Extended Time: disabled");
		} else {
			enabled = true;
			sender.sendMessage("Extended Time: enabled");
		}
	}
}
