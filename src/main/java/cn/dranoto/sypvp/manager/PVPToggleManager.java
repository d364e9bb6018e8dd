/*
 * Keeps each player's PvP on/off flag and the time of their last combat, and persists only the
 * flags, to data.yml in the plugin's data folder. The constructor loads the file once.
 * setPVPEnabled changes only memory, so saveData must be called for changes to survive a restart.
 * Combat times stay in memory and drive a one-minute window: isInCombat, canTogglePVP and
 * getRemainingCooldown each measure the time elapsed since recordCombat against the same constant.
 * Players with no stored flag count as PvP off.
 */
package cn.dranoto.sypvp.manager;

import cn.dranoto.sypvp.SyPVP;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PVPToggleManager {
    private final SyPVP plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;
    private final Map<UUID, Boolean> pvpStatus;
    /**
     * Millisecond timestamp of each player's last recorded combat. It is never written to disk.
     */
    private final Map<UUID, Long> lastCombatTime;
    private static final long COMBAT_COOLDOWN = 60000; // 1 minute in milliseconds
    
    public PVPToggleManager(SyPVP plugin) {
        this.plugin = plugin;
        this.pvpStatus = new HashMap<>();
        this.lastCombatTime = new HashMap<>();
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");
        loadData();
    }
    
    public void loadData() {
        // Creates the folder and an empty file on first run. A creation failure is only logged,
        // and loading still proceeds.
        if (!dataFile.exists()) {
            plugin.getDataFolder().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().warning("无法创建数据文件: " + e.getMessage());
            }
        }
        
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        
        // 加载PVP状态
        if (dataConfig.contains("pvp")) {
            // Entries are added to the existing map without clearing it, so a second call overlays
            // file values on the current ones. UUID.fromString throws IllegalArgumentException on
            // a malformed key.
            for (String key : dataConfig.getConfigurationSection("pvp").getKeys(false)) {
                UUID uuid = UUID.fromString(key);
                boolean enabled = dataConfig.getBoolean("pvp." + key);
                pvpStatus.put(uuid, enabled);
            }
        }
    }
    
    public void saveData() {
        // 保存PVP状态
        for (Map.Entry<UUID, Boolean> entry : pvpStatus.entrySet()) {
            // Writes each flag under pvp.<uuid>. Keys are only added or overwritten here, because
            // pvpStatus only ever gains entries.
            dataConfig.set("pvp." + entry.getKey().toString(), entry.getValue());
        }
        
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().warning("无法保存数据文件: " + e.getMessage());
        }
    }
    
    public boolean isPVPEnabled(Player player) {
        return pvpStatus.getOrDefault(player.getUniqueId(), false);
    }
    
    public void setPVPEnabled(Player player, boolean enabled) {
        pvpStatus.put(player.getUniqueId(), enabled);
    }
    
    public boolean canTogglePVP(Player player) {
        Long lastCombat = lastCombatTime.get(player.getUniqueId());
        if (lastCombat == null) return true;
        
        long now = System.currentTimeMillis();
        // Toggling is allowed once a full minute has passed. For example, combat at t=0 blocks
        // toggling until t=60000, where the >= allows it.
        return (now - lastCombat) >= COMBAT_COOLDOWN;
    }
    
    public long getRemainingCooldown(Player player) {
        Long lastCombat = lastCombatTime.get(player.getUniqueId());
        if (lastCombat == null) return 0;
        
        long now = System.currentTimeMillis();
        // For example, combat 45000 ms ago gives 60000 - 45000 = 15000 ms; Math.max clamps
        // past-due values to 0.
        long remaining = COMBAT_COOLDOWN - (now - lastCombat);
        return Math.max(0, remaining);
    }
    
    public void recordCombat(Player player) {
        lastCombatTime.put(player.getUniqueId(), System.currentTimeMillis());
    }
    
    public boolean isInCombat(Player player) {
        Long lastCombat = lastCombatTime.get(player.getUniqueId());
        if (lastCombat == null) return false;
        
        long now = System.currentTimeMillis();
        // The strict < makes this the exact opposite of canTogglePVP for any player with a
        // recorded combat.
        return (now - lastCombat) < COMBAT_COOLDOWN;
    }
    
    public String formatCooldown(long milliseconds) {
        // Integer division drops sub-second parts. 75500 ms gives 75 s, which becomes 1 minute and
        // 15 seconds; under a minute only the seconds are shown.
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        
        if (minutes > 0) {
            return minutes + "分" + seconds + "秒";
        } else {
            return seconds + "秒";
        }
    }
}
