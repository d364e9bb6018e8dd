// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.inventory;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private Meta meta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy of the name and lore: they change on the item only through setItemMeta. */
    public ItemMeta getItemMeta() {
        // Never null here; Bukkit returns null for AIR.
        Meta copy = new Meta();
        copy.displayName = meta.displayName;
        copy.lore = meta.lore;
        return copy;
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = (Meta) itemMeta;
        return true;
    }

    private static final class Meta implements ItemMeta {
        private Component displayName;
        private List<Component> lore;

        @Override
        public Component displayName() {
            return displayName;
        }

        @Override
        public void displayName(Component name) {
            displayName = name;
        }

        @Override
        public List<Component> lore() {
            return lore;
        }

        @Override
        public void lore(List<Component> lines) {
            lore = lines == null ? null : List.copyOf(lines);
        }
    }
}
