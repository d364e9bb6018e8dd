/*
 * Plugin entry point: on enable it builds each manager and listener once, links the commands to
 * their executors, and on disable it saves toggle and region data. The fields hold the one shared
 * instance of each manager, and other classes reach them through the getters, so a getter called
 * before onEnable returns null. Order matters here. The region manager is built before the game
 * manager, which receives it. The selection listener is built before the admin command, which is
 * given that same listener, so corners picked in game are visible to /sypvp set.
 */
package cn.dranoto.sypvp;

import cn.dranoto.sypvp.command.AdminCommand;
import cn.dranoto.sypvp.command.InviteResponseCommand;
import cn.dranoto.sypvp.command.PlayerCommand;
import cn.dranoto.sypvp.gui.GUIManager;
import cn.dranoto.sypvp.listener.PVPListener;
import cn.dranoto.sypvp.listener.RegionSelectionListener;
import cn.dranoto.sypvp.manager.GameManager;
import cn.dranoto.sypvp.manager.InviteBroadcastManager;
import cn.dranoto.sypvp.manager.InviteManager;
import cn.dranoto.sypvp.manager.PVPToggleManager;
import cn.dranoto.sypvp.manager.RegionManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * SyPVP 主类
 */
public class SyPVP extends JavaPlugin {
    
    /**
     * Set at the start of onEnable, so the static getter returns null until the plugin has been
     * enabled.
     */
    private static SyPVP instance;
    private PVPToggleManager pvpToggleManager;
    private GUIManager guiManager;
    private InviteManager inviteManager;
    private RegionManager regionManager;
    private GameManager gameManager;
    private InviteBroadcastManager inviteBroadcastManager;
    private RegionSelectionListener regionSelectionListener;
    
    @Override
    public void onEnable() {
        // 设置插件实例
        instance = this;
        
        // 加载配置文件
        saveDefaultConfig();
        
        // 初始化各个管理器
        pvpToggleManager = new PVPToggleManager(this);
        guiManager = new GUIManager(this);
        inviteManager = new InviteManager(this);
        regionManager = new RegionManager(this);
        gameManager = new GameManager(this, regionManager);
        inviteBroadcastManager = new InviteBroadcastManager(this);
        regionSelectionListener = new RegionSelectionListener(this);
        
        // 注册事件监听器
        getServer().getPluginManager().registerEvents(new PVPListener(this), this);
        getServer().getPluginManager().registerEvents(regionSelectionListener, this);
        
        // 注册命令
        getCommand("pvp").setExecutor(new PVPCommand(this));
        // The three command classes set themselves as executors inside their constructors, so
        // creating them is enough and no field keeps them.
        new AdminCommand(this, regionSelectionListener);
        new PlayerCommand(this);
        new InviteResponseCommand(this);
        
        // 确保命令已注册
        if (getCommand("sypvpinvite") == null) {
            getLogger().warning("命令 sypvpinvite 未在 plugin.yml 中注册!");
        }
        
        getLogger().info("SyPVP 插件已加载!");
        getLogger().info("作者: ExampleDev");
        getLogger().info("版本: 1.1.0");
    }
    
    @Override
    public void onDisable() {
        // 保存PVP状态数据
        pvpToggleManager.saveData();
        
        // 保存场地数据
        regionManager.saveRegions();
        
        getLogger().info("SyPVP 插件已卸载!");
    }
    
    /**
     * 获取插件实例
     * @return 插件实例
     */
    public static SyPVP getInstance() {
        return instance;
    }
    
    /**
     * 获取PVP切换管理器
     * @return PVP切换管理器
     */
    public PVPToggleManager getPVPToggleManager() {
        return pvpToggleManager;
    }
    
    /**
     * 获取GUI管理器
     * @return GUI管理器
     */
    public GUIManager getGUIManager() {
        return guiManager;
    }
    
    /**
     * 获取邀请管理器
     * @return 邀请管理器
     */
    public InviteManager getInviteManager() {
        return inviteManager;
    }
    
    /**
     * 获取场地管理器
     * @return 场地管理器
     */
    public RegionManager getRegionManager() {
        return regionManager;
    }
    
    /**
     * 获取游戏管理器
     * @return 游戏管理器
     */
    public GameManager getGameManager() {
        return gameManager;
    }
    
    /**
     * 获取邀请广播管理器
     * @return 邀请广播管理器
     */
    public InviteBroadcastManager getInviteBroadcastManager() {
        return inviteBroadcastManager;
    }
    
    /**
     * 获取区域选择监听器
     * @return 区域选择监听器
     */
    public RegionSelectionListener getRegionSelectionListener() {
        return regionSelectionListener;
    }
}
