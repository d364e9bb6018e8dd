/*
 * Builds and runs two chest menus plus chat prompts for PVP: a three-button screen that shows and
 * changes a player's PVP state, and a five-button screen that picks the mode for a PVPGame and
 * starts it. Each menu is tagged by the class of its InventoryHolder, and the click, drag and move
 * handlers use that tag to tell its inventories apart from all others. State is read from the
 * plugin's PVP toggle manager when a menu is built and again on click. The game chosen in the type
 * menu rides inside its holder until the click hands it to the game manager.
 */
package cn.dranoto.sypvp.gui;

import cn.dranoto.sypvp.SyPVP;
import cn.dranoto.sypvp.model.PVPGame;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Listens for inventory events and builds the menus; one instance serves every player, since no
 * per-player state is kept here.
 */
public class GUIManager implements Listener {
    
    /**
     * Source of the PVP toggle manager and game manager that every menu and click handler queries.
     */
    private final SyPVP plugin;
    
    // 自定义 InventoryHolder，用于标识 GUI
    public class PVPGUIHolder implements InventoryHolder {
        /**
         * Acts only as a type tag: isPVPGUI and the move handler check the holder with instanceof,
         * so the null inventory returned here is never used by this class.
         */
        @Override
        public Inventory getInventory() {
            return null;
        }
    }
    
    // 自定义 InventoryHolder，用于游戏类型选择 GUI
    public class GameTypeGUIHolder implements InventoryHolder {
        /**
         * Set once when the menu opens and read back in handleGameTypeGUIClick, which is how the
         * click knows which game to start.
         */
        private final PVPGame game;
        
        public GameTypeGUIHolder(PVPGame game) {
            this.game = game;
        }
        
        public PVPGame getGame() {
            return game;
        }
        
        @Override
        public Inventory getInventory() {
            return null;
        }
    }
    
    private static final String GUI_TITLE = "§8PVP设置";
    private static final String GAME_TYPE_GUI_TITLE = "§8选择PVP游戏类型";
    
    public GUIManager(SyPVP plugin) {
        this.plugin = plugin;
        // Registering here means each constructed instance adds its own set of handlers; two
        // instances would process every click twice.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }
    
    public void openPVPGUI(Player player) {
        // 创建容器
        Inventory gui = Bukkit.createInventory(new PVPGUIHolder(), 27, GUI_TITLE);
        
        // Both flags are read once at open time, so the items show a snapshot that is not
        // refreshed while the menu stays open.
        boolean pvpEnabled = plugin.getPVPToggleManager().isPVPEnabled(player);
        boolean canToggle = plugin.getPVPToggleManager().canTogglePVP(player);
        
        // 创建物品
        ItemStack enableItem = createEnableItem(pvpEnabled, canToggle);
        ItemStack disableItem = createDisableItem(pvpEnabled, canToggle);
        ItemStack statusItem = createStatusItem(pvpEnabled, canToggle, player);
        
        // 设置物品到槽位（11号=左侧，13号=中间，15号=右侧）
        gui.setItem(11, disableItem); // 左侧：关闭PVP
        // In the 27-slot (3×9) chest these are columns 3, 5 and 7 of the middle row;
        // handlePVPGUIClick matches 11 and 15 by number, so moving a button means changing both
        // places.
        gui.setItem(13, statusItem);  // 中间：状态显示
        gui.setItem(15, enableItem);  // 右侧：开启PVP
        
        // 打开GUI
        player.openInventory(gui);
    }
    
    /**
     * 打开游戏类型选择GUI
     */
    public void openGameTypeGUI(Player host, PVPGame game) {
        // The game object is stored in the holder so the click handler can get it back from the
        // open view.
        Inventory gui = Bukkit.createInventory(new GameTypeGUIHolder(game), 27, GAME_TYPE_GUI_TITLE);
        
        // 创建游戏类型按钮
        ItemStack ffaItem = createGameTypeItem(Material.DIAMOND_SWORD, "§e§l单人对战", "§7每个人各自为战，最后存活者获胜");
        ItemStack oneVsMany = createGameTypeItem(Material.GOLDEN_SWORD, "§e§l1v多", "§71人对抗其他所有人");
        ItemStack twoVsMany = createGameTypeItem(Material.IRON_SWORD, "§e§l2v多", "§72人队伍对抗其他所有人");
        ItemStack randomThree = createGameTypeItem(Material.NETHERITE_SWORD, "§e§l随机分成3组", "§7随机分成3个队伍进行对抗");
        ItemStack randomTwo = createGameTypeItem(Material.STONE_SWORD, "§e§l随机分成两组", "§7随机分成2个队伍进行对抗");
        
        // 设置物品到槽位（10=单人对战, 12=1v多, 14=2v多, 16=随机分成3组, 22=随机分成两组）
        gui.setItem(10, ffaItem);
        // Slots 10/12/14/16 sit on the middle row and 22 is the centre of the bottom row; the
        // switch in handleGameTypeGUIClick must list the same numbers.
        gui.setItem(12, oneVsMany);
        gui.setItem(14, twoVsMany);
        gui.setItem(16, randomThree);
        gui.setItem(22, randomTwo);
        
        // 打开GUI
        host.openInventory(gui);
    }

    /**
     * 创建游戏类型选择物品
     */
    private ItemStack createGameTypeItem(Material material, String name, String description) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        
        // 设置名称
        meta.displayName(Component.text(name));
        
        // 设置描述
        List<Component> loreComponents = new ArrayList<>();
        // Lore holds exactly one line, the description text.
        loreComponents.add(Component.text(description));
        meta.lore(loreComponents);
        
        item.setItemMeta(meta);
        return item;
    }
    
