// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** Writes the whole configuration to the file. */
    public abstract void save(File file) throws IOException;
}
