/*
 * Routes Bukkit combat, death, respawn, movement and quit events to the plugin's game, PVP-toggle,
 * region and invite managers. Damage between two players is checked first against an active PVP
 * game, then against each side's personal PVP toggle, and only fights that pass both checks are
 * recorded as combat. Players who have died in a game are kept out of every arena region by
 * rewinding their move. Players who quit are removed from any game, queue and invite session they
 * hold.
 */
package cn.dranoto.sypvp.listener;

import cn.dranoto.sypvp.SyPVP;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.projectiles.ProjectileSource;

public class PVPListener implements Listener {
    
    private final SyPVP plugin;
    
    public PVPListener(SyPVP plugin) {
        this.plugin = plugin;
    }
    
    /**
     * HIGH priority means this runs after lower-priority handlers. ignoreCancelled skips hits that
     * another handler has already cancelled. Cancelling here stops the damage.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        Entity victim = event.getEntity();
        Entity damager = event.getDamager();
        
        if (!(victim instanceof Player victimPlayer)) return;
        
        // Arrows and other projectiles resolve to the player who shot them, so ranged hits follow
        // the same rules as melee. Damage from mobs or other non-player sources gives null and is
        // left alone.
        Player attackerPlayer = getAttacker(damager);
        if (attackerPlayer == null) return;
        
        // 检查是否是PVP游戏中的玩家
        if (plugin.getGameManager().isInPVPGame(victimPlayer) && 
            plugin.getGameManager().isInPVPGame(attackerPlayer)) {
            // 在同一个游戏中，由游戏逻辑处理
            if (!plugin.getGameManager().getPlayerGame(victimPlayer).isStarted()) {
                event.setCancelled(true);
                attackerPlayer.sendMessage("§c游戏尚未开始，无法攻击!");
            }
            // Returning here, whether or not the game has started, means players inside a game
            // skip the PVP toggle check entirely.
            return;
        }
        
        // 检查PVP是否开启
        boolean victimPVPEnabled = plugin.getPVPToggleManager().isPVPEnabled(victimPlayer);
        boolean attackerPVPEnabled = plugin.getPVPToggleManager().isPVPEnabled(attackerPlayer);
        
        // Both sides must have PVP on. The victim is checked first, so when both have it off the
        // attacker gets the victim-disabled message from the GUI manager, not the self-disabled
        // one.
        if (!victimPVPEnabled || !attackerPVPEnabled) {
            event.setCancelled(true);
            if (!victimPVPEnabled) {
                plugin.getGUIManager().sendPVPDisabledMessage(attackerPlayer, victimPlayer);
            } else {
                attackerPlayer.sendMessage("§c你未开启PVP，无法攻击其他玩家!");
            }
            return;
        }
        
        // 双方都开启了PVP，记录战斗行为
        plugin.getPVPToggleManager().recordCombat(victimPlayer);
        plugin.getPVPToggleManager().recordCombat(attackerPlayer);
    }
    
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        
        // Only game members are forwarded. The game manager also ignores deaths in games that have
        // not started.
        if (plugin.getGameManager().isInPVPGame(player)) {
            plugin.getGameManager().handlePlayerDeath(player);
        }
    }
    
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getGameManager().isInPVPGame(player)) {
            plugin.getGameManager().handlePlayerRespawn(player);
        }
    }
    
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        
        // 如果玩家在PVP游戏中但已阵亡，禁止返回PVP场地
        if (plugin.getGameManager().isInPVPGame(player) && 
            !plugin.getGameManager().isAliveInGame(player)) {
            Location to = event.getTo();
            // The destination must be non-null before the region lookup. Setting it back to the
            // origin cancels any step that would land inside a registered arena region, while
            // moves elsewhere go through.
            if (to != null && plugin.getRegionManager().isInAnyRegion(to)) {
                event.setTo(event.getFrom());
                player.sendMessage("§c你已阵亡，无法返回PVP场地！");
            }
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        // Leaving may end the game outright or trigger a win check for those who remain.
        if (plugin.getGameManager().isInPVPGame(player)) {
            plugin.getGameManager().removePlayerFromGame(player);
        }
        
        if (plugin.getGameManager().isQueuing(player)) {
            plugin.getGameManager().stopQueue(player);
        }
        
        // Drops any invite session this player hosts and cancels its timeout task. Nothing happens
        // if the player hosts none.
        plugin.getInviteBroadcastManager().removeSession(player.getUniqueId());
    }
    
    /**
     * Returns the player behind the damage: the damager itself, or a projectile's shooter when
     * that shooter is a player. Anything else, such as a mob or a dispenser as shooter, gives
     * null.
     */
    private Player getAttacker(Entity damager) {
        if (damager instanceof Player) {
            return (Player) damager;
        }
        
        if (damager instanceof Projectile) {
            Projectile projectile = (Projectile) damager;
            ProjectileSource source = projectile.getShooter();
            if (source instanceof Player) {
                return (Player) source;
            }
        }
        
        return null;
    }
}
