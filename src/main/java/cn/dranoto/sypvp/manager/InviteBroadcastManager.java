/*
 * Rate-limits and broadcasts PVP invitations, and tracks each host's open invite session until it
 * is removed or times out. Invite timestamps for each player sit in inviteHistory and are pruned
 * to the last hour whenever they are checked. recordInvite adds to them and canSendInvite compares
 * them with the configured hourly limit. createInviteSession caps the requested size, broadcasts
 * clickable accept and reject buttons, and starts a once-per-second task that drops the session
 * after 60 seconds. Sessions and their timeout tasks share the host UUID as key, and removeSession
 * clears both.
 */
package cn.dranoto.sypvp.manager;

import cn.dranoto.sypvp.SyPVP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class InviteBroadcastManager {
    
    private final SyPVP plugin;
    private final Map<UUID, List<Long>> inviteHistory;
    private final Map<UUID, InviteSession> activeSessions;
    private final Map<UUID, BukkitRunnable> timeoutTasks;
    
    public InviteBroadcastManager(SyPVP plugin) {
        this.plugin = plugin;
        this.inviteHistory = new HashMap<>();
        this.activeSessions = new HashMap<>();
        this.timeoutTasks = new HashMap<>();
    }
    
    /**
     * The default limit is 5 per hour. Entries older than 3,600,000 ms are pruned and the pruned
     * list is stored back. For example, with five entries of which two are over an hour old, three
     * remain and another invite is allowed. Checking does not record anything; recordInvite must
     * be called after a send.
     */
    public boolean canSendInvite(Player player) {
        int maxPerHour = plugin.getConfig().getInt("max-invites-per-hour", 5);
        long oneHourAgo = System.currentTimeMillis() - (60 * 60 * 1000);
        
        List<Long> history = inviteHistory.getOrDefault(player.getUniqueId(), new ArrayList<>());
        history.removeIf(time -> time < oneHourAgo);
        inviteHistory.put(player.getUniqueId(), history);
        
        return history.size() < maxPerHour;
    }
    
    /**
     * Prunes the same way as canSendInvite. Math.max keeps the result at zero if the limit was
     * lowered below the current count; for example, a limit of 3 with 5 recent invites gives 0,
     * not -2.
     */
    public int getRemainingInvites(Player player) {
        int maxPerHour = plugin.getConfig().getInt("max-invites-per-hour", 5);
        long oneHourAgo = System.currentTimeMillis() - (60 * 60 * 1000);
        
        List<Long> history = inviteHistory.getOrDefault(player.getUniqueId(), new ArrayList<>());
        history.removeIf(time -> time < oneHourAgo);
        
        return Math.max(0, maxPerHour - history.size());
    }
    
    public void recordInvite(Player player) {
        inviteHistory.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>())
            .add(System.currentTimeMillis());
    }
    
    /**
     * The requested size is clamped to max-players-per-game, default 10, so a request for 20 gives
     * a session of 10. A new session for the same host replaces the old map entry.
     */
    public void createInviteSession(Player host, int maxPlayers) {
        int maxLimit = plugin.getConfig().getInt("max-players-per-game", 10);
        int actualMax = Math.min(maxPlayers, maxLimit);
        
        InviteSession session = new InviteSession(host.getUniqueId(), actualMax);
        activeSessions.put(host.getUniqueId(), session);
        
        broadcastInvite(host, actualMax);
        
        startTimeoutTask(host.getUniqueId());
    }
    
    /**
     * The accept and reject buttons run commands that carry the host's name as their argument. The
     * host and players with PVP disabled do not receive the broadcast.
     */
    private void broadcastInvite(Player host, int maxPlayers) {
        Component message = Component.text("§e玩家 §6" + host.getName() + " §e发起了一场PVP邀请，需要 §6" + maxPlayers + " §e人参与");
        
        Component acceptButton = Component.text("§a[同意]")
            .clickEvent(ClickEvent.runCommand("/sypvp invite accept " + host.getName()))
            .hoverEvent(HoverEvent.showText(Component.text("§7点击同意邀请")));
        
        Component rejectButton = Component.text("§c[拒绝]")
            .clickEvent(ClickEvent.runCommand("/sypvp invite reject " + host.getName()))
            .hoverEvent(HoverEvent.showText(Component.text("§7点击拒绝邀请")));
        
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!player.equals(host) && plugin.getPVPToggleManager().isPVPEnabled(player)) {
                player.sendMessage(message);
                player.sendMessage(acceptButton.append(Component.text(" ")).append(rejectButton));
            }
        }
        
        host.sendMessage("§a已向全服发送PVP邀请，等待玩家响应...");
    }
    
    /**
     * Runs every 20 ticks, about once a second, starting after one second. A missing session means
     * it was removed elsewhere, so the task only clears its own entry. An expired session is
     * removed and the host is told, if still online.
     */
    private void startTimeoutTask(UUID hostId) {
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                InviteSession session = activeSessions.get(hostId);
                if (session == null) {
                    timeoutTasks.remove(hostId);
                    this.cancel();
                    return;
                }
                
                if (session.isExpired()) {
                    activeSessions.remove(hostId);
                    timeoutTasks.remove(hostId);
                    
                    Player host = Bukkit.getPlayer(hostId);
                    if (host != null && host.isOnline()) {
                        host.sendMessage("§c你的PVP对战邀请已超时（60秒内无人响应），邀请已自动取消。");
                    }
                    
                    this.cancel();
                }
            }
        };
        
        timeoutTasks.put(hostId, task);
        task.runTaskTimer(plugin, 20L, 20L);
    }
    
    public InviteSession getSession(UUID hostId) {
        return activeSessions.get(hostId);
    }
    
    public void removeSession(UUID hostId) {
        activeSessions.remove(hostId);
        BukkitRunnable task = timeoutTasks.remove(hostId);
        if (task != null) {
            task.cancel();
        }
    }
    
    public boolean hasSession(UUID hostId) {
        return activeSessions.containsKey(hostId);
    }
    
    /**
     * Records a host's accepted and rejected players, capped at maxPlayers and valid for 60
     * seconds after creation.
     */
    public static class InviteSession {
        private final UUID hostId;
        private final int maxPlayers;
        private final List<UUID> acceptedPlayers;
        private final Set<UUID> rejectedPlayers;
        private final long createTime;
        private static final long TIMEOUT = 60 * 1000;
        
        public InviteSession(UUID hostId, int maxPlayers) {
            this.hostId = hostId;
            this.maxPlayers = maxPlayers;
            this.acceptedPlayers = new ArrayList<>();
            this.rejectedPlayers = new HashSet<>();
            this.createTime = System.currentTimeMillis();
        }
        
        /**
         * Refuses duplicates, players who already rejected, a full session, or one past its 60
         * seconds. Returns true only when the player was added, so a rejection blocks any later
         * accept.
         */
        public boolean accept(Player player) {
            if (acceptedPlayers.contains(player.getUniqueId())) {
                return false;
            }
            if (rejectedPlayers.contains(player.getUniqueId())) {
                return false;
            }
            if (acceptedPlayers.size() >= maxPlayers) {
                return false;
            }
            if (isExpired()) {
                return false;
            }
            acceptedPlayers.add(player.getUniqueId());
            return true;
        }
        
        public void reject(Player player) {
            rejectedPlayers.add(player.getUniqueId());
        }
        
        public boolean isExpired() {
            // Uses a strict greater-than, so a session is still valid at exactly 60,000 ms.
            return System.currentTimeMillis() - createTime > TIMEOUT;
        }
        
        public boolean isFull() {
            return acceptedPlayers.size() >= maxPlayers;
        }
        
        public UUID getHostId() {
            return hostId;
        }
        
        public int getMaxPlayers() {
            return maxPlayers;
        }
        
        /**
         * Returns a copy, so callers cannot change the session's list through it.
         */
        public List<UUID> getAcceptedPlayers() {
            return new ArrayList<>(acceptedPlayers);
        }
        
        public long getCreateTime() {
            return createTime;
        }
    }
}
