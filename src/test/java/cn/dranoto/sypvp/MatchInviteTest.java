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
        
        // The count is the number of other players, so Alice's group of three starts once Bob and
        // Carol accept.
        server.command(alice, "svp send 2");
        assertTrue(told(bob, "<click: /sypvp invite accept Alice>"));
        server.command(bob, "sypvp invite accept Alice");
        server.command(carol, "sypvp invite accept Alice");
        
        // Every member is moved into arena 1 when the match begins.
        for (StandInPlayer player : new StandInPlayer[] {alice, bob, carol}) {
            assertTrue(plugin.getRegionManager().getRegion("1").isInside(player.getLocation()), player.getName());
        }
        // The game-type menu is not open at tick 39 and is open at tick 40, so it opens exactly 40
        // ticks after the start.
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
        // After rejecting, Bob can no longer accept the same invite.
        server.command(bob, "sypvp invite accept Alice");
        assertTrue(told(bob, "该邀请已满或你已响应过!"));
    }
    
    @Test
    void fullGroupQueuesWhileTheArenaIsTakenAndStopButtonOrQuittingEndsOnlyItsQueue() {
        // With one arena, Alice and Bob take it, then Dave with Eve and Frank with Grace each fill
        // a group that must queue.
        arena("1", 0);
        StandInPlayer alice = pvpOn("Alice");
        match(alice, pvpOn("Bob"));
        StandInPlayer dave = pvpOn("Dave");
        StandInPlayer eve = pvpOn("Eve");
        match(dave, eve);
        StandInPlayer frank = pvpOn("Frank");
        StandInPlayer grace = pvpOn("Grace");
        match(frank, grace);
        
        assertTrue(told(eve, "所有场地都被占领，正在排队中..."));
        assertTrue(told(dave, "<click: /sypvp queue stop>"));
        // A stop from any member ends its whole group's queue: Eve stops and Dave is told as well,
        // while Frank and Grace keep queuing.
        server.command(eve, "sypvp queue stop");
        assertTrue(told(eve, "已停止排队") && told(dave, "排队已停止"));
        assertFalse(plugin.getGameManager().isQueuing(dave) || plugin.getGameManager().isQueuing(eve));
        assertFalse(told(frank, "排队已停止") || told(grace, "排队已停止"));
        assertTrue(plugin.getGameManager().isQueuing(frank) && plugin.getGameManager().isQueuing(grace));
        
        // Grace quitting ends her group's queue, so Frank is told and is not started when Alice's
        // game ends and arena 1 frees.
        server.quit(grace);
        assertTrue(told(frank, "排队已停止"));
        plugin.getGameManager().endGame(plugin.getGameManager().getPlayerGame(alice));
        server.tick(100);
        assertFalse(plugin.getGameManager().isInPVPGame(frank));
    }
    
    @Test
    void sendReachesOnlyOtherPVPPlayers() {
        StandInPlayer alice = pvpOn("Alice");
        StandInPlayer bob = pvpOn("Bob");
        StandInPlayer carol = server.join("Carol", false);
        server.command(alice, "svp send 1");
        
        assertTrue(told(bob, "玩家 Alice 发起了一场PVP邀请，需要 1 人参与"));
        // Carol has PVP off and Alice is the sender, so neither receives the broadcast.
        assertFalse(told(carol, "发起了一场PVP邀请") || told(alice, "发起了一场PVP邀请"));
        assertTrue(told(alice, "已向全服发送PVP邀请，等待玩家响应..."));
    }
    
    @Test
    void sendIsRefusedForABadCountAndAfterFiveAnHour() {
        StandInPlayer alice = pvpOn("Alice");
        StandInPlayer bob = pvpOn("Bob");
        server.command(alice, "svp send two");
        assertTrue(told(alice, "邀请人数必须是数字!"));
        server.command(alice, "svp send 0");
        assertTrue(told(alice, "邀请人数必须大于0!"));
        // Text and zero counts are refused before any session is created.
        assertFalse(plugin.getInviteBroadcastManager().hasSession(alice.getUniqueId()));
        
        // A request for 50 is broadcast as 10.
        server.command(alice, "svp send 50");
        assertTrue(told(bob, "需要 10 人参与"));
        // With the send of 50, these four make five sends within the hour, and the sixth is
        // refused.
        for (int i = 0; i < 4; i++) {
            server.command(alice, "svp send 1");
        }
        assertFalse(told(alice, "每小时最大发送邀请次数限制"));
        server.command(alice, "svp send 1");
        assertTrue(told(alice, "你已达到每小时最大发送邀请次数限制，请稍后再试!"));
    }
    
    @Test
    void acceptIsRefused() {
        arena("1", 0);
        StandInPlayer alice = pvpOn("Alice");
        StandInPlayer bob = pvpOn("Bob");
        StandInPlayer carol = pvpOn("Carol");
        // Alice is online but has sent nothing, so the invite counts as expired; an unknown name
        // counts as an offline host.
        server.command(bob, "sypvp invite accept Alice");
        assertTrue(told(bob, "该邀请已过期!"));
        server.command(bob, "sypvp invite accept Nobody");
        assertTrue(told(bob, "邀请发起者不在线!"));
        
        match(alice, bob);
        server.command(carol, "svp send 1");
        // A host cannot accept their own invite.
        server.command(carol, "sypvp invite accept Carol");
        assertTrue(told(carol, "不能响应自己的邀请!"));
        // Bob is already in Alice's match, so he is refused and Carol's session stays empty.
        server.command(bob, "sypvp invite accept Carol");
        assertTrue(told(bob, "你当前正在PVP中或排队中，无法接受邀请!"));
        assertTrue(plugin.getInviteBroadcastManager().getSession(carol.getUniqueId()).getAcceptedPlayers().isEmpty());
    }
    
    @Test
    void queuedGroupStartsWhenTheArenaFrees() {
        arena("1", 0);
        StandInPlayer alice = pvpOn("Alice");
        match(alice, pvpOn("Bob"));
        StandInPlayer dave = pvpOn("Dave");
        match(dave, pvpOn("Eve"));
        
        // Ending the game frees arena 1, but the queued group is not started at once; within 100
        // ticks Dave is in a game, off the queue and inside the arena.
        plugin.getGameManager().endGame(plugin.getGameManager().getPlayerGame(alice));
        assertFalse(plugin.getGameManager().isInPVPGame(dave));
        server.tick(100);
        assertTrue(plugin.getGameManager().isInPVPGame(dave));
        assertFalse(plugin.getGameManager().isQueuing(dave));
        assertTrue(plugin.getRegionManager().getRegion("1").isInside(dave.getLocation()));
    }
}
