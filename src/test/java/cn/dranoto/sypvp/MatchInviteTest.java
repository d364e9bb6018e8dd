package cn.dranoto.sypvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class MatchInviteTest extends PluginTest {
    
    @Test
    void acceptButtonsStartTheMatchInAnArena() {
        arena("1", 0);
        StandInPlayer alice = pvpOn("Alice");
        StandInPlayer bob = pvpOn("Bob");
        StandInPlayer carol = pvpOn("Carol");
        
        server.command(alice, "svp send 2");
        assertTrue(told(bob, "<click: /sypvp invite accept Alice>"));
        server.command(bob, "sypvp invite accept Alice");
        server.command(carol, "sypvp invite accept Alice");
        
        for (StandInPlayer player : new StandInPlayer[] {alice, bob, carol}) {
            assertTrue(plugin.getRegionManager().getRegion("1").isInside(player.getLocation()), player.getName());
        }
        server.tick(39);
        assertEquals(null, alice.getTopInventory());
        server.tick(1);
        assertEquals("§8选择PVP游戏类型", alice.getTopInventory().getTitle());
    }
    
    @Test
    void rejectButtonTellsTheHost() {
        StandInPlayer alice = pvpOn("Alice");
        StandInPlayer bob = pvpOn("Bob");
        server.command(alice, "svp send 2");
        server.command(bob, "sypvp invite reject Alice");
        
        assertTrue(told(alice, "Bob 拒绝了你的PVP邀请!"));
        server.command(bob, "sypvp invite accept Alice");
        assertTrue(told(bob, "该邀请已满或你已响应过!"));
    }
    
    @Test
    void fullGroupQueuesWhileTheArenaIsTakenAndStopButtonEndsTheQueue() {
        arena("1", 0);
        match(pvpOn("Alice"), pvpOn("Bob"));
        StandInPlayer dave = pvpOn("Dave");
        StandInPlayer eve = pvpOn("Eve");
        match(dave, eve);
        
        assertTrue(told(eve, "所有场地都被占领，正在排队中..."));
        assertTrue(told(dave, "<click: /sypvp queue stop>"));
        server.command(dave, "sypvp queue stop");
        assertTrue(told(dave, "已停止排队"));
        assertFalse(plugin.getGameManager().isQueuing(dave) || plugin.getGameManager().isQueuing(eve));
    }
}
