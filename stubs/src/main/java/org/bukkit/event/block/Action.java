// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.event.block;

public enum Action {
    /**
     * Only block clicks; Bukkit's Action also has the AIR clicks and PHYSICAL.
     */
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
