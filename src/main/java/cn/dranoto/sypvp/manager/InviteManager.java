/*
 * Tracks at most one pending PvP invite per target player and handles the pvpinvite command that
 * creates them. Two maps keyed by the target's UUID hold the inviter's UUID and the time the
 * invite was made. Every path except removeInvite first runs the expiry sweep, so invites older
 * than a minute are dropped lazily rather than on a timer. The command checks the sender, the
 * target and both players' PvP state through the plugin's toggle manager before calling
 * sendInvite, which notifies both players.
 */
package cn.dranoto.sypvp.manager;

import cn.dranoto.sypvp.SyPVP;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InviteManager implements CommandExecutor {
    private final SyPVP plugin;
    /**
     * Maps target UUID to inviter UUID. A target can hold only one invite, so a newer invite
     * overwrites the older one.
     */
    private final Map<UUID, UUID> pendingInvites;
    private static final long INVITE_TIMEOUT = 60000; // 1 minute in milliseconds
    /**
     * Creation time per target UUID, kept in step with pendingInvites. The expiry sweep walks this
     * map and removes matching keys from both maps.
     */
    private final Map<UUID, Long> inviteTimestamps;
    
    public InviteManager(SyPVP plugin) {
        this.plugin = plugin;
        this.pendingInvites = new HashMap<>();
        this.inviteTimestamps = new HashMap<>();
        // Requires pvpinvite to be declared in the plugin descriptor, since getCommand yields null
        // for undeclared commands.
        plugin.getCommand("pvpinvite").setExecutor(this);
    }
    
    public void sendInvite(Player inviter, Player target) {
        // Clean up expired invites before sending new one
        cleanupExpiredInvites();
        
        // Store invite
        pendingInvites.put(target.getUniqueId(), inviter.getUniqueId());
        // Overwrites any earlier invite to the same target and restarts its one-minute window.
        inviteTimestamps.put(target.getUniqueId(), System.currentTimeMillis());
        
        // Send message to inviter
        inviter.sendMessage("§a已向玩家 §6" + target.getName() + " §a发送PVP邀请!");
        
        // Send invitation message to target
        plugin.getGUIManager().sendInviteMessage(target, inviter);
    }
    
    public boolean hasPendingInvite(Player target) {
        // Clean up expired invites before checking
        cleanupExpiredInvites();
        return pendingInvites.containsKey(target.getUniqueId());
    }
    
    public Player getInviter(Player target) {
        // Clean up expired invites before getting inviter
        cleanupExpiredInvites();
        
        UUID inviterUUID = pendingInvites.get(target.getUniqueId());
        if (inviterUUID == null) return null;
        
        // Also returns null when the inviter has since gone offline, because Bukkit.getPlayer
        // finds only online players.
        return Bukkit.getPlayer(inviterUUID);
    }
    
    public void removeInvite(Player target) {
        pendingInvites.remove(target.getUniqueId());
        inviteTimestamps.remove(target.getUniqueId());
    }
    
    private void cleanupExpiredInvites() {
        long now = System.currentTimeMillis();
        // removeIf deletes from inviteTimestamps in place, while the lambda drops the same key
        // from pendingInvites.
        inviteTimestamps.entrySet().removeIf(entry -> {
            // Strictly greater than, so an invite made at t=0 is still valid at t=60000 and is
            // swept from t=60001.
            if (now - entry.getValue() > INVITE_TIMEOUT) {
                pendingInvites.remove(entry.getKey());
                return true;
            }
            return false;
        });
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders such as the console are refused; the pattern variable binds a player
        // sender as the inviter.
        if (!(sender instanceof Player inviter)) {
            sender.sendMessage("§c只有玩家可以使用此命令!");
            return true;
        }
        
        // With no target name this returns true without a message, so Bukkit shows no usage text.
        if (args.length < 1) {
            return true;
        }
        
        // Looks up an online player by name.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            inviter.sendMessage("§c玩家不在线!");
            return true;
        }
        
        if (target.equals(inviter)) {
            inviter.sendMessage("§c不能邀请自己!");
            return true;
        }
        
        // 检查目标玩家是否已经开启了PVP
        if (plugin.getPVPToggleManager().isPVPEnabled(target)) {
            inviter.sendMessage("§c该玩家已经开启了PVP，无需邀请!");
            return true;
        }
        
        // 检查邀请者是否开启了PVP
        if (plugin.getPVPToggleManager().isPVPEnabled(inviter)) {
            sendInvite(inviter, target);
        } else {
            // 如果邀请者没有开启PVP，提示他们先开启PVP
            inviter.sendMessage("§c你未开启PVP，无法邀请其他玩家!");
        }
        
        // Every branch returns true, so the descriptor's usage text is never shown for this
        // command.
        return true;
    }
}
