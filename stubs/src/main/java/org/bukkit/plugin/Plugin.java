// Stand-in for the Bukkit API, not the real one: only what the plugins call.
package org.bukkit.plugin;

import org.bukkit.configuration.ConfigurationSection;

public interface Plugin {
	ConfigurationSection getConfig();

	void saveConfig();

	void reloadConfig();
}
