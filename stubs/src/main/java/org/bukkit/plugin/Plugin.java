// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.plugin;

public interface Plugin {
    void onEnable();

    void onDisable();
}
