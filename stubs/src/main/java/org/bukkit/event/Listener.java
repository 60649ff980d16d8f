// Stand-in for the Bukkit API, not the real one: only what the plugins call.
package org.bukkit.event;

public interface Listener {
}
