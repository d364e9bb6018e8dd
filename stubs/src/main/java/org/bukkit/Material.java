// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit;

public enum Material {
    AIR, PAPER, STONE_HOE, LIME_WOOL, RED_WOOL, LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    DIAMOND_SWORD, GOLDEN_SWORD, IRON_SWORD, NETHERITE_SWORD, STONE_SWORD
}
