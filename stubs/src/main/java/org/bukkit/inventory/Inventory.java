// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    /** The item in the slot, or null when it is empty. */
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    InventoryHolder getHolder();
}
