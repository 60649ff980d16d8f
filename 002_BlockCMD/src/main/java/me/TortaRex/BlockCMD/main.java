/*
 * Blocks player commands according to rules kept in the plugin config under "Commands", where each
 * key is a command with its leading slash. onEnable writes the default config, sets the plugin
 * field and registers the class as its own listener. preCmd then sees each command before it runs,
 * finds its rule and may cancel it with a colorized message. onCommand serves /blockcmd: it shows
 * help, lists rules, reloads the config and, when ChangeByCommands is true, adds or removes rules
 * by editing, saving and reloading that same config, which preCmd reads on the next command.
 */
package me.TortaRex.BlockCMD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener{

    /**
     * Points back to this instance once onEnable runs, and preCmd reads the config through it, so
     * it must be set before events are registered.
     */
    main plugin;

    @Override
    public void onEnable() {
		this.saveDefaultConfig();
		// Assigned before registerEvents so no command event can reach preCmd while plugin is
		// still null.
		plugin = this;
		Bukkit.getServer().getPluginManager().registerEvents(this, this);

    }
    
    /**
     * Turns "&" codes into section-sign color codes, e.g. "&aHi" becomes "§aHi"; the pattern only
     * matches lowercase letters and digits, so "&A" stays as written.
     */
    public String colorize(String message) {
		 return message.replaceAll("&([a-z0-9])", "§$1");}

    
    @EventHandler
	public void preCmd(PlayerCommandPreprocessEvent event) {
    	// tem marks that a rule was found; listado marks that the player's name appears in the
    	// rule's name list.
    	Boolean tem = false;
    	Boolean listado = false;
    	Player player = event.getPlayer();
    	// Only the first word is matched, so "/spawn home" is looked up as "/spawn".
    	String[] arr = event.getMessage().split(" ");
    	// Skips the plugin's own command so it is never blocked by its own rules.
    	if(arr[0].equalsIgnoreCase("/blockcmd")) {
    		return;
    	}
    	for(String comandos : plugin.getConfig().getConfigurationSection("Commands").getKeys(false)) {
		tem = false;
        if(comandos.equalsIgnoreCase(arr[0])) {
        	  tem = true;
        	  // Swaps in the key as written in the config, so "/SPAWN" typed against key "/spawn"
        	  // still builds paths like "Commands./spawn.To".
        	  arr[0] = comandos;
        	  break;
                  }	
    	}
    	if(tem) {
        	// The rule's To value picks who is blocked, compared ignoring case: ALL blocks
        	// everyone, OPS only operators, MEMBERS only non-operators, WITHPERM those lacking the
        	// permission, WHITELIST everyone not listed and BLACKLIST everyone listed.
        	if(getConfig().getString("Commands."+arr[0]+".To").equalsIgnoreCase("all")){
        		event.setCancelled(true);
        		// A CustomMessage of "false" means no custom text, so the shared Default.Message
        		// is sent instead.
        		if(!getConfig().getString("Commands."+arr[0]+".CustomMessage").equalsIgnoreCase("false")) {
            		player.sendMessage(colorize(getConfig().getString("Commands."+arr[0]+".CustomMessage")));
        		}else {
        		player.sendMessage(this.colorize(getConfig().getString("Default.Message")));	}
	}else if(getConfig().getString("Commands."+arr[0]+".To").equalsIgnoreCase("OPS")){
		if(player.isOp()){
			event.setCancelled(true);
			if(!getConfig().getString("Commands."+arr[0]+".CustomMessage").equalsIgnoreCase("false")) {
        		player.sendMessage(colorize(getConfig().getString("Commands."+arr[0]+".CustomMessage")));
    		}else {
    		player.sendMessage(this.colorize(getConfig().getString("Default.Message")));	}
		}	
	}else if(getConfig().getString("Commands."+arr[0]+".To").equalsIgnoreCase("members")){
		if(!player.isOp()){
			event.setCancelled(true);
			if(!getConfig().getString("Commands."+arr[0]+".CustomMessage").equalsIgnoreCase("false")) {
        		player.sendMessage(colorize(getConfig().getString("Commands."+arr[0]+".CustomMessage")));
    		}else {
    		player.sendMessage(this.colorize(getConfig().getString("Default.Message")));	}
		}	
	}else if(getConfig().getString("Commands."+arr[0]+".To").equalsIgnoreCase("withperm")){
			
			// The rule only blocks when a Permission value is set, and the fallback text for this
			// type is Default.SemPerm rather than Default.Message.
			if(getConfig().getString("Commands."+arr[0]+".Permission") != null){
				if(!player.hasPermission(getConfig().getString("Commands."+arr[0]+".Permission"))) {
					event.setCancelled(true);
					if(!getConfig().getString("Commands."+arr[0]+".CustomMessage").equalsIgnoreCase("false")) {
		        		player.sendMessage(colorize(getConfig().getString("Commands."+arr[0]+".CustomMessage")));
		    		}else {
		    		player.sendMessage(this.colorize(getConfig().getString("Default.SemPerm")));	}

				}
			}
	}else if(getConfig().getString("Commands."+arr[0]+".To").equalsIgnoreCase("WHITELIST")){
		if(getConfig().getStringList("Commands."+arr[0]+".WhiteList") != null){
		// Names are compared ignoring case, so "Steve" in the list matches player "steve".
		for(String nome : plugin.getConfig().getStringList("Commands."+arr[0]+".WhiteList")) {
	    if(nome.equalsIgnoreCase(player.getName())) {
	    	  listado = true;
	    	  break;
	          }	
		}
		}
		// A whitelist blocks by default, so an empty or missing list blocks every player.
		if(!listado) {
			event.setCancelled(true);
			if(!getConfig().getString("Commands."+arr[0]+".CustomMessage").equalsIgnoreCase("false")) {
        		player.sendMessage(colorize(getConfig().getString("Commands."+arr[0]+".CustomMessage")));
    		}else {
    		player.sendMessage(this.colorize(getConfig().getString("Default.Message")));	}
		}
		 
	}else if(getConfig().getString("Commands."+arr[0]+".To").equalsIgnoreCase("BLACKLIST")){
		if(getConfig().getStringList("Commands."+arr[0]+".BlackList") != null){
			for(String nome : plugin.getConfig().getStringList("Commands."+arr[0]+".BlackList")) {
		    if(nome.equalsIgnoreCase(player.getName())) {
		    	  listado = true;
		           }
			}
		}
		// A blacklist blocks only listed players, so an empty list blocks no one.
		if(listado) {
			event.setCancelled(true);
			if(!getConfig().getString("Commands."+arr[0]+".CustomMessage").equalsIgnoreCase("false")) {
        		player.sendMessage(colorize(getConfig().getString("Commands."+arr[0]+".CustomMessage")));
    		}else {
    		player.sendMessage(this.colorize(getConfig().getString("Default.Message")));	}
					
		}
	}
	
        }	}




/**
 * Admin rights here mean the blockcmd.admin permission, operator status, or a sender that is not a
 * player, such as the console.
 */
public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	if(cmd.getName().equalsIgnoreCase("blockcmd")) {
       // With no arguments the banner is shown to anyone, and the command list only to admins;
       // block and unblock appear only when ChangeByCommands is true.
       if(args.length == 0){
    	sender.sendMessage("§8BlockCMD By ExampleDev - EN Version");
    	if(sender.hasPermission("blockcmd.admin") || sender.isOp() || !(sender instanceof Player)) {
    	sender.sendMessage("§8Commands:");
    	if(getConfig().getBoolean("ChangeByCommands")) {
        sender.sendMessage("§8/blockcmd block <command> <type> [players/permission]");
        sender.sendMessage("§8/blockcmd unblock <command>");	
    	}
        sender.sendMessage("§8/blockcmd seeblocks");
        sender.sendMessage("§8/blockcmd reload");
    	}
        return true;}
       else if(args[0].equalsIgnoreCase("seeblocks") && (sender.hasPermission("blockcmd.admin") || sender.isOp() || !(sender instanceof Player))) {
           String mensagem = "";
       	for(String comando : getConfig().getConfigurationSection("Commands").getKeys(false)) {
       		// Keys containing a dot are left out of the comma-joined list, e.g. keys "/fly" and
       		// "/spawn" give "/fly, /spawn".
       		if(comando.contains(".")) {
       			continue;
       		}
       		if(mensagem.equalsIgnoreCase("")) {
       			mensagem = comando;
       		}else {
           mensagem = mensagem + ", " +comando;}}
           sender.sendMessage("§8Blocked commands:");
           sender.sendMessage("§8"+mensagem);
           return true;
       }else if(args[0].equalsIgnoreCase("reload") && (sender.hasPermission("blockcmd.admin") || sender.isOp() || !(sender instanceof Player))) {
       reloadConfig();
       sender.sendMessage("§8Config reloaded!");
       return true;
       }else if(!getConfig().getBoolean("ChangeByCommands")){
    		sender.sendMessage("§8BlockCMD By ExampleDev - EN Version");
        	if(sender.hasPermission("blockcmd.admin") || sender.isOp() || !(sender instanceof Player)) {
        	sender.sendMessage("§8Commands:");
        	if(getConfig().getBoolean("ChangeByCommands")) {
            sender.sendMessage("§8/blockcmd block <command> <type> [players/permission]");
            sender.sendMessage("§8/blockcmd unblock <command>");	
        	}
            sender.sendMessage("§8/blockcmd seeblocks");
            sender.sendMessage("§8/blockcmd reload");
        	}
            return true;}
       else if(args[0].equalsIgnoreCase("block")) {
       if(sender.hasPermission("blockcmd.admin") || sender.isOp() || !(sender instanceof Player)) {
       if(args.length < 3) {
       sender.sendMessage("§cUse: /blockcmd block <command> <type> [players/permission]");
       return true;}
       // Rejects any type that preCmd has no branch for before anything is written.
       if(!(args[2].equalsIgnoreCase("withperm") || args[2].equalsIgnoreCase("all") || args[2].equalsIgnoreCase("ops") || args[2].equalsIgnoreCase("members") || args[2].equalsIgnoreCase("whitelist") ||  args[2].equalsIgnoreCase("blacklist"))) {
       sender.sendMessage("§cTipo invalido");
       return true;}
       
       if(args[2].equalsIgnoreCase("whitelist")) {
    	   // Every argument after the type is a player name, e.g. "/blockcmd block fly whitelist
    	   // Ann Bob" stores key "/fly" with To "WHITELIST" and WhiteList [Ann, Bob].
    	   String[] players = Arrays.copyOfRange(args, 3, args.length);
    		List<String> list = new ArrayList<String>();
    		// Adds the slash so the key matches the first word preCmd splits from a player's
    		// message.
    		if(!args[1].startsWith("/")) {
    			args[1] = '/' + args[1];
    		}
    		
            // Permission and CustomMessage are filled with the string "false"; for CustomMessage
            // that tells preCmd to use the default text.
            getConfig().set("Commands."+args[1]+".Permission", "false");
            getConfig().set("Commands."+args[1]+".To", args[2].toUpperCase());
            getConfig().set("Commands."+args[1]+".CustomMessage","false");
    		for(String player : players) {
    			list.add(player);
    		}
    		getConfig().set("Commands."+args[1]+".WhiteList", list);
            // Saving and then reloading writes the rule to disk and makes the next preCmd call
            // read it.
            saveConfig();
            reloadConfig();
            sender.sendMessage("§8Changes made");
            return true;
       }else if(args[2].equalsIgnoreCase("blacklist")) {
    	String[] players = Arrays.copyOfRange(args, 3, args.length);
 		List<String> list = new ArrayList<String>();
    	 if(!args[1].startsWith("/")) {
   			args[1] = '/' + args[1];
   		}
    	
         getConfig().set("Commands."+args[1]+".Permission", "false");
         getConfig().set("Commands."+args[1]+".To", args[2].toUpperCase());
         getConfig().set("Commands."+args[1]+".CustomMessage","false");
 		for(String player : players) {
 			list.add(player);
 		}
 		getConfig().set("Commands."+args[1]+".BlackList", list);
         saveConfig();
         reloadConfig();
         sender.sendMessage("§8Changes made");
         return true;
       }else if(args[2].equalsIgnoreCase("withperm")) {
    	// withperm needs a fourth argument, which is stored as the Permission node that players
    	// must hold.
    	if(args.length < 4) {
    	sender.sendMessage("§cUse: /blockcmd block <command> withperm <permission>");
    	return true;}
    	if(!args[1].startsWith("/")) {
   			args[1] = '/' + args[1];
   		}
    	
         getConfig().set("Commands."+args[1]+".Permission", args[3]);
         getConfig().set("Commands."+args[1]+".To", args[2].toUpperCase());
         getConfig().set("Commands."+args[1]+".CustomMessage","false");
         saveConfig();
         reloadConfig();
         sender.sendMessage("§8Changes made");
         return true;
    	
       }else {
    	   // Covers all, ops and members, which need no extra arguments; the type is stored in
    	   // upper case, which preCmd accepts because it compares ignoring case.
    	   if(args[1].startsWith("/")) {   
    	         getConfig().set("Commands."+args[1]+".Permission", "false");
    	         getConfig().set("Commands."+args[1]+".To", args[2].toUpperCase());
    	         getConfig().set("Commands."+args[1]+".CustomMessage","false");  
    	         saveConfig();
    	         reloadConfig();

    	   }else {
		  getConfig().set("Commands./"+args[1]+".Permission", "false");
	      getConfig().set("Commands./"+args[1]+".To", args[2].toUpperCase());
	      getConfig().set("Commands./"+args[1]+".CustomMessage","false");  
	      saveConfig();
	      reloadConfig();
       }
       sender.sendMessage("§8Changes made");
       return true;
   }
   }
       }else if(args[0].equalsIgnoreCase("unblock")) {
       if(sender.hasPermission("blockcmd.admin") || sender.isOp() || !(sender instanceof Player)) {
       if(args.length < 2) {
       sender.sendMessage("§cUse: /blockcmd unblock <command>");
       return true;}
       if(args[1].startsWith("/")) {
       // Setting the path to null removes the whole rule section, so preCmd no longer finds the
       // command.
       getConfig().set("Commands."+args[1], null);
       saveConfig();
       reloadConfig();
       }else {
       getConfig().set("Commands./"+args[1], null);
       saveConfig();
       reloadConfig();

       }
       sender.sendMessage("§8Changes made");
       return true;}
       }
     }

	// Reached when no branch returned, including block or unblock from a non-admin sender; Bukkit
	// then shows the command's usage text.
	return false;}
}
