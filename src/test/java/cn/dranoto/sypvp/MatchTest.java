/*
 * Tests a running match. The host's menu slot sets the game type and the team split, attacks are
 * blocked until a type is picked, and deaths are announced. Dead players return to where they
 * stood before the match and cannot walk back into the arena. The match ends when one player or
 * one team remains or after players quit. start builds a three-player match in arena 1 and clicks
 * a menu slot for the host.
 */
package cn.dranoto.sypvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import cn.dranoto.sypvp.model.PVPGame;
import cn.dranoto.sypvp.model.PVPGame.GameType;
import standin.StandInPlayer;

class MatchTest extends PluginTest {
    
    /**
     * 在场地 1 开始一场 Alice、Bob、Carol 的对战，主持人 Alice 点击 slot 选择游戏类型
     */
    private StandInPlayer[] start(int slot) {
        arena("1", 0);
        StandInPlayer[] players = {pvpOn("Alice"), pvpOn("Bob"), pvpOn("Carol")};
        match(players[0], players[1], players[2]);
        // The menu opens 40 ticks after the match starts, so the click must come after this tick.
        server.tick(40);
        server.click(players[0], slot);
        return players;
    }
    
    @Test
    void hostPicksEachGameModeAndTeamsFollow() {
        // Menu slots for each game type.
        Map<Integer, GameType> modes = Map.of(10, GameType.FREE_FOR_ALL, 12, GameType.ONE_VS_MANY,
            14, GameType.TWO_VS_MANY, 16, GameType.RANDOM_THREE, 22, GameType.RANDOM_TWO);
        // Sorted team sizes expected for four players, e.g. ONE_VS_MANY is one player against
        // three.
        Map<GameType, List<Integer>> teamSizes = Map.of(GameType.FREE_FOR_ALL, List.of(1, 1, 1, 1),
            GameType.ONE_VS_MANY, List.of(1, 3), GameType.TWO_VS_MANY, List.of(2, 2),
            GameType.RANDOM_THREE, List.of(1, 1, 2), GameType.RANDOM_TWO, List.of(2, 2));
        arena("1", 0);
        StandInPlayer alice = pvpOn("Alice");
        StandInPlayer[] others = {pvpOn("Bob"), pvpOn("Carol"), pvpOn("Dave")};
        
        // Map.of gives no set order, so each round is self-contained: it rebuilds the match with
        // the same four players and ends the game before the next.
        modes.forEach((slot, type) -> {
            match(alice, others);
            server.tick(40);
            server.click(alice, slot);
            PVPGame game = plugin.getGameManager().getPlayerGame(alice);
            assertEquals(type, game.getGameType());
            assertTrue(game.isStarted());
            List<Integer> sizes = new ArrayList<>();
            // Teams 1 to 4 are scanned and empty ones skipped, so FREE_FOR_ALL shows four teams of
            // one.
            for (int team = 1; team <= 4; team++) {
                if (!game.getTeamMembers(team).isEmpty()) {
                    sizes.add(game.getTeamMembers(team).size());
                }
            }
            Collections.sort(sizes);
            assertEquals(teamSizes.get(type), sizes, type.name());
            assertTrue(told(others[0], "PVP开始！游戏模式: " + type.getDisplayName()));
            plugin.getGameManager().endGame(game);
        });
    }
    
    @Test
    void deathsAreAnnouncedAndTheLastOneStandingWins() {
        arena("1", 0);
        StandInPlayer alice = pvpOn("Alice");
        StandInPlayer bob = pvpOn("Bob");
        StandInPlayer carol = pvpOn("Carol");
        // Taken before the match; players go back here after dying or when the game ends.
        Location home = bob.getLocation();
        match(alice, bob, carol);
        // hit gives false when the damage is cancelled; here no game type has been chosen yet.
        assertFalse(server.hit(bob, carol));
        assertTrue(told(bob, "游戏尚未开始，无法攻击!"));
        server.tick(40);
        server.click(alice, 10);
        
        assertTrue(server.hit(bob, carol));
        server.die(bob);
        assertTrue(told(carol, "玩家 Bob 在PVP中阵亡！"));
        server.respawn(bob);
        // Bob respawns at his pre-match spot; moving to (5, 61, 105), which lies inside arena 1,
        // is undone with a message.
        assertEquals(home.toString(), bob.getLocation().toString());
        server.move(bob, new Location(home.getWorld(), 5, 61, 105));
        assertEquals(home.toString(), bob.getLocation().toString());
        assertTrue(told(bob, "你已阵亡，无法返回PVP场地！"));
        
        // With Bob and Carol dead, Alice is the last one standing: she wins and is sent home at
        // once, and the arena is freed; Carol is home within 20 ticks and no longer has a game.
        server.die(carol);
        assertTrue(told(bob, "Alice 获得了PVP胜利！"));
        assertEquals(home.toString(), alice.getLocation().toString());
        assertFalse(plugin.getRegionManager().getRegion("1").isOccupied());
        server.tick(20);
        assertEquals(home.toString(), carol.getLocation().toString());
        assertNull(plugin.getGameManager().getPlayerGame(carol));
    }
    
    @Test
    void lastTeamStandingWins() {
        // Slot 12 is ONE_VS_MANY; killing every member of team 1 leaves team 2 as winner.
        StandInPlayer[] players = start(12);
        PVPGame game = plugin.getGameManager().getPlayerGame(players[0]);
        for (StandInPlayer player : players) {
            if (game.getTeamId(player) == 1) {
                server.die(player);
            }
        }
        assertTrue(told(players[0], "队伍2 获得胜利！获胜者: "));
        assertFalse(game.isActive());
    }
    
    @Test
    void aPlayerWhoQuitsLeavesTheMatch() {
        StandInPlayer[] players = start(10);
        // Carol quits a free-for-all, so she leaves the participants and the game goes on; Bob's
        // death then leaves Alice the winner.
        server.quit(players[2]);
        PVPGame game = plugin.getGameManager().getPlayerGame(players[0]);
        assertFalse(game.getParticipants().contains(players[2].getUniqueId()));
        assertTrue(game.isActive());
        
        server.die(players[1]);
        assertTrue(told(players[0], "Alice 获得了PVP胜利！"));
        assertFalse(plugin.getRegionManager().getRegion("1").isOccupied());
    }
}