    /**
     * 检查是否是PVP GUI
     */
    private boolean isPVPGUI(InventoryView view) {
        // A view without a top inventory cannot be one of these menus, so it is rejected before
        // getHolder is called.
        if (view.getTopInventory() == null) {
            return false;
        }
        
        // 检查InventoryHolder
        InventoryHolder holder = view.getTopInventory().getHolder();
        return holder instanceof PVPGUIHolder;
    }
    
    /**
     * 检查是否是游戏类型选择 GUI
     */
    private boolean isGameTypeGUI(InventoryView view) {
        if (view.getTopInventory() == null) {
            return false;
        }
        
        // 检查InventoryHolder
        InventoryHolder holder = view.getTopInventory().getHolder();
        return holder instanceof GameTypeGUIHolder;
    }
    
    /**
     * 创建开启PVP物品
     */
    private ItemStack createEnableItem(boolean pvpEnabled, boolean canToggle) {
        Material material;
        // The material only signals state (pane = already on, wool = clickable); the click handler
        // looks at the slot alone, so clicking the pane still calls setPVPEnabled(player, true).
        if (pvpEnabled) {
            material = Material.LIME_STAINED_GLASS_PANE; // 绿色玻璃板
        } else {
            material = Material.LIME_WOOL; // 绿色羊毛（可点击开启）
        }
        
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        
        // 设置名称
        if (pvpEnabled) {
            meta.displayName(Component.text("PVP已开启")
                    .color(NamedTextColor.GREEN)
                    .decoration(TextDecoration.BOLD, true));
        } else {
            meta.displayName(Component.text("§a§l开启PVP"));
        }
        
        // 设置描述
        List<Component> loreComponents = new ArrayList<>();
        if (pvpEnabled) {
            // An empty first lore line adds a gap under the name.
            loreComponents.add(Component.text(""));
            loreComponents.add(Component.text("PVP当前处于开启状态")
                    .color(NamedTextColor.GRAY));
            loreComponents.add(Component.text("你可以攻击其他玩家，也可能被攻击")
                    .color(NamedTextColor.GRAY));
        } else {
            loreComponents.add(Component.text(""));
            // canToggle only changes the text when PVP is off; if PVP is already on, the cooldown
            // is not mentioned on this button.
            if (canToggle) {
                loreComponents.add(Component.text("§7点击开启PVP"));
                loreComponents.add(Component.text("§7开启后你可以攻击其他玩家"));
                loreComponents.add(Component.text("§7但也可能被其他玩家攻击"));
            } else {
                loreComponents.add(Component.text("§c你正处于战斗状态"));
                loreComponents.add(Component.text("§c需要等待冷却时间结束后才能开启"));
            }
        }
        
        meta.lore(loreComponents);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * 创建关闭PVP物品
     */
    private ItemStack createDisableItem(boolean pvpEnabled, boolean canToggle) {
        Material material;
        // Mirror of createEnableItem with the condition inverted: the red pane marks PVP already
        // off, red wool marks the button that turns it off.
        if (!pvpEnabled) {
            material = Material.RED_STAINED_GLASS_PANE; // 红色玻璃板
        } else {
            material = Material.RED_WOOL; // 红色羊毛（可点击关闭）
        }
        
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        
        // 设置名称
        if (!pvpEnabled) {
            meta.displayName(Component.text("PVP已关闭")
                    .color(NamedTextColor.RED)
                    .decoration(TextDecoration.BOLD, true));
        } else {
            meta.displayName(Component.text("§c§l关闭PVP"));
        }
        
        // 设置描述
        List<Component> loreComponents = new ArrayList<>();
        if (!pvpEnabled) {
            loreComponents.add(Component.text(""));
            loreComponents.add(Component.text("PVP当前处于关闭状态")
                    .color(NamedTextColor.GRAY));
            loreComponents.add(Component.text("你无法攻击其他玩家，也不会被攻击")
                    .color(NamedTextColor.GRAY));
        } else {
            loreComponents.add(Component.text(""));
            // Wording depends on whether the cooldown still blocks a change, using the flag passed
            // in from openPVPGUI.
            if (canToggle) {
                loreComponents.add(Component.text("§7点击关闭PVP"));
                loreComponents.add(Component.text("§7关闭后你无法攻击其他玩家"));
                loreComponents.add(Component.text("§7也不会被其他玩家攻击"));
            } else {
                loreComponents.add(Component.text("§c你正处于战斗状态"));
                loreComponents.add(Component.text("§c需要等待冷却时间结束后才能关闭"));
            }
        }
        
        meta.lore(loreComponents);
        item.setItemMeta(meta);
        return item;
    }
    
    /**
     * 创建状态显示物品（中间的纸）
     */
    private ItemStack createStatusItem(boolean pvpEnabled, boolean canToggle, Player player) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        
        // 设置名称
        if (pvpEnabled) {
            meta.displayName(Component.text("§a当前状态: 开启"));
        } else {
            meta.displayName(Component.text("§c当前状态: 关闭"));
        }
        
        // 设置描述
        List<Component> loreComponents = new ArrayList<>();
        // The countdown appears only when PVP is on and locked; e.g. pvpEnabled=false,
        // canToggle=false falls to the else branch and shows the generic hint with no time.
        if (!canToggle && pvpEnabled) {
            // The remaining time is fetched again here instead of being passed in, then formatted
            // by the toggle manager for display.
            long remaining = plugin.getPVPToggleManager().getRemainingCooldown(player);
            String timeStr = plugin.getPVPToggleManager().formatCooldown(remaining);
            loreComponents.add(Component.text(""));
            loreComponents.add(Component.text("§c战斗冷却中..."));
            loreComponents.add(Component.text("§7剩余时间: §e" + timeStr));
        } else {
            loreComponents.add(Component.text(""));
            loreComponents.add(Component.text("§7点击左右按钮切换PVP状态"));
        }
        
        meta.lore(loreComponents);
        item.setItemMeta(meta);
        return item;
    }
    
