/*
 * Lets other plugins add or remove command blocks by writing the same Comandos.<command> entries
 * in the BlockCMD plugin's config that the /blockcmd command writes. Each change is saved to disk
 * and then reloaded, so the listener that reads Comandos sees it on the next command a player
 * types. Both methods turn any exception into a false result rather than throwing.
 */
package me.TortaRex.BlockCMD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class API extends JavaPlugin {
	
	/**
	 * Resolved once, when the class is initialized, by looking up the loaded plugin named
	 * BlockCMD; every config change here goes through that instance rather than through this
	 * class's own JavaPlugin state.
	 */
	static Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("BlockCMD");
	
	/**
	 * Audience values; their names are stored as they are under the Para key, where the listener
	 * compares them ignoring case.
	 */
	public enum blockType {
		TODOS,
		OPS,
		COMPERM,
		WHITELIST,
		BLACKLIST,
		MEMBROS;
	}
	
	/**
	 * Writes Permissao, Para and MensagemPersonalizada for the command, plus a WhiteList or
	 * BlackList of names for those two types, always under a key that starts with a slash.
	 * permission is used only for COMPERM and playerNames only for the list types. Returns true
	 * after saving and reloading, or false on any exception.
	 */
	public static boolean blockCommand(String command, blockType type, String permission, List<String> playerNames) {
		try {
			String[] playerList = null;
			if(playerNames != null) {
			 playerList = playerNames.toArray(new String[playerNames.size()]);
			}
			// The switch maps each enum constant to its own name, and the comparisons below then
			// pick the branch from this string.
			String tipo = "";
			switch(type) {
			case BLACKLIST:
				tipo = "BLACKLIST";
				break;
			case COMPERM:
				tipo = "COMPERM";
				break;
			case MEMBROS:
				tipo = "MEMBROS";
				break;
			case OPS:
				tipo = "OPS";
				break;
			case TODOS:
				tipo = "TODOS";
				break;
			case WHITELIST:
				tipo = "WHITELIST";
				break;
			default:
				break;
				
			}
			if(tipo.equalsIgnoreCase("whitelist")) {
				// With a null playerNames, playerList stays null and this copy throws, so the
				// catch returns false.
				String[] players = Arrays.copyOfRange(playerList, 0, playerList.length);
				List<String> list = new ArrayList<>();
				if(!command.startsWith("/")) {
					command = "/"+command;
				}
				// MensagemPersonalizada is set to the string false so the listener falls back to
				// the Default messages.
				plugin.getConfig().set("Comandos."+command+".Permissao", "false");
				plugin.getConfig().set("Comandos."+command+".Para", tipo.toUpperCase());
				plugin.getConfig().set("Comandos."+command+".MensagemPersonalizada", "false");
				for(String player : players){
						list.add(player);
				}
				plugin.getConfig().set("Comandos."+command+".WhiteList", list);
				plugin.saveConfig();
				plugin.reloadConfig();
				return true;
			} else {
				if(tipo.equalsIgnoreCase("blacklist")) {
					String[] players = Arrays.copyOfRange(playerList, 0, playerList.length);
					List<String> list = new ArrayList<>();
					if(!command.startsWith("/")) {
						command = "/"+command;
					}
					plugin.getConfig().set("Comandos."+command+".Permissao", "false");
					plugin.getConfig().set("Comandos."+command+".Para", tipo.toUpperCase());
					plugin.getConfig().set("Comandos."+command+".MensagemPersonalizada", "false");
					for(String player : players){
							list.add(player);
					}
					plugin.getConfig().set("Comandos."+command+".BlackList", list);
					plugin.saveConfig();
					plugin.reloadConfig();
					return true;
				} else {
					if(tipo.equalsIgnoreCase("comperm")) {
						if(!command.startsWith("/")) {
							command = "/"+command;
						}
						plugin.getConfig().set("Comandos."+command+".Permissao", permission);
						plugin.getConfig().set("Comandos."+command+".Para", tipo.toUpperCase());
						plugin.getConfig().set("Comandos."+command+".MensagemPersonalizada", "false");
						plugin.saveConfig();
						plugin.reloadConfig();
						
						
						
						return true;
					} else {
						if(command.startsWith("/")) {
							plugin.getConfig().set("Comandos."+command+".Permissao", "false");
							plugin.getConfig().set("Comandos."+command+".Para", tipo.toUpperCase());
							plugin.getConfig().set("Comandos."+command+".MensagemPersonalizada", "false");
							plugin.saveConfig();
							plugin.reloadConfig();
							return true;
						} else {
							plugin.getConfig().set("Comandos./"+command+".Permissao", "false");
							plugin.getConfig().set("Comandos./"+command+".Para", tipo.toUpperCase());
							plugin.getConfig().set("Comandos./"+command+".MensagemPersonalizada", "false");
							plugin.saveConfig();
							plugin.reloadConfig();
							return true;
						}
					}
				}
			}
		} catch(Exception exc) {
			return false;
		}
		
	}
	/**
	 * Removes the whole Comandos entry for the command by setting it to null, adding the leading
	 * slash the same way blockCommand does; returns false on any exception.
	 */
	public static boolean unblockCommand(String command) {
		try {
			if(command.startsWith("/")) {
				plugin.getConfig().set("Comandos."+command, null);
				plugin.saveConfig();
				plugin.reloadConfig();
				return true;
			} else {
				plugin.getConfig().set("Comandos./"+command, null);
				plugin.saveConfig();
				plugin.reloadConfig();
				return true;
			}
		} catch(Exception exc) {
			return false;
		}
	}
}
