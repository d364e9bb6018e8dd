/*
 * Runs the lifecycle of PVP games: assigning a free arena region, queuing groups when none is
 * free, teleporting participants in and back out, and deciding when a game ends. Games are indexed
 * twice, by host in activeGames and by every participant in playerGameMap. Each player's location
 * before the game is kept in playerReturnLocations until the game ends. The expected order is
 * createGame, then startGame once the host picks a mode in the GUI opened two seconds later, then
 * deaths and quits feeding checkWinCondition, which calls endGame to free the region and clear the
 * indexes.
 */
package cn.dranoto.sypvp.manager;

import cn.dranoto.sypvp.SyPVP;
import cn.dranoto.sypvp.model.PVPGame;
import cn.dranoto.sypvp.model.PVPRegion;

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
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class GameManager {
    
    private final SyPVP plugin;
    private final RegionManager regionManager;
    /**
     * Keyed by host UUID. This class writes it in createGame and removes it in endGame.
     */
    private final Map<UUID, PVPGame> activeGames;
    /**
     * Maps every participant, host included, to their game. isInPVPGame and the listener depend on
     * it, so an entry must be removed whenever a player leaves or the game ends.
     */
    private final Map<UUID, PVPGame> playerGameMap;
    /**
     * Holds cloned locations, so each saved point stays independent of the Location object the
     * player returned.
     */
    private final Map<UUID, Location> playerReturnLocations;
    private final Set<UUID> queuingPlayers;
    /**
     * All members of a queued group map to the same task instance as their host, which is how
     * stopQueue finds the rest of a group.
     */
    private final Map<UUID, BukkitRunnable> queueTasks;
    
    public GameManager(SyPVP plugin, RegionManager regionManager) {
        this.plugin = plugin;
        this.regionManager = regionManager;
        this.activeGames = new HashMap<>();
        this.playerGameMap = new HashMap<>();
        this.playerReturnLocations = new HashMap<>();
        this.queuingPlayers = new HashSet<>();
        this.queueTasks = new HashMap<>();
    }
    
    public void createGame(Player host, List<Player> participants) {
        PVPRegion region = regionManager.getAvailableRegion();
        // With no free region the whole group goes to the queue, and nothing else is set up.
        if (region == null) {
            startQueue(host, participants);
            return;
        }
        
        region.setOccupied(true);
        PVPGame game = new PVPGame(host.getUniqueId(), region.getId());
        game.addParticipant(host);
        for (Player p : participants) {
            game.addParticipant(p);
        }
        
        activeGames.put(host.getUniqueId(), game);
        for (Player p : participants) {
            playerGameMap.put(p.getUniqueId(), game);
        }
        playerGameMap.put(host.getUniqueId(), game);
        
        // Return locations are saved before teleporting; in the other order, the arena spot would
        // be recorded as the place to return to.
        saveReturnLocations(game);
        teleportPlayers(game, region);
        
        for (UUID uuid : game.getParticipants()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                p.sendMessage("§a组队完成，即将传送到PVP场地");
            }
        }
        
        // 40 ticks is about two seconds at the normal 20 ticks per second. The isActive check
        // skips the mode GUI if the game ended in the meantime, for example because players quit.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (game.isActive()) {
                openGameTypeGUI(host, game);
            }
        }, 40L);
    }
    
    private void startQueue(Player host, List<Player> participants) {
        queuingPlayers.add(host.getUniqueId());
        for (Player p : participants) {
            queuingPlayers.add(p.getUniqueId());
        }
        
        Component stopButton = Component.text("§c[停止排队]")
            .clickEvent(ClickEvent.runCommand("/sypvp queue stop"))
            .hoverEvent(HoverEvent.showText(Component.text("§7点击停止排队")));
        
        host.sendMessage("§e所有场地都被占领，正在排队中...");
        host.sendMessage(stopButton);
        
        for (Player p : participants) {
            p.sendMessage("§e所有场地都被占领，正在排队中...");
            p.sendMessage(stopButton);
        }
        
        // Each run checks the host first: once the host has left the queue, the task cancels
        // itself for the whole group. When a region frees up, every member is taken off the queue
        // before createGame is called, so if createGame finds no region again it starts a fresh
        // queue.
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                if (!queuingPlayers.contains(host.getUniqueId())) {
                    this.cancel();
                    queueTasks.remove(host.getUniqueId());
                    return;
                }
                
                PVPRegion region = regionManager.getAvailableRegion();
                if (region != null) {
                    for (Player p : participants) {
                        queuingPlayers.remove(p.getUniqueId());
                        queueTasks.remove(p.getUniqueId());
                    }
                    queuingPlayers.remove(host.getUniqueId());
                    queueTasks.remove(host.getUniqueId());
                    createGame(host, participants);
                    this.cancel();
                }
            }
        };
        
        queueTasks.put(host.getUniqueId(), task);
        // 同组每名玩家都登记同一个排队任务，停止排队时只结束本组
        for (Player p : participants) {
            queueTasks.put(p.getUniqueId(), task);
        }
        // First attempt after 100 ticks, then every 100 ticks, about five seconds each.
        task.runTaskTimer(plugin, 100L, 100L);
    }
    
    /**
     * Any member can stop the group. Removing their own entry returns the shared task, which is
     * cancelled, and other online queued players mapped to that same instance are taken off the
     * queue and told.
     */
    public void stopQueue(Player player) {
        UUID playerId = player.getUniqueId();
        
        if (!queuingPlayers.contains(playerId)) {
            player.sendMessage("§c你当前不在排队中!");
            return;
        }
        
        queuingPlayers.remove(playerId);
        
        BukkitRunnable task = queueTasks.remove(playerId);
        if (task != null) {
            task.cancel();
        }
        
        // Iterates over a copy because queuingPlayers is changed inside the loop.
        for (UUID uuid : new HashSet<>(queuingPlayers)) {
            if (!uuid.equals(playerId) && queueTasks.get(uuid) == task) {
                Player p = Bukkit.getPlayer(uuid);
                if (p != null && p.isOnline()) {
                    p.sendMessage("§c排队已停止");
                    queuingPlayers.remove(uuid);
                    queueTasks.remove(uuid);
                }
            }
        }
        
        player.sendMessage("§c已停止排队");
    }
    
    public boolean isQueuing(Player player) {
        return queuingPlayers.contains(player.getUniqueId());
    }
    
    private void saveReturnLocations(PVPGame game) {
        for (UUID uuid : game.getParticipants()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                playerReturnLocations.put(uuid, p.getLocation().clone());
            }
        }
    }
    
    private void teleportPlayers(PVPGame game, PVPRegion region) {
        Location loc = region.getTeleportLocation();
        // If the region has no teleport location, everyone stays where they are, although the game
        // and return locations are already registered.
        if (loc == null) {
            return;
        }
        
        for (UUID uuid : game.getParticipants()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                p.teleport(loc);
            }
        }
    }
    
    private void openGameTypeGUI(Player host, PVPGame game) {
        plugin.getGUIManager().openGameTypeGUI(host, game);
    }
    
    /**
     * Mode and teams are set before started is set and before messages go out, because the team id
     * in each message is read from the assignment. Free-for-all messages leave out the team.
     */
    public void startGame(PVPGame game, PVPGame.GameType gameType) {
        game.setGameType(gameType);
        game.assignTeams();
        game.setStarted(true);
        
        for (UUID uuid : game.getParticipants()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                if (gameType == PVPGame.GameType.FREE_FOR_ALL) {
                    p.sendMessage("§ePVP开始！游戏模式: §6" + gameType.getDisplayName());
                } else {
                    int team = game.getTeamId(p);
                    p.sendMessage("§ePVP开始！游戏模式: §6" + gameType.getDisplayName() + " §e你的队伍: §6队伍" + team);
                }
            }
        }
    }
    
    /**
     * Deaths before the game starts or after it ends are ignored. The dead player is marked dead
     * and everyone is told. One second (20 ticks) later the player is sent to their saved location
     * if still online, but the win check runs at once, not after that delay.
     */
    public void handlePlayerDeath(Player player) {
        PVPGame game = playerGameMap.get(player.getUniqueId());
        if (game == null || !game.isActive() || !game.isStarted()) {
            return;
        }
        
        game.playerDied(player);
        
        for (UUID uuid : game.getParticipants()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                p.sendMessage("§c玩家 §6" + player.getName() + " §c在PVP中阵亡！");
            }
        }
        
        Location returnLoc = playerReturnLocations.get(player.getUniqueId());
        if (returnLoc != null) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (player.isOnline()) {
                    player.teleport(returnLoc);
                    player.sendMessage("§c你已阵亡，无法返回PVP场地！");
                }
            }, 20L);
        }
        
        checkWinCondition(game);
    }
    
    public void handlePlayerRespawn(Player player) {
        PVPGame game = playerGameMap.get(player.getUniqueId());
        if (game == null || !game.isActive()) {
            return;
        }
        
        // Only players already marked dead are teleported to their saved location; live
        // participants respawn normally.
        if (!game.isPlayerAlive(player)) {
            Location returnLoc = playerReturnLocations.get(player.getUniqueId());
            if (returnLoc != null) {
                player.teleport(returnLoc);
            }
        }
    }
    
    /**
     * A null winning team means there is no winner yet. In free-for-all the win is announced only
     * when exactly one player is alive; with survivors A and B, nothing happens until one of them
     * dies. In team modes the message lists every online player returned by getTeamMembers.
     */
    private void checkWinCondition(PVPGame game) {
        Integer winningTeam = game.getWinningTeam();
        if (winningTeam == null) {
            return;
        }
        
        String winMessage;
        if (game.getGameType() == PVPGame.GameType.FREE_FOR_ALL) {
            List<UUID> survivors = new ArrayList<>(game.getAlivePlayers());
            if (survivors.size() != 1) {
                return;
            }
            Player winner = Bukkit.getPlayer(survivors.get(0));
            winMessage = "§6" + (winner != null ? winner.getName() : "未知玩家") + " §a获得了PVP胜利！";
        } else {
            List<UUID> winners = game.getTeamMembers(winningTeam);
            StringBuilder sb = new StringBuilder("§a队伍" + winningTeam + " §a获得胜利！获胜者: ");
            for (UUID uuid : winners) {
                Player p = Bukkit.getPlayer(uuid);
                if (p != null) {
                    sb.append("§6").append(p.getName()).append(" ");
                }
            }
            winMessage = sb.toString();
        }
        
        for (UUID uuid : game.getParticipants()) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                p.sendMessage("§e========== PVP结束 ==========");
                p.sendMessage(winMessage);
                p.sendMessage("§e===========================");
            }
        }
        
        endGame(game);
    }
    
    /**
     * Marks the game inactive first, so isInPVPGame turns false for all its players, then frees
     * the region. Only players still alive are teleported back here, because dead players were
     * sent back when they died. Afterwards every participant's return location and the host entry
     * are dropped.
     */
    public void endGame(PVPGame game) {
        game.setActive(false);
        game.setStarted(false);
        
        regionManager.setRegionOccupied(game.getRegionId(), false);
        
        for (UUID uuid : game.getParticipants()) {
            playerGameMap.remove(uuid);
            Player p = Bukkit.getPlayer(uuid);
            if (p != null && game.isPlayerAlive(p)) {
                Location returnLoc = playerReturnLocations.get(uuid);
                if (returnLoc != null) {
                    p.teleport(returnLoc);
                }
            }
        }
        
        playerReturnLocations.keySet().removeAll(game.getParticipants());
        activeGames.remove(game.getHostId());
    }
    
    public boolean isInPVPGame(Player player) {
        PVPGame game = playerGameMap.get(player.getUniqueId());
        // Needs both a mapping and an active game, so a leftover entry for an inactive game counts
        // as not in a game.
        return game != null && game.isActive();
    }
    
    public boolean isAliveInGame(Player player) {
        PVPGame game = playerGameMap.get(player.getUniqueId());
        return game != null && game.isActive() && game.isPlayerAlive(player);
    }
    
    public PVPGame getPlayerGame(Player player) {
        return playerGameMap.get(player.getUniqueId());
    }
    
    public void removePlayerFromGame(Player player) {
        PVPGame game = playerGameMap.get(player.getUniqueId());
        if (game != null) {
            game.removeParticipant(player);
            playerGameMap.remove(player.getUniqueId());
            
            // After removal, the game ends outright when nobody is alive or at most one
            // participant remains. Otherwise checkWinCondition decides whether the remaining
            // players have a winner.
            if (game.getAlivePlayers().isEmpty() || game.getParticipants().size() <= 1) {
                endGame(game);
            } else {
                checkWinCondition(game);
            }
        }
    }
}
