/*
 * Keeps a warning level for each player in a separate warns.yml file, stored under the lowercased
 * player name as "<name>.level". The /warn, /clearwarnings and /ewreload commands change or reload
 * that data; a warning adds the configured increase, saves it, and kicks an online player who
 * reaches MaxWarningLevel. The join listener kicks anyone whose stored level is already at or
 * above that maximum. getWarnsConfig loads warns.yml on first use, and onEnable sets up the
 * defaults and loads the file before any command can run.
 */
package me.telsatro.plugins.elitewarn;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class EliteWarn extends JavaPlugin implements Listener {
	
	/**
	 * Written only by sendMessage, which sets it to the color for the player's current level just
	 * before sending.
	 */
	private ChatColor color;
	private FileConfiguration warns = null;
	private File warnsFile = null;
	
	@Override
    public void onDisable() {
        getLogger().info("Disabled EliteWarn");
    }
    
    @Override
    public void onEnable() {
        getLogger().info("Enabled EliteWarn");
        getServer().getPluginManager().registerEvents(this, this);
        
        FileConfiguration config = getConfig();
        
        // The "#..." keys are ordinary YAML entries that hold description text; copyDefaults(true)
        // followed by saveConfig adds any missing keys to config.yml and keeps values already
        // there.
        config.addDefault("#Max Warning Level", "The max warning level.");
        config.addDefault("MaxWarningLevel", 5);
        config.addDefault("#Warning Increase", "Amount to increase the warning level by each warning.");
    	config.addDefault("WarningIncrease", 1);
        config.addDefault("#Kick Message", "The kick message when a player gets max warning level.");
        config.addDefault("KickMessage", "Reached max warning level.");
        config.addDefault("#Player Message", "The message to send to the player when they get warned.");
        config.addDefault("PlayerMessage", "You have gained a warning.");
        config.addDefault("PlayerWarnColor1", "GREEN");
        config.addDefault("PlayerWarnColor2", "YELLOW");
        config.addDefault("PlayerWarnColor3", "RED");
        config.addDefault("#Send Global", "If false it won't send a global message saying you warned a player.");
        config.addDefault("SendGlobal", true);
        config.options().copyDefaults(true);
        saveConfig();
        // Loads warns.yml now, so commands and joins read the file's saved levels instead of
        // loading it lazily later.
        reload();
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    
    // Each matched branch returns from inside its own block. A sender without permission falls
    // through to the later checks and finally gets false, the same result as a wrong argument
    // count.
    if (cmd.getName().equalsIgnoreCase("warn") && sender.hasPermission("elitewarn.warn")) {
    	if(args.length == 1) {
    		Player target = Bukkit.getServer().getPlayerExact(args[0].toLowerCase());
    		// With no online match, the level is recorded under the typed name and no kick check
    		// is made; the maximum is enforced when that player next joins.
    		if (target == null) {
    			sender.sendMessage(ChatColor.RED + "Warned a offline player!");
    			warnOfflinePlayer(args);
    			if(getConfig().getBoolean("SendGlobal") == true) {
    				getServer().broadcastMessage(ChatColor.GREEN + sender.getName() + " has given " + args[0] + " a warning!");
    			}
    			sender.sendMessage(ChatColor.RED + "Warned: " + args[0]);
    			saveWarnsConfig();
    			return true;
    		}
    		// warnPlayer saves and may kick the player before the messages below are sent;
    		// sendMessage still reads the new level.
    		warnPlayer(target);
	    	if(getConfig().getBoolean("SendGlobal") == true) {
	    		broadcastMessage(target, sender);
	    	}
	    	sendSenderMessage(target, sender);
	    	sendMessage(target);
	    	return true;
	    	}
	    	else {
	    		return false;
	    	}
    }

    	if (cmd.getName().equalsIgnoreCase("clearwarnings") && sender.hasPermission("elitewarn.clearwarn")) {
    		if(args.length == 1) {
    			Player target = Bukkit.getServer().getPlayerExact(args[0].toLowerCase());
    			if (target == null) {
    			sender.sendMessage(ChatColor.RED + "Cleared warnings for a offline player!");
    			// A player counts as warned only if their section exists and the level is nonzero.
    			// Clearing sets the level to 0 and keeps the section.
    			if ((getWarnsConfig().get(args[0].toLowerCase()) != null) && (getWarnsConfig().getInt(args[0].toLowerCase() + ".level") != 0)) {
    				sender.sendMessage(ChatColor.GREEN + "Reset warnings for user: " + args[0].toLowerCase());
                    
                    getWarnsConfig().set(args[0].toLowerCase() + ".level", 0);
        			
                    saveWarnsConfig();
                    
                    return true;
    		    } else {
    		    	sender.sendMessage(ChatColor.RED + "That player has no warnings!");
    				return true;
    			}
    		} else if ((getWarnsConfig().get(target.getName().toLowerCase()) != null) && (getWarnsConfig().getInt(target.getName().toLowerCase() + ".level") != 0)) {
    				sender.sendMessage(ChatColor.GREEN + "Reset warnings for user: " + target.getName());
                    
                    getWarnsConfig().set(target.getName().toLowerCase() + ".level", 0);
        			
                    saveConfig();
                    saveWarnsConfig();
                    
                    return true;
    		    } else {
    		    	sender.sendMessage(ChatColor.RED + "That player has no warnings!");
    				return true;
    			}
    	} else {
    		return false;
    	}
    }
    	if (cmd.getName().equalsIgnoreCase("ewreload") && sender.hasPermission("elitewarn.reload")) {
    		reloadConfig();
    		reload();
    		sender.sendMessage(ChatColor.GREEN + "Reloaded configs!");
    		return true;
    	}
    	else {
			return false;
		}
 }
    
	public void warnPlayer(Player player)
	{
		// getInt returns 0 for a missing path, so the first warning with WarningIncrease 1 gives
		// level 1.
		if(getWarnsConfig().get(player.getName().toLowerCase()) == null) {
			getWarnsConfig().createSection(player.getName().toLowerCase());
		}
		
		int currentLevel = getWarnsConfig().getInt(player.getName().toLowerCase() + ".level");
		int increaseLevel = getConfig().getInt("WarningIncrease");
    	
    	getWarnsConfig().set(player.getName().toLowerCase() + ".level", currentLevel + increaseLevel);
    	
    	saveConfig();
    	saveWarnsConfig();
    	
    	// The level is read back after saving. For example, level 4 with increase 1 and
    	// MaxWarningLevel 5 gives 5, and 5 >= 5 kicks the player.
    	int newLevel = getWarnsConfig().getInt(player.getName().toLowerCase() + ".level");
    	
    	if(newLevel >= getConfig().getInt("MaxWarningLevel")) {
    		player.kickPlayer(getConfig().getString("KickMessage"));
    	}
	}
	
	/**
	 * Only args[0] is used. Unlike warnPlayer, this does no kick check.
	 */
	public void warnOfflinePlayer(String[] args)
	{
		if(getWarnsConfig().get(args[0].toLowerCase()) == null) {
			getWarnsConfig().createSection(args[0].toLowerCase());
		}
		
		int currentLevel = getWarnsConfig().getInt(args[0].toLowerCase() + ".level");
		int increaseLevel = getConfig().getInt("WarningIncrease");
    	
    	getWarnsConfig().set(args[0].toLowerCase() + ".level", currentLevel + increaseLevel);
    	
    	saveWarnsConfig();
	}
	
	public void broadcastMessage(Player player, CommandSender sender)
	{
		getServer().broadcastMessage(ChatColor.GREEN + sender.getName() + 
				" has given " + player.getName() + " a warning!");
	}
	
	public void sendMessage(Player player) {
		
		// Level 1 uses PlayerWarnColor1, level 2 uses PlayerWarnColor2, and level 3 or higher uses
		// PlayerWarnColor3; level 0 or below sends nothing. ChatColor.valueOf throws
		// IllegalArgumentException for a value that is not a constant name. With WarningIncrease
		// 2, the first warning already gives level 2.
		if(getWarnsConfig().getInt(player.getName().toLowerCase() + ".level") == 1) {
			color = ChatColor.valueOf(getConfig().getString("PlayerWarnColor1"));
			player.sendMessage(color + getConfig().getString("PlayerMessage"));
		}
		if(getWarnsConfig().getInt(player.getName().toLowerCase() + ".level") == 2) {
			color = ChatColor.valueOf(getConfig().getString("PlayerWarnColor2"));
			player.sendMessage(color + getConfig().getString("PlayerMessage"));
		}
		if(getWarnsConfig().getInt(player.getName().toLowerCase() + ".level") >= 3) {
			color = ChatColor.valueOf(getConfig().getString("PlayerWarnColor3"));
			player.sendMessage(color + getConfig().getString("PlayerMessage"));
		}
	}
	
	public void sendSenderMessage(Player player, CommandSender sender) {
		sender.sendMessage(ChatColor.RED + "Warned: " + player.getName());
	}
	
	@EventHandler
	public void playerJoin(PlayerJoinEvent e) {
		// Players with no entry read as level 0, so they are kicked only if MaxWarningLevel is 0
		// or less.
		if(getWarnsConfig().getInt(e.getPlayer().getName().toLowerCase() + ".level") >= getConfig().getInt("MaxWarningLevel")) {
	    		e.getPlayer().kickPlayer(getConfig().getString("KickMessage"));
	    	}
	}
	
	public void reload() {
		if (warnsFile == null) {
	        // The file path is fixed once. Every call re-reads warns.yml from disk and replaces
	        // the in-memory data, so any change not yet saved is lost.
	        warnsFile = new File(getDataFolder(), "warns.yml");
	    }
	    warns = YamlConfiguration.loadConfiguration(warnsFile);
	}
	
	public FileConfiguration getWarnsConfig() {
		// Loads the file lazily in case a caller runs before onEnable has called reload.
		if(warns == null) {
			reload();
		}
		return warns;
	}
	
	public void saveWarnsConfig() {
		// Does nothing until reload has set both fields.
		if (warns == null || warnsFile == null) {
			return;
		}
		try {
			getWarnsConfig().save(warnsFile);
		} catch (IOException ex) {
			// A failed write is only logged; the levels stay in memory until the next reload
			// replaces them.
			getLogger().warning("Could not save config.");
		}
	}

}
