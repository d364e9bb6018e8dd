// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface ItemMeta {
    Component displayName();

    void displayName(Component displayName);

    List<Component> lore();

    void lore(List<Component> lore);
}
