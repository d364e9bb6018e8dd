/*
 * Tests the /pvp settings menu: loading the plugin creates config.yml, the menu layout, turning
 * PVP on and off through its slots, refusal during combat, and saving state across a restart.
 */
package cn.dranoto.sypvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import standin.StandInInventory;
import standin.StandInPlayer;

class PVPToggleTest extends PluginTest {
    
    @Test
    void loadsFromPluginYmlAndOpensThePVPGUI() {
        // Loading the plugin writes config.yml under the test's temp folder.
        assertTrue(new File(folder, "plugins/SyPVP/config.yml").isFile());
        
        StandInPlayer alice = server.join("Alice", false);
        server.command(alice, "pvp");
        
        StandInInventory gui = alice.getTopInventory();
        assertEquals("§8PVP设置", gui.getTitle());
        assertEquals(27, gui.getSize());
        // Of the 27 slots, only 11, 13 and 15 hold items.
        for (int slot = 0; slot < 27; slot++) {
            assertEquals(slot == 11 || slot == 13 || slot == 15, gui.getItem(slot) != null, "slot " + slot);
        }
    }
    
    @Test
    void guiTurnsPVPOnAndOffAndNothingCanBeTaken() {
        StandInPlayer alice = server.join("Alice", false);
        server.command(alice, "pvp");
        // Slot 13 holds paper; clicking it changes nothing and the menu stays open.
        server.click(alice, 13);
        assertEquals(Material.PAPER, alice.getTopInventory().getItem(13).getType());
        server.click(alice, 15);
        assertTrue(plugin.getPVPToggleManager().isPVPEnabled(alice));
        assertTrue(told(alice, "PVP已开启!"));
        assertNull(alice.getTopInventory());
        
        server.command(alice, "pvp");
        // With PVP on, slot 15 shows the lime pane, and slot 11 turns PVP off.
        assertEquals(Material.LIME_STAINED_GLASS_PANE, alice.getTopInventory().getItem(15).getType());
        server.click(alice, 11);
        assertFalse(plugin.getPVPToggleManager().isPVPEnabled(alice));
        assertTrue(told(alice, "PVP已关闭!"));
        assertNull(alice.getTopInventory());
    }
    
    @Test
    void toggleIsRefusedAfterCombatWithTheTimeLeft() {
        StandInPlayer alice = pvpOn("Alice");
        // One hit between two PVP players starts Alice's combat timer.
        server.hit(alice, pvpOn("Bob"));
        
        server.command(alice, "pvp");
        String paper = String.valueOf(alice.getTopInventory().getItem(13).getItemMeta().lore());
        assertTrue(paper.contains("战斗冷却中") && paper.contains("剩余时间"), paper);
        server.click(alice, 11);
        // The pattern accepts 1分0秒 or any time from 50 to 59 seconds, so a remaining time of one
        // minute or just under passes.
        assertTrue(alice.getMessages().stream().anyMatch(m -> m.matches("你正处于战斗状态，需要等待 (1分0秒|5\\d秒) 后才能关闭PVP")));
        assertTrue(plugin.getPVPToggleManager().isPVPEnabled(alice));
    }
    
    @Test
    void pvpStatesComeBackFromDataYml() throws Exception {
        pvpOn("Alice");
        server.join("Bob", false);
        restart();
        
        // Alice's on state comes back from data.yml; Bob, who joined with PVP off, stays off.
        assertTrue(plugin.getPVPToggleManager().isPVPEnabled(server.join("Alice", false)));
        assertFalse(plugin.getPVPToggleManager().isPVPEnabled(server.join("Bob", false)));
    }
}
