package cn.dranoto.sypvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.StandInInventory;
import standin.StandInPlayer;

class PVPToggleTest extends PluginTest {
    
    @Test
    void loadsFromPluginYmlAndOpensThePVPGUI() {
        assertTrue(new File(folder, "plugins/SyPVP/config.yml").isFile());
        
        StandInPlayer alice = server.join("Alice", false);
        server.command(alice, "pvp");
        
        StandInInventory gui = alice.getTopInventory();
        assertEquals("§8PVP设置", gui.getTitle());
        assertEquals(27, gui.getSize());
        for (int slot = 0; slot < 27; slot++) {
            assertEquals(slot == 11 || slot == 13 || slot == 15, gui.getItem(slot) != null, "slot " + slot);
        }
    }
}
