/*
 * Dispatches the /sypvp subcommands. With no arguments or an unknown subcommand it shows admin
 * help to holders of sypvp.admin and player help to everyone else. The invite and queue
 * subcommands are forwarded with the first word removed. List shows every region with its occupied
 * state, and set pvp or remove pvp creates or deletes a region. Creating a region reads the two
 * corners a player picked through the shared RegionSelectionListener, then clears them once the
 * region manager has stored the region. Console senders get no help text and are refused for list,
 * set and remove.
 */
package cn.dranoto.sypvp.command;

import cn.dranoto.sypvp.SyPVP;
import cn.dranoto.sypvp.listener.RegionSelectionListener;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 管理员命令处理类
 * 处理 /sypvp 命令
 */
public class AdminCommand implements CommandExecutor {
    
    private final SyPVP plugin;
    /**
     * The same listener instance the plugin registered for events, so corner picks recorded there
     * are read here.
     */
    private final RegionSelectionListener regionListener;
    
    public AdminCommand(SyPVP plugin, RegionSelectionListener regionListener) {
        this.plugin = plugin;
        this.regionListener = regionListener;
        plugin.getCommand("sypvp").setExecutor(this);
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // 空 args 也支持（给所有玩家使用，但显示权限信息）
        if (args.length == 0) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (player.hasPermission("sypvp.admin")) {
                    sendAdminHelp(player);
                } else {
                    sendPlayerHelp(player);
                }
            }
            return true;
        }
        
        // Lowercased so matching ignores case, e.g. LIST and List both reach the list branch.
        String sub = args[0].toLowerCase();
        
        // 邀请和排队按钮：交给对应命令处理，参数为子命令之后的部分
        String[] subArgs = Arrays.copyOfRange(args, 1, args.length);
        if (sub.equals("invite")) {
            // Calls whatever executor is set on sypvpinvite, so the invite buttons work through
            // /sypvp with no permission check in this class.
            return plugin.getCommand("sypvpinvite").getExecutor().onCommand(sender, command, label, subArgs);
        }
        if (sub.equals("queue")) {
            // A new QueueCommand is made on each call; it holds only the plugin reference, so
            // nothing is lost between calls.
            return new QueueCommand(plugin).onCommand(sender, command, label, subArgs);
        }
        
        // 查看场地列表
        if (sub.equals("list")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (!player.hasPermission("sypvp.admin")) {
                    player.sendMessage("§c你没有权限使用此命令!");
                    return true;
                }
                handleList(player);
                return true;
            } else {
                sender.sendMessage("§c只有玩家可以使用此命令!");
                return true;
            }
        }
        
        // 管理员命令
        if (sub.equals("set") || sub.equals("remove")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (!player.hasPermission("sypvp.admin")) {
                    player.sendMessage("§c你没有权限使用此命令!");
                    return true;
                }
                
                // The second word must be pvp, in any case; set or remove followed by anything
                // else falls back to admin help.
                if (sub.equals("set") && args.length >= 2 && args[1].equalsIgnoreCase("pvp")) {
                    return handleSetPVP(player, args);
                } else if (sub.equals("remove") && args.length >= 2 && args[1].equalsIgnoreCase("pvp")) {
                    return handleRemovePVP(player, args);
                } else {
                    sendAdminHelp(player);
                    return true;
                }
            } else {
                sender.sendMessage("§c只有玩家可以使用此命令!");
                return true;
            }
        }
        
        // 其他命令显示帮助
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (player.hasPermission("sypvp.admin")) {
                sendAdminHelp(player);
            } else {
                sendPlayerHelp(player);
            }
        }
        return true;
    }
    
    /**
     * 处理创建PVP场地命令
     */
    private boolean handleSetPVP(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage("§c用法: /sypvp set pvp <场地序号>");
            return true;
        }
        
        // The region id is the raw third argument; any further arguments are ignored.
        String regionId = args[2];
        
        Location pos1 = regionListener.getPos1(player);
        Location pos2 = regionListener.getPos2(player);
        
        // Both corners must be picked before a region can be made; the listener decides which
        // click sets which corner.
        if (pos1 == null || pos2 == null) {
            player.sendMessage("§c请先使用石锄左键和右键选择场地的两个对角!");
            return true;
        }
        
        // 检查两个位置是否在同一个世界
        if (!pos1.getWorld().equals(pos2.getWorld())) {
            player.sendMessage("§c两个对角点必须在同一个世界!");
            return true;
        }
        
        plugin.getRegionManager().addRegion(regionId, pos1, pos2);
        // Clearing after the add means the next region needs two fresh corner clicks.
        regionListener.clearSelection(player);
        player.sendMessage("§a成功创建PVP场地 §6" + regionId + " §a!");
        return true;
    }
    
    /**
     * 处理删除PVP场地命令
     */
    private boolean handleRemovePVP(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage("§c用法: /sypvp remove pvp <场地序号>");
            return true;
        }
        
        String regionId = args[2];
        
        // Checked first so an unknown id is reported to the player instead of being passed to
        // removeRegion.
        if (!plugin.getRegionManager().hasRegion(regionId)) {
            player.sendMessage("§c场地 §6" + regionId + " §c不存在!");
            return true;
        }
        
        plugin.getRegionManager().removeRegion(regionId);
        player.sendMessage("§a成功删除PVP场地 §6" + regionId + " §a!");
        return true;
    }
    
    /**
     * 处理列出PVP场地命令
     */
    private void handleList(Player player) {
        player.sendMessage("§e========== PVP场地列表 ==========");
        // getAllRegions is called twice, once for the empty test and once to print; each line
        // shows the region id and whether isOccupied reports it in use.
        if (plugin.getRegionManager().getAllRegions().isEmpty()) {
            player.sendMessage("§7暂无PVP场地");
        } else {
            plugin.getRegionManager().getAllRegions().forEach(region -> {
                String status = region.isOccupied() ? "§c占用中" : "§a空闲";
                player.sendMessage("§7- §6" + region.getId() + " §7状态: " + status);
            });
        }
        player.sendMessage("§e================================");
    }
    
    /**
     * 发送管理员命令帮助信息
     */
    private void sendAdminHelp(Player player) {
        player.sendMessage("§e========== SyPVP 管理员命令 ==========");
        player.sendMessage("§7/sypvp set pvp <场地序号> §e- 创建PVP场地");
        player.sendMessage("§7/sypvp remove pvp <场地序号> §e- 删除PVP场地");
        player.sendMessage("§7/sypvp list §e- 查看所有PVP场地");
        player.sendMessage("§e=====================================");
    }
    
    /**
     * 发送普通玩家命令帮助信息
     */
    private void sendPlayerHelp(Player player) {
        player.sendMessage("§e========== SyPVP 可用命令 ==========");
        player.sendMessage("§7/svp send <邀请人数> §e- 发起PVP对战邀请");
        player.sendMessage("§e===================================");
    }
}
