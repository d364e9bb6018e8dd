/*
 * Tests arena setup through the stone-hoe path and the sypvp commands. One test creates, lists and
 * removes an arena. Another checks the refusals: no selection, corners in two worlds, an unknown
 * id, and a player without admin rights. A third checks that the arena reloads from regions.yml
 * after a restart.
 */
package cn.dranoto.sypvp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.junit.jupiter.api.Test;

import cn.dranoto.sypvp.model.PVPRegion;
import standin.StandInPlayer;

class ArenaTest extends PluginTest {
    
    @Test
    void adminMarksListsAndRemovesAnArena() {
        // arena selects (0,60,100) and (10,70,110) in "world" and then runs /sypvp set pvp 1,
        // which produces the three messages checked.
        StandInPlayer admin = arena("1", 0);
        assertTrue(told(admin, "已选择第一个对角点: 0, 60, 100"));
        assertTrue(told(admin, "已选择第二个对角点: 10, 70, 110"));
        assertTrue(told(admin, "成功创建PVP场地 1 !"));
        
        server.command(admin, "sypvp list");
        // A new region is listed as free because occupied starts false.
        assertTrue(told(admin, "- 1 状态: 空闲"));
        server.command(admin, "sypvp remove pvp 1");
        assertTrue(told(admin, "成功删除PVP场地 1 !"));
        server.command(admin, "sypvp list");
        assertTrue(told(admin, "暂无PVP场地"));
    }
    
    @Test
    void arenaCommandsAreRefused() {
        StandInPlayer admin = server.join("Admin", true);
        // No hoe click yet, so both corners are null and set is refused.
        server.command(admin, "sypvp set pvp 1");
        assertTrue(told(admin, "请先使用石锄左键和右键选择场地的两个对角!"));
        server.hold(admin, Material.STONE_HOE);
        server.interact(admin, Action.LEFT_CLICK_BLOCK, new Location(server.getWorld("world"), 0, 60, 0));
        // Corners in "world" and "nether" trigger the same-world refusal.
        server.interact(admin, Action.RIGHT_CLICK_BLOCK, new Location(server.getWorld("nether"), 10, 70, 10));
        server.command(admin, "sypvp set pvp 1");
        assertTrue(told(admin, "两个对角点必须在同一个世界!"));
        server.command(admin, "sypvp remove pvp 9");
        assertTrue(told(admin, "场地 9 不存在!"));
        
        StandInPlayer bob = server.join("Bob", false);
        server.hold(bob, Material.STONE_HOE);
        // Bob joined without admin rights, so the listener returns early and stores no corner.
        server.interact(bob, Action.LEFT_CLICK_BLOCK, new Location(server.getWorld("world"), 0, 60, 0));
        assertNull(plugin.getRegionSelectionListener().getPos1(bob));
        server.command(bob, "sypvp set pvp 1");
        assertTrue(told(bob, "你没有权限使用此命令!"));
        server.command(bob, "sypvp");
        assertTrue(told(bob, "/svp send <邀请人数> - 发起PVP对战邀请"));
        // None of the refused commands created a region.
        assertTrue(plugin.getRegionManager().getAllRegions().isEmpty());
    }
    
    @Test
    void arenasComeBackFromRegionsYml() throws Exception {
        arena("1", 0);
        // restart reloads the plugin on the same folder, so region 1 must come back from
        // regions.yml.
        restart();
        
        PVPRegion region = plugin.getRegionManager().getRegion("1");
        // (10.5, 70.9) floors to block (10, 70), on the upper x and y edges, so it is inside; x 11
        // lies past 10.
        assertTrue(region.isInside(new Location(server.getWorld("world"), 10.5, 70.9, 100)));
        assertFalse(region.isInside(new Location(server.getWorld("world"), 11, 65, 105)));
        assertFalse(region.isInside(new Location(server.getWorld("nether"), 5, 65, 105)));
        // The teleport point (5.5, 61, 105.5) falls in block (5, 61, 105).
        assertTrue(region.isInside(region.getTeleportLocation()));
    }
}
