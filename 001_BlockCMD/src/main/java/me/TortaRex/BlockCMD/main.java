/*
 * Enforces command blocks stored under the Comandos section of the plugin config and lets admins
 * edit them with /blockcmd. Every command a player types passes through preCmd, which finds a
 * matching Comandos key ignoring case. It then cancels the command according to the entry's Para
 * value and sends either the entry's custom message or a Default one. onCommand writes and deletes
 * those same entries, then saves and reloads the config so preCmd sees them at once. Listener
 * registration happens in onEnable, after the default config is copied out.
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
	public void onEnable() {
		// Copies the bundled config.yml to the data folder only when none exists, so preCmd has a
		// Comandos section and Default messages to read.
		this.saveDefaultConfig();
		plugin = this;
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}
	
	main plugin;
	
	/**
	 * Turns color codes written with an ampersand into the section sign, e.g. "&aOla" becomes
	 * "§aOla"; only a lowercase letter or digit after the ampersand is converted, so "&A" stays as
	 * written.
	 */
	public String colorize(String message){
        return message.replaceAll("&([a-z0-9])", "§$1");
      }
	@EventHandler
	public void preCmd(PlayerCommandPreprocessEvent event) {
		Boolean tem = false, listado = false;
		Player player = event.getPlayer();
		// Only the first word is used, and it still carries the slash, which matches how block
		// keys are stored.
		String[] arr = event.getMessage().split(" ");
		// The plugin's own command is never blocked, so admins can always undo a block.
		if(arr[0].equalsIgnoreCase("/blockcmd")) {
			return;
		}
		// Keys are compared ignoring case, and on a match arr[0] is replaced by the stored key so
		// the path lookups below use its exact spelling; e.g. typing /Spawn home matches the key
		// /spawn and later reads Comandos./spawn.Para.
		for(String comandos: getConfig().getConfigurationSection("Comandos").getKeys(false)) {
			tem = false;
			if(comandos.equalsIgnoreCase(arr[0])) {
				tem = true;
				arr[0] = comandos;
				break;
			}

		}
		if(tem) {
			if(getConfig().getString("Comandos."+arr[0]+".Para").equalsIgnoreCase("TODOS")) {
				event.setCancelled(true);
				if(!getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada").equalsIgnoreCase("false")) {	
					player.sendMessage(colorize(getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada")));
				} else {
					player.sendMessage(colorize(getConfig().getString("Default.Mensagem")));
				}
			} else {if(getConfig().getString("Comandos."+arr[0]+".Para").equalsIgnoreCase("OPS")) {
				if(player.isOp()) {
					event.setCancelled(true);
					if(!getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada").equalsIgnoreCase("false")) {	
						player.sendMessage(colorize(getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada")));
					} else {
						player.sendMessage(colorize(getConfig().getString("Default.Mensagem")));
					}
				}
			} else { if(getConfig().getString("Comandos."+arr[0]+".Para").equalsIgnoreCase("MEMBROS")) {
				if(!player.isOp()) {
					event.setCancelled(true);
					if(!getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada").equalsIgnoreCase("false")) {	
						player.sendMessage(colorize(getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada")));
					} else {
						player.sendMessage(colorize(getConfig().getString("Default.Mensagem")));
					}
				}
			} else {if(getConfig().getString("Comandos."+arr[0]+".Para").equalsIgnoreCase("COMPERM")) {
				// COMPERM cancels only when the player lacks the stored permission node, and its
				// fallback message is Default.SemPerm instead of Default.Mensagem.
				if(getConfig().getString("Comandos."+arr[0]+".Permissao")!=null) {
				if(!player.hasPermission(getConfig().getString("Comandos."+arr[0]+".Permissao"))) {
					event.setCancelled(true);
					if(!getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada").equalsIgnoreCase("false")) {	
						player.sendMessage(colorize(getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada")));
					} else {
						player.sendMessage(colorize(getConfig().getString("Default.SemPerm")));
					}
				}
			} } 
			else { if(getConfig().getString("Comandos."+arr[0]+".Para").equalsIgnoreCase("WHITELIST")) {
				if(getConfig().getStringList("Comandos."+arr[0]+".WhiteList")!=null) {
				// WHITELIST lets through only players whose name is in the list, compared ignoring
				// case; an empty list blocks every player.
				for(String nome: getConfig().getStringList("Comandos."+arr[0]+".WhiteList")) {
					if(nome.equalsIgnoreCase(player.getName())) {
						listado = true;
						break;
					}
				}
				}

				if(!listado) {
					event.setCancelled(true);
					if(!getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada").equalsIgnoreCase("false")) {	
						player.sendMessage(colorize(getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada")));
					} else {
						player.sendMessage(colorize(getConfig().getString("Default.Mensagem")));
					}
				}
			} else {if(getConfig().getString("Comandos."+arr[0]+".Para").equalsIgnoreCase("BLACKLIST")) {
				if(getConfig().getStringList("Comandos."+arr[0]+".BlackList")!=null) {
				// BLACKLIST works the other way round: a listed name is cancelled, and every other
				// player passes.
				for(String nome: getConfig().getStringList("Comandos."+arr[0]+".BlackList")) {
					if(nome.equalsIgnoreCase(player.getName())) {
						listado = true;
					}
				}
				}

				if(listado) {
					event.setCancelled(true);
					if(!getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada").equalsIgnoreCase("false")) {	
						player.sendMessage(colorize(getConfig().getString("Comandos."+arr[0]+".MensagemPersonalizada")));
					} else {
						player.sendMessage(colorize(getConfig().getString("Default.Mensagem")));
					}
				}
			}
			}
			}
			}
			}
			}
		}
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Each branch repeats the same permission check: blockcmd.admin, operator status, or a
		// sender that is not a player, such as the console.
		if(cmd.getName().equalsIgnoreCase("blockcmd")) {
			// With no arguments, ordinary players get only the header; admins also get the command
			// list, where block and unblock appear only if AlteraPorComandos is true.
			if(args.length == 0) {
				sender.sendMessage("§8BlockCMD By DevExample");
				if(sender.hasPermission("blockcmd.admin") || sender.isOp() || (!(sender instanceof Player))) {
					sender.sendMessage("§8Comandos:");
					if(getConfig().getBoolean("AlteraPorComandos")) {
						sender.sendMessage("§8/blockcmd block <comando> <tipo> [players/permissao]");
						sender.sendMessage("§8/blockcmd unblock <comando>");
					}
					sender.sendMessage("§8/blockcmd verblocks");
					sender.sendMessage("§8/blockcmd reload");
				}
				return true;
			} else {
                if(args[0].equalsIgnoreCase("verblocks") && (sender.hasPermission("blockcmd.admin") || sender.isOp() || (!(sender instanceof Player)))) {
                	String mensagem = "";
                	// Lists the top-level Comandos keys joined by commas, skipping any key that
                	// contains a dot.
                	for(String comando: getConfig().getConfigurationSection("Comandos").getKeys(false)) {
						if(!comando.contains(".")) {
							if(mensagem.equalsIgnoreCase("")) {
								mensagem = comando;
							} else {
								mensagem = mensagem+", "+comando;
							}
						}
					}
					sender.sendMessage("§8Comandos bloqueados:");
					sender.sendMessage("§8"+mensagem);
                	return true;
                } else {
                	if(args[0].equalsIgnoreCase("reload") && (sender.hasPermission("blockcmd.admin") || sender.isOp() || (!(sender instanceof Player)))) {
                		// Reloading rereads the file from disk, so changes made by hand take
                		// effect without a restart.
                		reloadConfig();
                		sender.sendMessage("§8Config recarregada!");
                		return true;
                	} else  {
                		// When AlteraPorComandos is false, any other subcommand just prints the
                		// help text, so block and unblock cannot change the config.
                		if(!getConfig().getBoolean("AlteraPorComandos")) {
							sender.sendMessage("§8BlockCMD By DevExample");
    						if(sender.hasPermission("blockcmd.admin") || sender.isOp() || (!(sender instanceof Player))) {
    							sender.sendMessage("§8Comandos:");
    							if(getConfig().getBoolean("AlteraPorComandos")) {
    								sender.sendMessage("§8/blockcmd block <comando> <tipo> [players/permissao]");
    								sender.sendMessage("§8/blockcmd unblock <comando>");
    							}
    							sender.sendMessage("§8/blockcmd verblocks");
    							sender.sendMessage("§8/blockcmd reload");
    						}
    						return true;
						}
						if(args[0].equalsIgnoreCase("block")) {
						if(sender.hasPermission("blockcmd.admin") || sender.isOp() || (!(sender instanceof Player))) {
							if(args.length >= 3) {
								// Type names are accepted in any case and stored upper-cased under
								// Para, which preCmd compares ignoring case.
								if(args[2].equalsIgnoreCase("comperm") || args[2].equalsIgnoreCase("todos") || args[2].equalsIgnoreCase("ops") || args[2].equalsIgnoreCase("membros") || args[2].equalsIgnoreCase("whitelist") || args[2].equalsIgnoreCase("blacklist")) {
									if(args[2].equalsIgnoreCase("whitelist")) {
										// arguments after the type are the players
										String[] players = Arrays.copyOfRange(args, 3, args.length);
										List<String> list = new ArrayList<>();
										// Keys always get a leading slash because preCmd compares
										// them with the typed command, slash included; e.g.
										// /blockcmd block spawn whitelist p1 p2 stores
										// Comandos./spawn with WhiteList [p1, p2].
										if(!args[1].startsWith("/")) {
											args[1] = "/"+args[1];
										}
										getConfig().set("Comandos."+args[1]+".Permissao", "false");
										getConfig().set("Comandos."+args[1]+".Para", args[2].toUpperCase());
										getConfig().set("Comandos."+args[1]+".MensagemPersonalizada", "false");
										for(String player : players){
												list.add(player);
										}
										getConfig().set("Comandos."+args[1]+".WhiteList", list);
										saveConfig();
										reloadConfig();
										sender.sendMessage("§8Alteracao realizada");
										return true;
									} else {
										if(args[2].equalsIgnoreCase("blacklist")) {
											String[] players = Arrays.copyOfRange(args, 3, args.length);
											List<String> list = new ArrayList<>();
											if(!args[1].startsWith("/")) {
												args[1] = "/"+args[1];
											}
											getConfig().set("Comandos."+args[1]+".Permissao", "false");
											getConfig().set("Comandos."+args[1]+".Para", args[2].toUpperCase());
											getConfig().set("Comandos."+args[1]+".MensagemPersonalizada", "false");
											for(String player : players){
													list.add(player);
											}
											getConfig().set("Comandos."+args[1]+".BlackList", list);
											saveConfig();
											reloadConfig();
											sender.sendMessage("§8Alteracao realizada");
											return true;
											} else {
												if(args[2].equalsIgnoreCase("comperm")) {
													// comperm needs a fourth argument, the permission
													// node stored under Permissao.
													if(args.length < 4) {
														sender.sendMessage("§cUso: /blockcmd block <comando> comperm <permissao>");
														return true;
													}
													if(!args[1].startsWith("/")) {
														args[1] = "/"+args[1];
													}
													getConfig().set("Comandos."+args[1]+".Permissao", args[3]);
													getConfig().set("Comandos."+args[1]+".Para", args[2].toUpperCase());
													getConfig().set("Comandos."+args[1]+".MensagemPersonalizada", "false");
													saveConfig();
													reloadConfig();
													sender.sendMessage("§8Alteracao realizada");
													return true;
												} else {
													if(args[1].startsWith("/")) {
														getConfig().set("Comandos."+args[1]+".Permissao", "false");
														getConfig().set("Comandos."+args[1]+".Para", args[2].toUpperCase());
														getConfig().set("Comandos."+args[1]+".MensagemPersonalizada", "false");
														saveConfig();
														reloadConfig();
													} else {
														getConfig().set("Comandos./"+args[1]+".Permissao", "false");
														getConfig().set("Comandos./"+args[1]+".Para", args[2].toUpperCase());
														getConfig().set("Comandos./"+args[1]+".MensagemPersonalizada", "false");
														saveConfig();
														reloadConfig();
													}
													sender.sendMessage("§8Alteracao realizada");
													return true;
												}
											}
									}
								} else {
									sender.sendMessage("§cTipo invalido");
									return true;
								}
								
							} else {
								// With fewer than three arguments there is no command or type to
								// store.
								sender.sendMessage("§cUso: /blockcmd block <comando> <tipo> [players(Black e Whitelist)]");
								return true;
							}
						}
						} else {
							// unblock deletes the whole Comandos entry for the command, adding the
							// slash the same way block does.
							if(args[0].equalsIgnoreCase("unblock")) {
							if(sender.hasPermission("blockcmd.admin") || sender.isOp() || (!(sender instanceof Player))) {
								if(args.length < 2) {
									sender.sendMessage("§cUso: /blockcmd unblock <comando>");
									return true;
								}
								if(args[1].startsWith("/")) {
									getConfig().set("Comandos."+args[1], null);
									saveConfig();
									reloadConfig();
								} else {
									getConfig().set("Comandos./"+args[1], null);
									saveConfig();
									reloadConfig();
								}
								sender.sendMessage("§8Alteracao realizada");
								return true;
							}
						}
						}
                		
					}

					
				}

			}
		}
		// Reached for other command names, unknown subcommands, and block or unblock from senders
		// without permission; returning false makes Bukkit send the command's usage message.
		return false;
	}
}
