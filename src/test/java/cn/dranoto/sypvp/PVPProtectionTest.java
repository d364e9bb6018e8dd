/*
 * Tests that player hits and arrows count only when both sides have PVP on, and that the attacker
 * gets a /pvpinvite button when the target does not. It also covers the checks on /pvpinvite and
 * the pending invite it leaves.
 */
package cn.dranoto.sypvp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class PVPProtectionTest extends PluginTest {
    
    @Test
    void hitStandsOnlyWhenBothHavePVPOn() {
        StandInPlayer alice = pvpOn("Alice");
        StandInPlayer bob = server.join("Bob", false);
        
        // Bob has PVP off, so Alice's hit is cancelled and she is offered a button to invite him.
        assertFalse(server.hit(alice, bob));
        assertTrue(told(alice, "对方未开启PVP"));
        assertTrue(told(alice, "<click: /pvpinvite Bob>"));
        // An arrow from a shooter with PVP off is refused with its own message, and refused hits
        // put no one in combat.
        assertFalse(server.shoot(bob, alice));
        assertTrue(told(bob, "你未开启PVP，无法攻击其他玩家!"));
        assertFalse(plugin.getPVPToggleManager().isInCombat(alice));
        
        // /pvp then slot 15 turns Bob's PVP on, as in pvpOn, so the arrow lands and both players
        // enter combat.
        server.command(bob, "pvp");
        server.click(bob, 15);
        assertTrue(server.shoot(alice, bob));
        assertTrue(plugin.getPVPToggleManager().isInCombat(alice));
        assertTrue(plugin.getPVPToggleManager().isInCombat(bob));
    }
    
    @Test
    void pvpInviteAsksTheTargetToOpenTheGUI() {
        StandInPlayer alice = pvpOn("Alice");
        StandInPlayer bob = server.join("Bob", false);
        // The invite leaves Bob a pending invite and a button that runs /pvp.
        server.command(alice, "pvpinvite Bob");
        
        assertTrue(told(alice, "已向玩家 Bob 发送PVP邀请!"));
        assertTrue(told(bob, "玩家 Alice 邀请您打开PVP"));
        assertTrue(told(bob, "<click: /pvp>"));
        assertTrue(plugin.getInviteManager().hasPendingInvite(bob));
    }
    
    @Test
    void pvpInviteIsRefused() {
        StandInPlayer alice = pvpOn("Alice");
        StandInPlayer carol = pvpOn("Carol");
        StandInPlayer bob = server.join("Bob", false);
        StandInPlayer dave = server.join("Dave", false);
        
        // Offline name, self, a target whose PVP is already on, and a sender whose PVP is off are
        // each refused, leaving no pending invite.
        server.command(alice, "pvpinvite Nobody");
        assertTrue(told(alice, "玩家不在线!"));
        server.command(alice, "pvpinvite Alice");
        assertTrue(told(alice, "不能邀请自己!"));
        server.command(alice, "pvpinvite Carol");
        assertTrue(told(alice, "该玩家已经开启了PVP，无需邀请!"));
        server.command(bob, "pvpinvite Dave");
        assertTrue(told(bob, "你未开启PVP，无法邀请其他玩家!"));
        assertFalse(plugin.getInviteManager().hasPendingInvite(carol) || plugin.getInviteManager().hasPendingInvite(dave));
    }
}
