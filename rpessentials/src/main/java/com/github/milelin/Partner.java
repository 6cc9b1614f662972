/*
 * Keeps one-way partner lists keyed by player name; arePartners needs each player to be on the
 * other's list. Mutual partners cannot damage each other directly. The revive flow spans three
 * handlers: a death records the location and starts a revive window, /partner revive by a nearby
 * player marks the dead partner, and the next respawn is moved to the death spot with low health
 * and food. The listener registers itself in the constructor.
 */
package com.github.milelin;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class Partner implements Listener {
  
  RoleplayMain main;
  
  private boolean enabled = false;
  
  /**
   * Maps a player name to the names that player has added; a list can stay empty after removals.
   */
  public HashMap<String, ArrayList<String>> partner_map = new HashMap<String, ArrayList<String>>();
  
  public Partner(RoleplayMain main)
  {
    this.main = main;
    main.getServer().getPluginManager().registerEvents(this, main);
    setEnabled(true);
  }
  
  public void setEnabled(boolean b)
  {
    enabled = b;
  }
  
  public boolean isEnabled()
  {
    return enabled;
  }
  
  public void addPartner(Player p1, String input)
  {
    Player p2 = this.main.getServer().getPlayer(input);
    if (p2 != null)
    {
      if (setPartner(p1, p2, true))
      {
        p1.sendMessage(ChatColor.BLUE + "You've added " + p2.getDisplayName() + "(" + p2.getName() + ") as a partner!");
        p2.sendMessage(ChatColor.BLUE + p1.getDisplayName() + "(" + p1.getName() + ") has added you as a partner!");
      }
      else
      {
        p1.sendMessage(ChatColor.BLUE + p2.getDisplayName() + "(" + p2.getName() + ") is already on your partner list!");
      }
    }
    else {
      p1.sendMessage(ChatColor.RED + "Cannot find player!");
    }
  }
  
  public void removePartner(Player p1, String input)
  {
    Player p2 = this.main.getServer().getPlayer(input);
    if (p2 != null)
    {
      if (setPartner(p1, p2, false))
      {
        p1.sendMessage(ChatColor.BLUE + p2.getDisplayName() + "(" + p2.getName() + ") is no longer your partner!");
        p2.sendMessage(ChatColor.BLUE + p1.getDisplayName() + "(" + p1.getName() + ") has removed you as a partner!");
      }
      else {
        p1.sendMessage(ChatColor.BLUE + p2.getDisplayName() + "(" + p2.getName() + ") isn't on your partner list!");
      }
    }
    else if (this.partner_map.containsKey(p1.getName())) {
      this.partner_map.get(p1.getName()).remove(input);
    }
  }
  
  public boolean setPartner(Player p1, Player p2, boolean operation) {
    if (operation) {
      if (!this.partner_map.containsKey(p1.getName())) {
        this.partner_map.put(p1.getName(), new ArrayList<String>());
      }
      if (!this.partner_map.get(p1.getName()).contains(p2.getName()))
      {
        this.partner_map.get(p1.getName()).add(p2.getName());
        return true;
      }
      
      return false;
    }
    
    // Removal returns true whenever p1 has a list, whether or not p2 was on it.
    if (this.partner_map.containsKey(p1.getName()))
    {
      this.partner_map.get(p1.getName()).remove(p2.getName());
      return true;
    }
    
    return false;
  }
  
  /**
   * Returns null for a player who has never added anyone.
   */
  public ArrayList<String> getPartnerNames(Player p1)
  {
    return this.partner_map.get(p1.getName());
  }
  
  public boolean arePartners(String player1, String player2) {
    if ((this.partner_map.containsKey(player1)) && (this.partner_map.containsKey(player2)) && 
      (this.partner_map.get(player1).contains(player2)) && (this.partner_map.get(player2).contains(player1))) {
      return true;
    }
    return false;
  }
  
  /**
   * Uses only p's own list and keeps the online players named on it, so mutual adding is not
   * required here.
   */
  private ArrayList<Player> getPartners(Player p)
  {
    ArrayList<Player> players = new ArrayList<Player>();
    ArrayList<String> names = getPartnerNames(p);
    if (names == null) {
      return players;
    }
    for(Player ps : this.main.getServer().getOnlinePlayers()){
      if (names.contains(ps.getName())) {
       players.add(ps);
      }
    }
    return players;
  }
  
  @EventHandler
  public void preventAttack(EntityDamageByEntityEvent event) {
    // Only a direct hit where the damager entity is itself a Player is cancelled.
    if (((event.getEntity() instanceof Player)) && ((event.getDamager() instanceof Player)))
    {
      Player damager = (Player)event.getDamager();
      Player victim = (Player)event.getEntity();
      if (arePartners(damager.getName(), victim.getName())) {
        event.setCancelled(true);
      }
    }
  }

  public void listPartners(CommandSender sender, Player target)
  {
    // hasPartners also decides the "no partners" line below, so a list that was emptied shows a
    // count of 0 and no names.
    int count = hasPartners(target) ? getPartnerNames(target).size() : 0;
    if (sender == target) {
      sender.sendMessage(ChatColor.DARK_BLUE + "~Your partners (" + count + ")~");
      sender.sendMessage(ChatColor.GRAY + "If they haven't added you back, their name will appear gray.");
    }
    else {
      sender.sendMessage(ChatColor.DARK_BLUE + "~" + target.getName() + "'s partners (" + count + ")~");
      sender.sendMessage(ChatColor.GRAY + "If a player has not added this partner back, their name will appear gray.");
    }
    if (hasPartners(target))
    {
      for (String s : getPartnerNames(target))
      {
        ChatColor c = ChatColor.DARK_GRAY;
        // Blue marks a mutual partner and dark gray a one-way entry.
        if (arePartners(target.getName(), s)) {
          c = ChatColor.BLUE;
        }
        sender.sendMessage(c + "-" + s);
      }
    }
    else
    {
      sender.sendMessage(ChatColor.DARK_GRAY + "You have no partners. How embarassing!");
    }
  }
  
  private boolean hasPartners(Player target) {
    if (this.partner_map.containsKey(target.getName())) {
      return true;
    }
    return false;
  }
  
  public void menu(CommandSender sender, String[] args) {
    if (args.length > 0) {
      if ((sender instanceof Player)) {
        // Arguments other than "revive" do nothing; non-players get a refusal.
        if ((args[0].equalsIgnoreCase("revive")) && (this.main.config.revive)) {
          revive((Player)sender);
        }
      }
      else {
        sender.sendMessage(ChatColor.RED + "Sorry, extra arguments are only for players who have REAL friends. Burn!");
      }
    } else {
      title(sender);
      sender.sendMessage(ChatColor.AQUA + "Effects only apply if BOTH players are partners of eachother.");
      sender.sendMessage(ChatColor.BLUE + "/addpartner - adds a partner - " + ChatColor.AQUA + "Only add people you trust!");
      sender.sendMessage(ChatColor.BLUE + "/removepartner - removes a partner.");
      sender.sendMessage(ChatColor.BLUE + "/partnerlist - lists your awesome partners");
      sender.sendMessage(ChatColor.BLUE + "/partner revive");
    }
  }
  
  private void title(CommandSender sender) {
    sender.sendMessage(ChatColor.DARK_GREEN + "~" + RoleplayMain.fullname + " Partners~");
  }
  
  /**
   * These fields hold the revive state. deathlocation is where to respawn, revivable lists players
   * still inside their window, reviving lists players a partner has revived, and taskid holds each
   * player's expiry task id.
   */
  private HashMap<Player, Location> deathlocation = new HashMap<Player, Location>();
  private ArrayList<Player> revivable = new ArrayList<Player>();
  private ArrayList<Player> reviving = new ArrayList<Player>();
  private HashMap<String, Integer> taskid = new HashMap<String, Integer>();
  
  private void revive(Player p) {
    // The reviver must have the dead player on their own list; the dead player need not list the
    // reviver.
    ArrayList<Player> partners = getPartners(p);
    if (partners.isEmpty()) {
      return;
    }
    short counter = 0;
    for (Player ps : partners) {
      if ((ps.isOnline()) && (this.deathlocation.containsKey(ps))) {
        // Must be within 6 blocks of the death spot, in its world, unless holding rp.admin.
        if (((this.deathlocation.get(ps)).getWorld() == p.getWorld() && (this.deathlocation.get(ps)).distance(p.getLocation()) < 6.0) || (p.hasPermission("rp.admin"))) {
          if (isRevivable(ps)) {
            // Marks the dead player, once, so the next respawn returns them to the death spot.
            if (!this.reviving.contains(ps)) this.reviving.add(ps);
            counter++;
            p.sendMessage(ChatColor.AQUA + "You revived " + ps.getName());
            ps.sendMessage(ChatColor.AQUA + p.getName() + " revived you!");
          }
        }
      }
    }
    if (counter == 0) {
      p.sendMessage(ChatColor.RED + "You have no down partners nearby.");
    }
  }
  
  private boolean isRevivable(Player ps) {
    if (this.revivable.contains(ps)) {
      return true;
    }
    return false;
  }
  
  @EventHandler
  public void playerDeath(PlayerDeathEvent event) {
    if (!this.main.config.revive) {
      return;
    }
    final Player p = event.getEntity();
    // Deaths from the SUICIDE damage cause start no revive window.
    if (p.getLastDamageCause() != null && p.getLastDamageCause().getCause() == EntityDamageEvent.DamageCause.SUICIDE) {
      return;
    }
    p.sendMessage(ChatColor.BLUE + "You have " + this.main.config.revivetimer + " seconds for a partner to revive you.");
    
    this.deathlocation.put(p, p.getLocation());
    if (!isRevivable(p)) this.revivable.add(p);
    // The timer of an earlier death is cancelled, so it cannot end this one early.
    if (this.taskid.containsKey(p.getName())) {
      this.main.getServer().getScheduler().cancelTask(this.taskid.get(p.getName()));
    }


    // When the window ends, the player stops being revivable. The death location is kept only if a
    // partner has already revived them, so the respawn handler can still use it.
    int taskId = this.main.getServer().getScheduler().scheduleSyncDelayedTask(
      this.main, new Runnable()
      {

            public void run() {
              Partner.this.revivable.remove(p);
              if (!Partner.this.reviving.contains(p))
              {
                Partner.this.deathlocation.remove(p);
                p.sendMessage(ChatColor.RED + "You are no longer revivable.");
              }
            }
          }, 
      20L * this.main.config.revivetimer);
    
    this.taskid.put(p.getName(), taskId);
  }
  
  /**
   * Runs at HIGHEST priority so the respawn location set here takes precedence over lower-priority
   * handlers.
   */
  @EventHandler(priority=EventPriority.HIGHEST)
  public void playerWakeUp(PlayerRespawnEvent event) { if (!this.main.config.revive) {
      return;
    }
    Player p = event.getPlayer();
    if (this.reviving.contains(p)) {
      // A player is only in reviving after a death stored a task id, so this lookup has an entry.
      this.main.getServer().getScheduler().cancelTask(this.taskid.get(p.getName()));
      this.reviving.remove(p);
      this.revivable.remove(p);
      // remove both clears the stored spot and returns it as the respawn point; health 2 is one
      // heart.
      event.setRespawnLocation(this.deathlocation.remove(p));
      p.setHealth(2);
      p.setFoodLevel(6);
    }
  }
}
