package cn.dranoto.sypvp;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * 测试基类：在替身服务器中按 plugin.yml 加载 SyPVP
 */
abstract class PluginTest {
    
    /**
     * JUnit gives each test a new folder; restart reuses it, so saved yml files carry over.
     */
    @TempDir
    File folder;
    StandInServer server;
    SyPVP plugin;
    
    @BeforeEach
    void load() throws Exception {
        server = new StandInServer(folder);
        // Loads from target/classes, so the main code must be compiled before the tests run.
        plugin = (SyPVP) server.load(new File("target/classes"));
    }
    
    /**
     * 关闭插件后在同一数据目录重新加载
     */
    void restart() throws Exception {
        // The old server is stopped before load builds a new one on the same folder.
        server.stop();
        load();
    }
    
    /**
     * 玩家加入并通过 /pvp 界面开启PVP
     */
    StandInPlayer pvpOn(String name) {
        StandInPlayer player = server.join(name, false);
        server.command(player, "pvp");
        // Slot 15 of the /pvp menu turns PVP on.
        server.click(player, 15);
        return player;
    }
    
    /**
     * 管理员用石锄选择 (x, 60, 100) 到 (x + 10, 70, 110) 并创建场地
     * @return 管理员
     */
    StandInPlayer arena(String id, int x) {
        // Each call joins a player named Admin with admin rights.
        StandInPlayer admin = server.join("Admin", true);
        server.hold(admin, Material.STONE_HOE);
        server.interact(admin, Action.LEFT_CLICK_BLOCK, new Location(server.getWorld("world"), x, 60, 100));
        server.interact(admin, Action.RIGHT_CLICK_BLOCK, new Location(server.getWorld("world"), x + 10, 70, 110));
        server.command(admin, "sypvp set pvp " + id);
        return admin;
    }
    
    /**
     * 主持人发出邀请，其余玩家点击 [同意]
     */
    void match(StandInPlayer host, StandInPlayer... players) {
        // The count is the number of other players, so every listed player's accept is needed to
        // fill the group.
        server.command(host, "svp send " + players.length);
        for (StandInPlayer player : players) {
            server.command(player, "sypvp invite accept " + host.getName());
        }
    }
    
    static boolean told(StandInPlayer player, String text) {
        // Matches a substring of any message received so far, not only the latest one.
        return player.getMessages().stream().anyMatch(message -> message.contains(text));
    }
}
