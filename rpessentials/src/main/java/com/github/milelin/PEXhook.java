/*
 * Caches the PermissionsEx plugin, watching plugin enable and disable events at MONITOR priority
 * and clearing the cache when PermissionsEx itself is disabled. getPrefix and getSuffix ask
 * PermissionsEx statically, not through the cached field, and return an empty string when the
 * lookup throws an exception.
 */
package com.github.milelin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class PEXhook implements Listener
{  
	private RoleplayMain main;
	private PermissionsEx permissionsex;
	
    public PEXhook(RoleplayMain main) 
    { 
    	this.main = main;
    	main.getServer().getPluginManager().registerEvents(this, main); 
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPluginEnable(PluginEnableEvent event)
    {
      PluginManager pluginManager = this.main.getServer().getPluginManager();
      Plugin PEXplugin = pluginManager.getPlugin("PermissionsEx");
      // Runs for every plugin that enables, so the cache is filled once PermissionsEx is present
      // and enabled.
      if ((PEXplugin != null) && (PEXplugin.isEnabled())) this.permissionsex = ((PermissionsEx)PEXplugin);
    }
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPluginDisable(PluginDisableEvent event)
    {
      // Only the disabling of a plugin named exactly "PermissionsEx" clears the cache.
      if  (this.permissionsex != null && event.getPlugin().getDescription().getName().equals("PermissionsEx"))
      this.permissionsex = null; 
    }
    public String getPrefix(Player p)
    {
    	try
    	{
    		// Any exception from the lookup yields an empty prefix, so callers can append the
    		// result without checks.
    		return PermissionsEx.getUser(p).getPrefix();
    	}
    	catch (Exception e){return "";}
    }
    public String getSuffix(Player p)
    {
    	try
    	{
    		return PermissionsEx.getUser(p).getSuffix();
    	}
    	catch (Exception e){return "";}
    }
}
