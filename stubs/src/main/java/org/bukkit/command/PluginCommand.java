// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.command;

/** A command from plugin.yml, handed to its executor. */
public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    /**
     * Unlike Bukkit, there are no permission or usage checks.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
