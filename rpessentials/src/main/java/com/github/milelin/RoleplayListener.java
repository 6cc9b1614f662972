/*
 * Bukkit listener connecting player events to the plugin's roleplay features: login and quit
 * bookkeeping, potion drinks with configured effects, drunken stumbling, hiding and mounting. It
 * registers itself with the plugin manager in its constructor. Login seeds the per-player maps
 * that later handlers unbox (ismounting, Drink.drunk, plague.curedPlayers), so those handlers
 * depend on the login having run. Drinking flows from drinkEvent to performEffects, and from there
 * to Alcoholic, ExtraDrinkEffects and Plague.
 */
package com.github.milelin;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class RoleplayListener implements Listener {
	/**
	 * Static, and assigned in the constructor.
	 */
	public static RoleplayMain main;

	World world;
	
	ExtraDrinkEffects drinkeffects;
	
	/**
	 * Hiding delay in seconds that moveEvent reports and multiplies by 20 to get ticks.
	 */
	int time;

	String drunkmsg = "is very drunk!";
	
	/**
	 * True during the 10-tick wait before a mount completes, which blocks repeated clicks from
	 * scheduling more mounts.
	 */
	HashMap<Player, Boolean> ismounting = new HashMap<Player, Boolean>();
	
	/**
	 * The last id returned by drinkeffects.flying for each player, passed back to it on that
	 * player's next flying drink.
	 */
	HashMap<Player, Integer> taskidflying = new HashMap<Player, Integer>();

	public RoleplayListener(RoleplayMain plugin) {
		main = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		drinkeffects = new ExtraDrinkEffects(main);

	}
	
	@EventHandler
	public void onLogin(PlayerLoginEvent event){
		Player p = event.getPlayer();
		main.OnlinePlayers.add(p);
		p.setDisplayName(main.card.getName(p));
		
		// Defaults are set only when absent, so stored chat settings survive relogging.
		if(!main.chat_ooc.containsKey(p.getName())){
			main.chat_ooc.put(p.getName(), true);
		}
		if(!main.chat_style.containsKey(p.getName())){
			main.chat_style.put(p.getName(), 0);
		}
		
		ismounting.put(p, false);
		
		if(!Drink.drunk.containsKey(p)){
			Drink.drunk.put(p, 0);
		}
		
		// The cure entry is created only when the plague is enabled. A name still listed as
		// plagued is put back into realPlayers, which resumes its ticks.
		if(main.config.plague){
			main.plague.curedPlayers.put(p, false);
			if (main.config.plaguedPlayers.contains(p.getName())){
				main.plague.realPlayers.add(p);
			}
		}
		
		// Survival players stop flying on login.
		if(p.getGameMode()==GameMode.SURVIVAL){
			p.setFlying(false);
		}
	}
	
	@EventHandler
	public void onLogout(PlayerQuitEvent event){
		// The player's entries are cleared on quit. The name stays in plaguedPlayers, so the
		// infection comes back at the next login.
		if(main.plague != null)main.plague.realPlayers.remove(event.getPlayer());
		if(main.plague != null)main.plague.curedPlayers.remove(event.getPlayer());
		main.OnlinePlayers.remove(event.getPlayer());
		ismounting.remove(event.getPlayer());
		Drink.drunk.remove(event.getPlayer());
		
	}
	
	@EventHandler
	public void resetAle(PlayerDeathEvent event){
		// Death resets drunkenness to 0.
		Drink.drunk.put(event.getEntity(), 0);
	}

	/*
	 * Select event
	 */
	@EventHandler
	public void selectItem(PlayerItemHeldEvent event) {

		if (main.config.potionselect) {
			Player p = event.getPlayer();
			ItemStack is = event.getPlayer().getInventory()
					.getItem(event.getNewSlot());
			if (is != null && is.getType() == Material.POTION) {
				// The potion's durability value serves as the drink id.
				String drink = main.drinks.getName(is.getDurability());
				if (drink != null) {
					p.sendMessage(ChatColor.GOLD + "Selected: " + drink);
				}
			}
		}

	}

	/*
	 * Drink event
	 */
	@EventHandler
	public void drinkEvent(PlayerInteractEvent event) {
		if (main.config.drinks
				&& event.getItem() != null
				&& (event.getAction() == Action.RIGHT_CLICK_AIR || event
						.getAction() == Action.RIGHT_CLICK_BLOCK)) {

			ItemStack is = event.getItem();
			if (is.getType() == (Material.POTION)) {
				// Only a single potion can be drunk. For a stack with configured effects the
				// player gets a refusal message.
				if (is.getAmount() == 1) {
					Player p = event.getPlayer();
					int id = is.getDurability();
					String msg = main.drinks.getMsg(id);
					if (msg != null) {
						p.sendMessage(Chat.chatEmoteColor + msg);
					}
					// The potion becomes a glass bottle only when the id has a message or effects.
					// Other potions are left unchanged here.
					if (main.drinks.effectContainsKey(id) || msg!=null) {
						String name = main.drinks.getName(id);
						if (name == null) {
							name = "the potion";
						}
						if (main.drinks.effectContainsKey(id)) {
							performEffects(p, id, name);
						}
						
						is.setType(Material.GLASS_BOTTLE);

					}
				}else{
					if(main.drinks.effectContainsKey(is.getDurability())){
						event.getPlayer().sendMessage(ChatColor.RED+"You can only drink one at a time.");
					}
				}
			}
			if(is.getType() == Material.MILK_BUCKET){
				event.getPlayer().sendMessage(Chat.chatEmoteColor+"You drink the ale.");
				// 1.1 plus a random value in [0,1) is cast to int, giving 1, or 2 when the random
				// value is at least 0.9.
				Alcoholic(event.getPlayer(), (int) (1.1 + Math.random()),null);
			}

		}

	}

	/**
	 * Reads every effect value for the drink id. PLAGUE, CURE, VOMIT and CLEAR are percent
	 * chances, so 25 fires when Math.random() is at most 0.25. The others act when positive and
	 * are passed on as strengths.
	 */
	private void performEffects(Player p, int id, String idname) {
		Drink d = main.drinks;

		int alcohol = d.get(id, "ALCOHOL");
		float plague = d.get(id, "PLAGUE");
		float cure = d.get(id, "CURE");
		float vomit = d.get(id, "VOMIT");
		int poison = d.get(id, "POISON");
		int explode = d.get(id, "EXPLODE");
		int flying = d.get(id, "FLYING");
		int stealth = d.get(id, "STEALTH");
		int clear = d.get(id, "CLEAR");
		int slow = d.get(id, "SLOW");
		int strength = d.get(id, "STRENGTH");
		int jump = d.get(id, "JUMP");

		if (alcohol > 0) {
			String msg2 = d.getMsg2(id, "ALCOHOL");
			Alcoholic(p, alcohol, msg2);

		}
		
		// A null main.plague skips both plague checks. Cure is rolled after plague, so one drink
		// can infect and then cure.
		if (main.plague != null && Math.random() <= plague / 100f) {
			String msg2 = d.getMsg2(id, "PLAGUE");
			main.plague.setPlague(p, msg2);
		}
		
		if (main.plague != null && Math.random() <= cure / 100f) {
			String msg2 = d.getMsg2(id, "CURE");
			main.plague.setCure(p, msg2);
		}
		
		if (Math.random() <= vomit / 100f) {
			String msg2 = d.getMsg2(id, "VOMIT");
			drinkeffects.vomit(p, idname, msg2);
		}
		
		if (poison > 0) {
			drinkeffects.poison(p, poison);
		}
		if (explode > 0) {
			String msg2 = d.getMsg2(id, "EXPLODE");
			drinkeffects.explode(p, explode, msg2);
		}

		if (flying > 0) {
			String msg2 = d.getMsg2(id, "FLYING");
			int taskid=-1;
			// -1 is passed when this player has no earlier flying task.
			if(taskidflying.containsKey(p)){
				  taskid = taskidflying.get(p);
			}
			int i = drinkeffects.flying(p, flying, taskid, msg2);
			taskidflying.put(p, i);
		}
		if (stealth > 0) {
			String msg2 = d.getMsg2(id, "STEALTH");
			drinkeffects.stealth(p, stealth, msg2);

		}
		
		if (Math.random() <= clear / 100f) {
			String msg2 = d.getMsg2(id, "CLEAR");
			drinkeffects.removeEffects(p, msg2);
		}
		if (slow > 0) {
			drinkeffects.slow(p, slow);
		}
		if (strength > 0) {
			drinkeffects.strength(p, strength);
		}
		if (jump > 0) {
			drinkeffects.jump(p, jump);
		}

	}

	/**
	 * Applies i drunk levels 10 ticks later. The increase happens only while the current level is
	 * at most maxdrunk, so the level can exceed maxdrunk by up to i. The tipsy and very-drunk
	 * messages fire only on exactly 2 or 5, so a jump from 4 to 6 skips one.
	 */
	private void Alcoholic(final Player p, final int i, String msg2) {

		if(msg2!=null){
			p.sendMessage(Chat.chatEmoteColor+msg2);
		}
		
		main.getServer().getScheduler()
				.scheduleSyncDelayedTask(main, new Runnable() {

					@Override
					public void run() {
						if (RoleplayMain.debug)
							p.sendMessage("Alcoholic Called.");
						if (Drink.getDrunk(p) <= main.config.maxdrunk) {
							Drink.setDrunk(p, Drink.getDrunk(p) + i);

							if (Drink.getDrunk(p) == 2) {
								p.sendMessage(Chat.chatEmoteColor + "You are bit tipsy.");
							} else if (Drink.getDrunk(p) == 5) {
								p.sendMessage(Chat.chatEmoteColor + "You are very drunk.");
							}
						}
						// Above 5, damage is the level minus a random amount under 2. For level 7
						// that truncates to 5 or 6.
						if(Drink.drunk.get(p) > 5){
							p.sendMessage(Chat.chatEmoteColor+"You get alcohol poisoning!");
							p.damage((int) (Drink.drunk.get(p)-(Math.random()*2)));
						}
					}

				}, 10);
	}

	/*
	 * Stumble event
	 */
	@EventHandler
	public void moveEvent(PlayerMoveEvent move) {

		

		Player p = move.getPlayer();
		Location blockLocation = p.getLocation().getBlock().getLocation();//get the location of the player
		if(main.config.stumble){
			if (Drink.getDrunk(p) > 5) {
				//Set randomly playervelocity
				int a = Drink.getDrunk(p);
				// 15% per move event. The horizontal push lies within plus or minus a/10, for
				// example plus or minus 0.8 at level 8, with a downward pull of -1.
				if (Math.random() < 0.15) {
					p.setVelocity(new Vector((Math.random() - Math.random())
							* a / 10, -1, (Math.random() - Math.random()) * a / 10));
				}
			}
		}

		if (main.sneakingP.contains(p)) {
			// Each time a hiding player enters a new block, sneaking is forced on, the stored
			// block is refreshed through clearLP, and a check is scheduled after time seconds.
			// That check turns hiding off only if the player has left sneakingP by then.
			if (!blockLocation.equals(main.sneakingL.get(p.getName()))) {// if the player is in stealth and their location does not match
				p.setSneaking(true);// set the player to sneaking
				if (time > 1) {
					p.sendMessage(ChatColor.BLUE + "You will stop hiding in" + time + "seconds.");
				}
				main.clearLP(p);//refresh their position
				main.getServer().getScheduler()
						.scheduleSyncDelayedTask(main, new Runnable() {
							@Override
							public void run() {
								if (!main.sneakingP.contains(p)) {
									p.sendMessage("Hiding: "
											+ ChatColor.BLUE + "Disabled");
									p.setSneaking(false);
									main.clearLP(p);
								}
							}
						}, time * 20);//wait the sneak delay
			}
		}

	}
	@EventHandler
	public void pauseHiding(PlayerToggleSneakEvent event){//stops them from sneaking
		final Player p = event.getPlayer();
		// Releasing sneak while hiding is undone both immediately and again one tick later.
		if(main.sneakingP.contains(p) && !event.isSneaking() ){
			p.setSneaking(true);
			main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
				@Override
				public void run(){
					p.setSneaking(true);
				}
			}, 1);
		}
	}

	/*
	 * Mounting: puts the player on the clicked entity if its type is allowed
	 */
	@EventHandler
	public void Ride(PlayerInteractEntityEvent event) {

		if (main.config.mount) {
			final Entity ent = event.getRightClicked();
			final Player p = event.getPlayer();

			// Vehicles and pigs are left to their default right-click behaviour.
			if (ent.getType() == EntityType.BOAT
					|| ent.getType() == EntityType.MINECART) {
				return;
			}
			if (ent.getType().equals(EntityType.PIG)) {
				return;
			}
			// Mounting needs a held item with id 329 unless config.saddle is off. A failed item
			// check instead ejects the clicked entity's passenger.
			if (p.getItemInHand().getTypeId() == 329 || !main.config.saddle) {
				// A player already riding something ejects the clicked entity's passenger rather
				// than mounting.
				if (p.isInsideVehicle()) {
					ent.eject();
					return;
				}
				// Compared with the entity type's enum name, such as "COW".
				if (main.config.mountType.contains(ent.getType().toString())) {
					// Unboxes the entry that onLogin creates.
					if (!ismounting.get(p)) {
						ismounting.put(p, true);
						String s = "the " + processString(ent.getType().getName());
						if (ent instanceof Player) {
							s = ((Player) ent).getDisplayName();
						}
						p.sendMessage(Chat.chatEmoteColor+"You mount " + s + ".");
						main.getServer()
								.getScheduler()
								.scheduleSyncDelayedTask(main, new Runnable() {

									@Override
									public void run() {
										ismounting.put(p, false);
										// The actual mount happens after 10 ticks, and the flag is
										// cleared at that moment.
										ent.setPassenger(p);

									}

								}, 10);

					}
				}
			} else {
				ent.eject();
			}

		}

	}

	/*
	 * Get a string to have proper appearance
	 */
	private String processString(String s) {
		// Lowercases, turns underscores into spaces and capitalizes, so "MAGMA_CUBE" becomes
		// "Magma cube". Null input returns null.
		if (s != null) {
			s = s.toLowerCase();
			s = StringUtils.replace(s, "_", " ");
			s = StringUtils.capitalize(s);
			return s;
		}
		return null;
	}

}
