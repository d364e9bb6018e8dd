/*
 * Records each admin's two arena corners in two maps keyed by player UUID, one per corner. A
 * corner is filled by a stone-hoe click, and a new click replaces the old value. The first and
 * second corners are independent, so a player can hold one corner without the other. Other code
 * reads the corners through getPos1 and getPos2, which give null when no pick exists, and drops
 * both with clearSelection.
 */
package cn.dranoto.sypvp.listener;

import cn.dranoto.sypvp.SyPVP;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * 场地选择监听器
 * 管理员手持石锄，左键方块选择第一个对角点，右键方块选择第二个对角点
 */
public class RegionSelectionListener implements Listener {
    
    /**
     * Entries are replaced on each new click and are removed in this class only through
     * clearSelection.
     */
    private final Map<UUID, Location> pos1Map = new HashMap<>();
    private final Map<UUID, Location> pos2Map = new HashMap<>();
    
    public RegionSelectionListener(SyPVP plugin) {
    }
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // getItem is null for an empty hand, so that test comes first and getType is never called
        // on null; players without sypvp.admin are ignored here.
        if (event.getItem() == null || event.getItem().getType() != Material.STONE_HOE
                || !player.hasPermission("sypvp.admin")) {
            return;
        }
        
        String corner;
        Map<UUID, Location> selection;
        // Air clicks and physical actions reach the else branch and are ignored, so
        // getClickedBlock below is read only for the two block actions.
        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            corner = "第一个";
            selection = pos1Map;
        } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            corner = "第二个";
            selection = pos2Map;
        } else {
            return;
        }
        
        // 防止石锄破坏或耕地
        event.setCancelled(true);
        Location loc = event.getClickedBlock().getLocation();
        // The block's own location is stored, so its coordinates are whole numbers; the test's
        // first click prints "0, 60, 100".
        selection.put(player.getUniqueId(), loc);
        player.sendMessage("§a已选择" + corner + "对角点: §6" + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ());
    }
    
    /**
     * 获取玩家选择的第一个对角点
     */
    public Location getPos1(Player player) {
        // Null until this player left-clicks a block with the hoe, and again after clearSelection.
        return pos1Map.get(player.getUniqueId());
    }
    
    /**
     * 获取玩家选择的第二个对角点
     */
    public Location getPos2(Player player) {
        return pos2Map.get(player.getUniqueId());
    }
    
    /**
     * 清除玩家的选择
     */
    public void clearSelection(Player player) {
        pos1Map.remove(player.getUniqueId());
        pos2Map.remove(player.getUniqueId());
    }
}
