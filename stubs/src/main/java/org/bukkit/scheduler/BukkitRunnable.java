// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
        return task;
    }

    public void cancel() {
        // NullPointerException if never scheduled; Bukkit throws IllegalStateException.
        task.cancel();
    }
}
