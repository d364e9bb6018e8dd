/*
 * Models one PvP match held in a region: who joined, who is still alive, and which team number
 * each player has. Players are added during setup and a GameType is chosen. assignTeams then
 * shuffles the participants into numbered teams. assignTeams and getWinningTeam both read
 * gameType, so it must be set first; switching on a null type throws NullPointerException. Dead
 * players leave the alive set, and getWinningTeam reports a team once all survivors share one. The
 * active and started flags are plain state for callers; nothing in this class reads them.
 */
package cn.dranoto.sypvp.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PVPGame {
    private final UUID hostId;
    private final String regionId;
    private GameType gameType;
    /**
     * An ordered list that accepts the same UUID more than once; alivePlayers, being a set, holds
     * each UUID once.
     */
    private final List<UUID> participants;
    /**
     * Team number per UUID, starting at 1. Only assignTeams fills it.
     */
    private final Map<UUID, Integer> teams;
    /**
     * Shrinks through playerDied or removeParticipant and grows only through addParticipant.
     */
    private final Set<UUID> alivePlayers;
    private boolean active;
    private boolean started;
    
    public PVPGame(UUID hostId, String regionId) {
        this.hostId = hostId;
        this.regionId = regionId;
        this.participants = new ArrayList<>();
        this.teams = new HashMap<>();
        this.alivePlayers = new HashSet<>();
        // A new game starts active but not started.
        this.active = true;
        this.started = false;
    }
    
    public void addParticipant(Player player) {
        participants.add(player.getUniqueId());
        alivePlayers.add(player.getUniqueId());
    }
    
    /**
     * Drops the UUID from both collections but leaves any team entry in place, so getTeamId still
     * returns the old team.
     */
    public void removeParticipant(Player player) {
        participants.remove(player.getUniqueId());
        alivePlayers.remove(player.getUniqueId());
    }
    
    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }
    
    public void assignTeams() {
        teams.clear();
        // Shuffles a copy so the join order in participants stays unchanged.
        List<UUID> shuffled = new ArrayList<>(participants);
        Collections.shuffle(shuffled);
        
        switch (gameType) {
            case FREE_FOR_ALL:
                // Each player is their own team
                for (int i = 0; i < shuffled.size(); i++) {
                    // Team numbers run from 1 to n in shuffled order; for example, three players
                    // get teams 1, 2 and 3.
                    teams.put(shuffled.get(i), i + 1);
                }
                break;
            case ONE_VS_MANY:
                // First shuffled player is team 1, everyone else is team 2
                if (!shuffled.isEmpty()) {
                    teams.put(shuffled.get(0), 1);
                    for (int i = 1; i < shuffled.size(); i++) {
                        teams.put(shuffled.get(i), 2);
                    }
                }
                break;
            case TWO_VS_MANY:
                // First two shuffled players are team 1, everyone else is team 2
                if (shuffled.size() >= 2) {
                    teams.put(shuffled.get(0), 1);
                    teams.put(shuffled.get(1), 1);
                    for (int i = 2; i < shuffled.size(); i++) {
                        teams.put(shuffled.get(i), 2);
                    }
                }
                break;
            case RANDOM_THREE:
                // Assign to 3 random teams
                for (int i = 0; i < shuffled.size(); i++) {
                    // Round-robin over the shuffled list: 7 players give teams 1, 2 and 3 sizes of
                    // 3, 2 and 2.
                    teams.put(shuffled.get(i), (i % 3) + 1);
                }
                break;
            case RANDOM_TWO:
                // Assign to 2 random teams
                for (int i = 0; i < shuffled.size(); i++) {
                    // 5 players split 3 and 2, with team 1 taking the extra player.
                    teams.put(shuffled.get(i), (i % 2) + 1);
                }
                break;
            default:
                break;
        }
    }
    
    public void playerDied(Player player) {
        alivePlayers.remove(player.getUniqueId());
    }
    
    public boolean isPlayerAlive(Player player) {
        return alivePlayers.contains(player.getUniqueId());
    }
    
    public Integer getWinningTeam() {
        if (gameType == GameType.FREE_FOR_ALL) {
            // Free-for-all waits for exactly one survivor and returns that player's team number.
            // Zero survivors also yields null.
            if (alivePlayers.size() == 1) {
                return teams.get(alivePlayers.iterator().next());
            }
            return null;
        }
        
        Set<Integer> aliveTeams = new HashSet<>();
        for (UUID uuid : alivePlayers) {
            Integer team = teams.get(uuid);
            // Alive players without a team, such as the lone player left unassigned by
            // TWO_VS_MANY, are ignored and never block a win.
            if (team != null) {
                aliveTeams.add(team);
            }
        }
        
        // For example, survivors on teams {2, 2} give 2, while {1, 2} or no survivors give null.
        if (aliveTeams.size() == 1) {
            return aliveTeams.iterator().next();
        }
        return null;
    }
    
    public boolean isTeamGame() {
        return gameType != GameType.FREE_FOR_ALL;
    }
    
    public List<UUID> getTeamMembers(int team) {
        List<UUID> members = new ArrayList<>();
        for (Map.Entry<UUID, Integer> entry : teams.entrySet()) {
            // The Integer is unboxed against the int, so team numbers compare by value.
            if (entry.getValue() == team) {
                members.add(entry.getKey());
            }
        }
        return members;
    }
    
    public int getTeamId(Player player) {
        // Returns -1 for players that no assignTeams call has placed.
        return teams.getOrDefault(player.getUniqueId(), -1);
    }
    
    // Getters and setters
    public UUID getHostId() { return hostId; }
    public String getRegionId() { return regionId; }
    public GameType getGameType() { return gameType; }
    /**
     * Returns copies, so callers cannot change the game's collections through them.
     */
    public List<UUID> getParticipants() { return new ArrayList<>(participants); }
    public Set<UUID> getAlivePlayers() { return new HashSet<>(alivePlayers); }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public boolean isStarted() { return started; }
    public void setStarted(boolean started) { this.started = started; }
    
    /**
     * Each mode carries a display label returned by getDisplayName.
     */
    public enum GameType {
        FREE_FOR_ALL("单人对战"),
        ONE_VS_MANY("1v多"),
        TWO_VS_MANY("2v多"),
        RANDOM_THREE("随机分成3组"),
        RANDOM_TWO("随机分成两组");
        
        private final String displayName;
        
        GameType(String displayName) {
            this.displayName = displayName;
        }
        
        public String getDisplayName() {
            return displayName;
        }
    }
}
