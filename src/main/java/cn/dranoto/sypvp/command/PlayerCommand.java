/*
 * Handles /svp, whose only subcommand is send with a player count. The count must parse as an
 * integer of at least 1. Then the broadcast manager's hourly limit is checked, and the sender must
 * be neither in a game nor queuing. Only after all checks pass is the send recorded and an invite
 * session for that many players created. Any other input shows the help text.
 */
package cn.dranoto.sypvp.command;

import cn.dranoto.sypvp.SyPVP;
import cn.dranoto.sypvp.manager.InviteBroadcastManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 玩家命令处理类
 * 处理 /svp 命令
 */
public class PlayerCommand implements CommandExecutor {
    
    private final SyPVP plugin;
    
    public PlayerCommand(SyPVP plugin) {
        this.plugin = plugin;
        plugin.getCommand("svp").setExecutor(this);
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§c只有玩家可以使用此命令!");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (args.length < 1) {
            sendPlayerHelp(player);
            return true;
        }
        
        if (args[0].equalsIgnoreCase("send")) {
            // /svp send <邀请人数>
            if (args.length < 2) {
                player.sendMessage("§c用法: /svp send <邀请人数>");
                return true;
            }
            
            int inviteCount;
            try {
                // e.g. "3" gives 3; "abc" or a value beyond int range throws NumberFormatException
                // and gets the not-a-number message, while "0" or "-2" gets the must-be-positive
                // message.
                inviteCount = Integer.parseInt(args[1]);
                if (inviteCount < 1) {
                    player.sendMessage("§c邀请人数必须大于0!");
                    return true;
                }
            } catch (NumberFormatException e) {
                player.sendMessage("§c邀请人数必须是数字!");
                return true;
            }
            
            InviteBroadcastManager broadcastManager = plugin.getInviteBroadcastManager();
            
            // 检查发送邀请次数限制
            if (!broadcastManager.canSendInvite(player)) {
                player.sendMessage("§c你已达到每小时最大发送邀请次数限制，请稍后再试!");
                return true;
            }
            
            int remaining = broadcastManager.getRemainingInvites(player);
            if (remaining <= 0) {
                player.sendMessage("§c你已达到每小时最大发送邀请次数限制，请稍后再试!");
                return true;
            }
            
            // 检查玩家是否已加入游戏或排队
            if (plugin.getGameManager().isInPVPGame(player) || plugin.getGameManager().isQueuing(player)) {
                player.sendMessage("§c你当前正在PVP中或排队中，无法发送邀请!");
                return true;
            }
            
            // 记录邀请发送
            broadcastManager.recordInvite(player);
            
            // 创建邀请会话
            broadcastManager.createInviteSession(player, inviteCount);
            
            return true;
        } else {
            sendPlayerHelp(player);
            return true;
        }
    }
    
    /**
     * 发送普通玩家命令帮助信息
     */
    private void sendPlayerHelp(Player player) {
        player.sendMessage("§e========== SyPVP 玩家命令 ==========");
        player.sendMessage("§7/svp send <邀请人数> §e- 向全服发送PVP邀请");
        player.sendMessage("§e===================================");
    }
}