    // 监听GUI点击事件
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks from non-player entities are ignored; every other inventory is left untouched
        // because neither holder check matches.
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        
        Player player = (Player) event.getWhoClicked();
        
        // 检查是哪个GUI
        if (isPVPGUI(event.getView())) {
            handlePVPGUIClick(event, player);
        } else if (isGameTypeGUI(event.getView())) {
            handleGameTypeGUIClick(event, player);
        }
    }
    
    /**
     * 处理 PVP GUI 点击
     */
    private void handlePVPGUIClick(InventoryClickEvent event, Player player) {
        // 取消事件，防止拿走物品
        event.setCancelled(true);
        
        // 检查点击的是否是top inventory
        if (event.getClickedInventory() != event.getView().getTopInventory()) {
            return;
        }
        
        ItemStack clickedItem = event.getCurrentItem();
        // Empty slots in the 27-slot menu do nothing.
        if (clickedItem == null || clickedItem.getType() == Material.AIR) {
            return;
        }
        
        int slot = event.getSlot();
        // Checked again at click time because the cooldown may have started or ended since the
        // menu was built.
        boolean canToggle = plugin.getPVPToggleManager().canTogglePVP(player);
        
        if (slot == 11) { // 左侧 - 关闭PVP
            if (!canToggle) {
                long remaining = plugin.getPVPToggleManager().getRemainingCooldown(player);
                player.sendMessage(Component.text("§c你正处于战斗状态，需要等待 " + 
                        plugin.getPVPToggleManager().formatCooldown(remaining) + " 后才能关闭PVP"));
                // The menu is closed even on refusal, so the player must reopen it to try again.
                player.closeInventory();
                return;
            }
            
            plugin.getPVPToggleManager().setPVPEnabled(player, false);
            player.sendMessage(Component.text("§aPVP已关闭! 你现在无法攻击其他玩家，也不会被攻击。"));
            // Closing after the change means the outdated items are never shown; reopening
            // rebuilds them from the new state.
            player.closeInventory();
            
        } else if (slot == 15) { // 右侧 - 开启PVP
            if (!canToggle) {
                long remaining = plugin.getPVPToggleManager().getRemainingCooldown(player);
                player.sendMessage(Component.text("§c你正处于战斗状态，需要等待 " + 
                        plugin.getPVPToggleManager().formatCooldown(remaining) + " 后才能开启PVP"));
                player.closeInventory();
                return;
            }
            
            plugin.getPVPToggleManager().setPVPEnabled(player, true);
            player.sendMessage(Component.text("§aPVP已开启! 你现在可以攻击其他玩家，但也可能被攻击。"));
            player.closeInventory();
        }
        // 中间状态物品不需要处理
    }
    
    /**
     * 处理游戏类型选择 GUI 点击
     */
    private void handleGameTypeGUIClick(InventoryClickEvent event, Player player) {
        // 取消事件，防止拿走物品
        event.setCancelled(true);
        
        // 检查点击的是否是top inventory
        if (event.getClickedInventory() != event.getView().getTopInventory()) {
            return;
        }
        
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType() == Material.AIR) {
            return;
        }
        
        // 获取游戏实例
        InventoryHolder holder = event.getView().getTopInventory().getHolder();
        if (!(holder instanceof GameTypeGUIHolder)) {
            return;
        }
        
        PVPGame game = ((GameTypeGUIHolder) holder).getGame();
        
        // Stays null for any slot not listed in the switch, such as 11 or 13, so such clicks do
        // nothing and the menu remains open.
        PVPGame.GameType gameType = null;
        int slot = event.getSlot();
        
        // 根据槽位确定游戏类型
        switch (slot) {
            case 10:
                gameType = PVPGame.GameType.FREE_FOR_ALL;
                break;
            case 12:
                gameType = PVPGame.GameType.ONE_VS_MANY;
                break;
            case 14:
                gameType = PVPGame.GameType.TWO_VS_MANY;
                break;
            case 16:
                gameType = PVPGame.GameType.RANDOM_THREE;
                break;
            case 22:
                gameType = PVPGame.GameType.RANDOM_TWO;
                break;
        }
        
        if (gameType != null) {
            // 开始游戏
            plugin.getGameManager().startGame(game, gameType);
            player.sendMessage("§a已选择游戏类型: §6" + gameType.getDisplayName());
            player.closeInventory();
        }
    }
    
    // 防止拖动物品
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // Any drag is cancelled while either menu is the top inventory, even if it touches only
        // the player's own slots.
        if (isPVPGUI(event.getView()) || isGameTypeGUI(event.getView())) {
            event.setCancelled(true);
        }
    }
    
    // 防止其他容器（如漏斗）向GUI移动物品
    @EventHandler
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        // Blocks automated transfers such as hoppers from putting items into inventories whose
        // holder is one of the menu tags.
        if (event.getDestination() != null) {
            InventoryHolder holder = event.getDestination().getHolder();
            if (holder instanceof PVPGUIHolder || holder instanceof GameTypeGUIHolder) {
                event.setCancelled(true);
            }
        }
    }
    
    /**
     * 发送PVP关闭消息给攻击者
     */
    public void sendPVPDisabledMessage(Player attacker, Player target) {
        // Sent as two separate chat lines: the notice and then a clickable button.
        Component message = Component.text("§c对方未开启PVP");
        
        // 创建可点击的邀请按钮
        Component inviteButton = Component.text("§e[邀请对方开启PVP]")
                .clickEvent(ClickEvent.runCommand("/pvpinvite " + target.getName()))
                .hoverEvent(HoverEvent.showText(Component.text("§7点击邀请 " + target.getName() + " 开启PVP")));
        
        attacker.sendMessage(message);
        attacker.sendMessage(inviteButton);
    }
    
    /**
     * 发送邀请消息给被邀请人
     */
    public void sendInviteMessage(Player target, Player inviter) {
        Component message = Component.text("§e玩家 §6" + inviter.getName() + " §e邀请您打开PVP");
        
        // 创建可点击的按钮来打开PVP设置
        Component openButton = Component.text("§a[点击打开PVP设置]")
                .clickEvent(ClickEvent.runCommand("/pvp"))
                .hoverEvent(HoverEvent.showText(Component.text("§7点击打开PVP设置界面")));
        
        target.sendMessage(message);
        target.sendMessage(openButton);
    }
}
