/*
 * Holds the PvP arenas by id, loads them from regions.yml at construction, and rewrites the whole
 * file after each add or remove. Each region is stored as a serialized map in a list under the
 * regions key and rebuilt through the PVPRegion map constructor. An occupied flag on each region
 * is reset to false on load and lets getAvailableRegion pick a random free arena. Location lookups
 * scan every region in map iteration order.
 */
package cn.dranoto.sypvp.manager;

import cn.dranoto.sypvp.SyPVP;
import cn.dranoto.sypvp.model.PVPRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class RegionManager {
    private final SyPVP plugin;
    private final File regionsFile;
    private FileConfiguration regionsConfig;
    /**
     * Keyed by region id; adding with an existing id replaces that region.
     */
    private final Map<String, PVPRegion> regions;
    
    public RegionManager(SyPVP plugin) {
        this.plugin = plugin;
        this.regionsFile = new File(plugin.getDataFolder(), "regions.yml");
        this.regions = new HashMap<>();
        loadRegions();
    }
    
    public void loadRegions() {
        if (!regionsFile.exists()) {
            // On first run this creates the folder and an empty file. A failure is only logged.
            plugin.getDataFolder().mkdirs();
            try {
                regionsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().warning("无法创建场地文件: " + e.getMessage());
            }
        }
        
        regionsConfig = YamlConfiguration.loadConfiguration(regionsFile);
        
        // Entries go into the existing map without clearing it, so a reload keeps regions that are
        // no longer in the file.
        if (regionsConfig.contains("regions")) {
            List<?> regionList = regionsConfig.getList("regions");
            if (regionList != null) {
                for (Object map : regionList) {
                    // Each list element must be a map; any other element type fails the cast with
                    // ClassCastException.
                    @SuppressWarnings("unchecked")
                    Map<String, Object> regionMap = (Map<String, Object>) map;
                    PVPRegion region = new PVPRegion(regionMap);
                    region.setOccupied(false); // Reset occupation status on reload
                    regions.put(region.getId(), region);
                }
            }
        }
    }
    
    public void saveRegions() {
        List<Map<String, Object>> regionList = new ArrayList<>();
        for (PVPRegion region : regions.values()) {
            regionList.add(region.serialize());
        }
        // Replaces the whole list, so a removed region disappears from the file on the next save.
        regionsConfig.set("regions", regionList);
        
        try {
            regionsConfig.save(regionsFile);
        } catch (IOException e) {
            plugin.getLogger().warning("无法保存场地文件: " + e.getMessage());
        }
    }
    
    public void addRegion(String id, Location pos1, Location pos2) {
        PVPRegion region = new PVPRegion(id, pos1, pos2);
        regions.put(id, region);
        // Saves immediately, whereas setRegionOccupied changes only memory; occupation is reset on
        // every load anyway.
        saveRegions();
    }
    
    public void removeRegion(String id) {
        regions.remove(id);
        saveRegions();
    }
    
    public PVPRegion getRegion(String id) {
        return regions.get(id);
    }
    
    public Collection<PVPRegion> getAllRegions() {
        // Returns the live values view, so removing through it also drops regions from this
        // manager, without saving.
        return regions.values();
    }
    
    public boolean hasRegion(String id) {
        return regions.containsKey(id);
    }
    
    /**
     * Collects the unoccupied regions and picks one uniformly. For example, with A occupied and B
     * and C free, B and C each have a 1-in-2 chance. Returns null when none is free. Picking does
     * not mark the region occupied; that needs setRegionOccupied.
     */
    public PVPRegion getAvailableRegion() {
        List<PVPRegion> available = new ArrayList<>();
        for (PVPRegion region : regions.values()) {
            if (!region.isOccupied()) {
                available.add(region);
            }
        }
        if (available.isEmpty()) return null;
        return available.get(new Random().nextInt(available.size()));
    }
    
    /**
     * Unknown ids are silently ignored.
     */
    public void setRegionOccupied(String id, boolean occupied) {
        PVPRegion region = regions.get(id);
        if (region != null) {
            region.setOccupied(occupied);
        }
    }
    
    public boolean isInAnyRegion(Location location) {
        for (PVPRegion region : regions.values()) {
            if (region.isInside(location)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * If regions overlap, which one is returned depends on HashMap iteration order.
     */
    public PVPRegion getRegionAt(Location location) {
        for (PVPRegion region : regions.values()) {
            if (region.isInside(location)) {
                return region;
            }
        }
        return null;
    }
}
