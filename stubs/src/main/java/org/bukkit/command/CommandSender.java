// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
