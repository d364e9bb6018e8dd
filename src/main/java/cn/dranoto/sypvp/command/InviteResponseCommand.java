/*
 * Answers another player's invite broadcast. The sender gives an action, accept or reject, and the
 * host's player name. The host's current InviteSession is fetched from the broadcast manager by
 * the host's UUID. An expired session is removed and reported, an acceptance that fills the
 * session removes it and starts a game, and a rejection is recorded and told to both players.
 * Fewer than two arguments or an unknown action end the command with no message.
 */
package cn.dranoto.sypvp.command;

import cn.dranoto.sypvp.SyPVP;
import cn.dranoto.sypvp.manager.InviteBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 邀请响应命令处理类
 */
public class InviteResponseCommand implements CommandExecutor {
    
    private final SyPVP plugin;
    
    public InviteResponseCommand(SyPVP plugin) {
        this.plugin = plugin;
        plugin.getCommand("sypvpinvite").setExecutor(this);
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§c只有玩家可以使用此命令!");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (args.length < 2) {
            return true;
        }
        
        String action = args[0]; // accept 或 reject
        String hostName = args[1];
        
        if (!action.equalsIgnoreCase("accept") && !action.equalsIgnoreCase("reject")) {
            return true;
        }
        
        // Looks the host up by name among online players, so an offline host ends the command even
        // if a session remains.
        Player host = Bukkit.getPlayer(hostName);
        if (host == null) {
            player.sendMessage("§c邀请发起者不在线!");
            return true;
        }
        
        if (host.equals(player)) {
            player.sendMessage("§c不能响应自己的邀请!");
            return true;
        }
        
        InviteBroadcastManager broadcastManager = plugin.getInviteBroadcastManager();
        InviteBroadcastManager.InviteSession session = broadcastManager.getSession(host.getUniqueId());
        
        // A missing session and an expired one get the same message; only an expired one needs
        // removing.
        if (session == null || session.isExpired()) {
            player.sendMessage("§c该邀请已过期!");
            if (session != null) {
                broadcastManager.removeSession(host.getUniqueId());
            }
            return true;
        }
        
        if (action.equalsIgnoreCase("accept")) {
            // 检查玩家是否已加入游戏或排队
            if (plugin.getGameManager().isInPVPGame(player) || plugin.getGameManager().isQueuing(player)) {
                player.sendMessage("§c你当前正在PVP中或排队中，无法接受邀请!");
                return true;
            }
            
            // A false result from accept is reported as a full session or a repeat answer.
            if (session.accept(player)) {
                player.sendMessage("§a你已同意 §6" + host.getName() + " §a的PVP邀请!");
                host.sendMessage("§6" + player.getName() + " §a同意了你的PVP邀请! (" + 
                    session.getAcceptedPlayers().size() + "/" + session.getMaxPlayers() + ")");
                
                // 检查是否满员
                if (session.isFull()) {
                    // Removed before startGame runs, so this host has no open session while the
                    // game is being created.
                    broadcastManager.removeSession(host.getUniqueId());
                    startGame(host, session);
                }
            } else {
                player.sendMessage("§c该邀请已满或你已响应过!");
            }
        } else if (action.equalsIgnoreCase("reject")) {
            session.reject(player);
            player.sendMessage("§c你已拒绝 §6" + host.getName() + " §c的PVP邀请!");
            host.sendMessage("§6" + player.getName() + " §c拒绝了你的PVP邀请!");
        }
        
        return true;
    }
    
    /**
     * 开始游戏
     */
    private void startGame(Player host, InviteBroadcastManager.InviteSession session) {
        // 获取所有接受邀请且在线的玩家
        List<Player> participants = new ArrayList<>();
        // Accepted players who went offline after answering are dropped here, so a game can start
        // with fewer than the maximum; the host is not in this list and is passed on separately.
        for (UUID uuid : session.getAcceptedPlayers()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && p.isOnline()) {
                participants.add(p);
            }
        }
        
        // Only zero online participants stops the game; a single one is enough.
        if (participants.size() < 1) {
            host.sendMessage("§c没有足够的玩家参与PVP!");
            return;
        }
        
        host.sendMessage("§a邀请人数已满，即将开始PVP!");
        
        // 直接创建游戏
        plugin.getGameManager().createGame(host, participants);
    }
}
