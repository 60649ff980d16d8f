// Stand-in for the Bukkit API, not the real one: only what the plugins call.
package org.bukkit;

public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}
}
