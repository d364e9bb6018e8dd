// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    /** The keys of this section; with deep, also those of its sections, as dotted paths. */
    Set<String> getKeys(boolean deep);
}
