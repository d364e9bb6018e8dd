/*
 * Handles the pvp command for players only. The sender must hold the sypvp.use permission, and
 * then the plugin's GUI manager opens the PVP menu for them. Every path returns true, so the
 * server never prints the command's usage text.
 */
package cn.dranoto.sypvp;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * PVP命令处理类
 * 处理/pvp命令
 */
public class PVPCommand implements CommandExecutor {
    
    /**
     * Kept so the executor can reach the GUI manager when the command runs.
     */
    private final SyPVP plugin;
    
    public PVPCommand(SyPVP plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // 只有玩家可以使用此命令
        if (!(sender instanceof Player)) {
            sender.sendMessage("§c只有玩家可以使用此命令!");
            return true;
        }
        
        Player player = (Player) sender;
        
        // 检查玩家权限
        if (!player.hasPermission("sypvp.use")) {
            player.sendMessage("§c你没有权限使用此命令!");
            return true;
        }
        
        // 打开PVP GUI
        plugin.getGUIManager().openPVPGUI(player);
        
        return true;
    }
}
