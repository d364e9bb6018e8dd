// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers each @EventHandler method of the listener. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Calls the handlers that take this event, in EventPriority order. */
    void callEvent(Event event);
}
