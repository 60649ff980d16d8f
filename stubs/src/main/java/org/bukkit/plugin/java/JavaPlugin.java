// Stand-in for the Bukkit API, not the real one: only what the plugins and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {
	private File configFile;
	private URLClassLoader jar;
	private ConfigurationSection config;

	/** Called by the stand-in server before onEnable. */
	public void init(File dataFolder, URLClassLoader jar) {
		this.configFile = new File(dataFolder, "config.yml");
		this.jar = jar;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	/** Copies the jar's config.yml to the data folder, only when no config file is there yet. */
	public void saveDefaultConfig() {
		if (configFile.exists()) {
			return;
		}
		configFile.getParentFile().mkdirs();
		try (InputStream in = jar.findResource("config.yml").openStream()) {
			Files.copy(in, configFile.toPath());
		} catch (IOException error) {
			throw new UncheckedIOException(error);
		}
	}

	@Override
	public ConfigurationSection getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	@Override
	public void saveConfig() {
		getConfig().save(configFile);
	}

	@Override
	public void reloadConfig() {
		config = ConfigurationSection.load(configFile);
	}
}
