// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.event;

/** The cancelled flag that every cancellable event of this stand-in shares. */
public abstract class CancellableEvent extends Event implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
