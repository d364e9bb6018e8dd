package cn.dranoto.sypvp;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * 测试基类：在替身服务器中按 plugin.yml 加载 SyPVP
 */
abstract class PluginTest {
    
    @TempDir
    File folder;
    StandInServer server;
    SyPVP plugin;
    
    @BeforeEach
    void load() throws Exception {
        server = new StandInServer(folder);
        plugin = (SyPVP) server.load(new File("target/classes"));
    }
    
    /**
     * 关闭插件后在同一数据目录重新加载
     */
    void restart() throws Exception {
        server.stop();
        load();
    }
    
    /**
     * 玩家加入并通过 /pvp 界面开启PVP
     */
    StandInPlayer pvpOn(String name) {
        StandInPlayer player = server.join(name, false);
        server.command(player, "pvp");
        server.click(player, 15);
        return player;
    }
    
    static boolean told(StandInPlayer player, String text) {
        return player.getMessages().stream().anyMatch(message -> message.contains(text));
    }
}
