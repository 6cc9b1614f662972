/*
 * Turns chat messages that start with '*' into emotes. Each emote goes to players in the same
 * world within the configured emote distance, while listening players elsewhere get a gold copy.
 * chat decides whether a message is an emote, and runEmote delivers it.
 */
package com.github.milelin;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Emote
{

	public Emote(RoleplayMain roleplaymain)
	{
		roleplayMain = roleplaymain;
		// a message made only of these characters is not an emote
		chardeny = new char[2];
		chardeny[0] = '*';
		chardeny[1] = ' ';
	}

	public boolean chat( Player p, String msg )
	{
		if (roleplayMain.config.emote && msg.startsWith("*"))
		{
            if (StringUtils.containsOnly(msg,chardeny))
            {
				return false;
            }
			// Every asterisk is removed, not only the leading one, so "*waves*hi" becomes
			// "waveshi".
			msg = StringUtils.replace(msg, "*", "");
			runEmote(p, msg);
			return true;
		}
		return false;
	}

	RoleplayMain roleplayMain;
	char[] chardeny;

	private void runEmote( Player p, String msg )
	{

		if (roleplayMain.config.emote)
		{
			int pcount = 0;
			for (Player otherplayer : roleplayMain.getServer()
					.getOnlinePlayers())
			{
				// The world check comes first because Location.distance throws for locations in
				// different worlds.
				if (p.getWorld() == otherplayer.getWorld()
						&& otherplayer.getLocation()
								.distance(p.getLocation())<=roleplayMain.config.emotedistance)
				{
					otherplayer.sendMessage(Chat.chatEmoteColor
							+ p.getDisplayName() + " " + msg);
					pcount = pcount + 1;
				} else if (otherplayer.hasPermission("char.listen")
						&& roleplayMain.isListening()
						&& roleplayMain.listening.containsKey(otherplayer
								.getName())
						&& roleplayMain.listening.get(otherplayer.getName()))
				{
					otherplayer.sendMessage(ChatColor.GOLD + p.getDisplayName()
							+ " " + msg);
				}
			}
			System.out.println(Chat.chatEmoteColor + "EMOTE(" + pcount + ") "
					+ p.getDisplayName() + " " + msg);
		}
	}
}
