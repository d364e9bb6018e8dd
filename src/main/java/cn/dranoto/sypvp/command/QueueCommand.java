/*
 * Handles the queue subcommand forwarded from /sypvp and registers no command of its own. With
 * stop as the first argument it takes a queuing player out of the game manager's queue, or tells
 * them they are not queuing. Any other or missing argument ends silently.
 */
package cn.dranoto.sypvp.command;

import cn.dranoto.sypvp.SyPVP;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 排队命令处理类
 */
public class QueueCommand implements CommandExecutor {
    
    private final SyPVP plugin;
    
    public QueueCommand(SyPVP plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§c只有玩家可以使用此命令!");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (args.length < 1) {
            return true;
        }
        
        if (args[0].equalsIgnoreCase("stop")) {
            if (plugin.getGameManager().isQueuing(player)) {
                plugin.getGameManager().stopQueue(player);
            } else {
                player.sendMessage("§c你当前不在排队中!");
            }
            return true;
        }
        
        return true;
    }
}
