// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.inventory;

/** What a player has open: here only the top inventory. */
public interface InventoryView {
    Inventory getTopInventory();
}
