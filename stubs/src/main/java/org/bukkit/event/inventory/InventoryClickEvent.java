// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a slot of the top inventory of a view. */
public class InventoryClickEvent extends CancellableEvent {
    private final HumanEntity whoClicked;
    private final InventoryView view;
    private final int slot;

    public InventoryClickEvent(HumanEntity whoClicked, InventoryView view, int slot) {
        this.whoClicked = whoClicked;
        this.view = view;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getClickedInventory() {
        // Always the top inventory here; Bukkit may give the bottom one, or null.
        return view.getTopInventory();
    }

    public ItemStack getCurrentItem() {
        return view.getTopInventory().getItem(slot);
    }

    public int getSlot() {
        return slot;
    }
}
