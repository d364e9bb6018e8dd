// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
    Location getLocation();
}
