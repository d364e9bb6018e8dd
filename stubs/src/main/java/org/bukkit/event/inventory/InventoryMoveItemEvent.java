// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.event.inventory;

import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;

public class InventoryMoveItemEvent extends CancellableEvent {
    private final Inventory destination;

    public InventoryMoveItemEvent(Inventory destination) {
        this.destination = destination;
    }

    public Inventory getDestination() {
        return destination;
    }
}
