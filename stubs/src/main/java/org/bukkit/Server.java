// Stand-in for a Bukkit server, not the real one: it loads one plugin jar as a server would and
// reads console lines from standard input (the README lists them).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private record PluginCommand(JavaPlugin plugin, Command command, Object usage) {
	}

	private class ConsolePlayer implements Player {
		private final String name;
		private boolean op;
		private final Set<String> permissions = new HashSet<>();

		ConsolePlayer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		public boolean hasPermission(String permission) {
			return op || permissions.contains(permission);
		}

		public boolean isOp() {
			return op;
		}
	}

	private final File workingDirectory;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, ConsolePlayer> players = new HashMap<>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public boolean isOp() {
			return true;
		}
	};

	public Server(File workingDirectory, PrintStream out) {
		this.workingDirectory = workingDirectory;
		this.out = out;
		// Each new Server overwrites the static instance without complaint, so every fresh test
		// server becomes the one Bukkit.getServer returns; real Bukkit's setServer refuses to
		// replace an existing server.
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Loads a plugin jar (or a folder laid out as one) from its plugin.yml, then enables it. */
	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = description.get("name").toString();
		JavaPlugin plugin = Class.forName(description.get("main").toString(), true, loader)
				.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(new File(workingDirectory, "plugins/" + name), loader);
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		declared.forEach((command, properties) -> commands.put(command.toLowerCase(),
				new PluginCommand(plugin, new Command(command), properties == null ? null : properties.get("usage"))));
		pluginManager.addPlugin(name, plugin);
		plugin.onEnable();
	}

	/** Runs one console line; returns false on stop. */
	public boolean dispatch(String line) {
		String[] words = line.trim().split(" +", 3);
		// The words stop, op, deop, perm and as are this stub's own console language, unlike a
		// Bukkit console; as fires the preprocess event for that player and runs the command
		// without its first character only if no listener cancelled it.
		switch (words[0]) {
		case "":
			break;
		case "stop":
			return false;
		case "op":
		case "deop":
			player(words[1]).op = words[0].equals("op");
			break;
		case "perm":
			player(words[1]).permissions.add(words[2]);
			break;
		case "as":
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player(words[1]), words[2]);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				perform(event.getPlayer(), event.getMessage().substring(1));
			}
			break;
		default:
			perform(console, line.trim());
		}
		return true;
	}

	private ConsolePlayer player(String name) {
		return players.computeIfAbsent(name, ConsolePlayer::new);
	}

	private void perform(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" +");
		PluginCommand found = commands.get(words[0].toLowerCase());
		if (found == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		try {
			if (!found.plugin.onCommand(sender, found.command, words[0], Arrays.copyOfRange(words, 1, words.length)) && found.usage != null) {
				sender.sendMessage(found.usage.toString().replace("<command>", words[0]));
			}
		} catch (Exception error) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			error.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(System.getProperty("user.dir")),
				new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && server.dispatch(line)) {
		}
	}
}
