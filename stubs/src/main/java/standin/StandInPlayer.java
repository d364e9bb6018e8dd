// Stand-in for a Paper server (no registry here serves one): an online player, who prints what they see.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uniqueId;
    private final boolean op;
    private final List<String> messages = new ArrayList<>();
    Location location;
    InventoryView openView;
    ItemStack itemInHand;
    boolean online = true;

    StandInPlayer(StandInServer server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = location;
        // the same id at every join, as an offline-mode server gives
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Each message this player got, as plain text without colour codes. */
    public List<String> getMessages() {
        return messages;
    }

    /** The inventory open on this player's screen, or null. */
    public StandInInventory getTopInventory() {
        return openView == null ? null : (StandInInventory) openView.getTopInventory();
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** As plugin.yml's permissions say: default true for everyone, op (or none given) for operators. */
    @Override
    public boolean hasPermission(String permission) {
        String given = server.permissionDefault(permission);
        // A default of "not op" lets operators in here, where Paper grants it only to players who
        // are not operators.
        return "true".equals(given) || op && !"false".equals(given);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean teleport(Location target) {
        // No PlayerTeleportEvent is fired and the move always succeeds here, unlike Paper, where a
        // cancelled event keeps the player in place.
        location = target;
        server.print("[" + name + "] teleported to " + target);
        return true;
    }

    @Override
    public void sendMessage(String message) {
        see(message);
    }

    /** Prints the text, then the command that each chat button in it runs. */
    @Override
    public void sendMessage(Component message) {
        StringBuilder text = new StringBuilder(plain(message));
        addButtons(message, text);
        see(text.toString());
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        StandInInventory shown = (StandInInventory) inventory;
        server.print("[" + name + "] opens " + plain(shown.getTitle()) + " (" + shown.getSize() + " slots)");
        for (int slot = 0; slot < shown.getSize(); slot++) {
            if (shown.getItem(slot) != null) {
                server.print("[" + name + "]   slot " + slot + ": " + describe(shown.getItem(slot)));
            }
        }
        // Paper fires InventoryOpenEvent and closes a view already open with InventoryCloseEvent;
        // this stub fires neither and just replaces the view.
        openView = () -> inventory;
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView != null) {
            server.print("[" + name + "] closes " + plain(getTopInventory().getTitle()));
            // No InventoryCloseEvent is fired here, unlike Paper.
            openView = null;
        }
    }

    private void see(String message) {
        String text = plain(message);
        messages.add(text);
        server.print("[" + name + "] " + text);
    }

    private static void addButtons(Component component, StringBuilder text) {
        ClickEvent click = component.clickEvent();
        if (click != null) {
            text.append("  <click: ").append(click.value()).append('>');
        }
        component.children().forEach(child -> addButtons(child, text));
    }

    /** Material, name and lore, as plain text. */
    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        StringBuilder text = new StringBuilder(item.getType().name());
        if (meta.displayName() != null) {
            text.append(" \"").append(plain(meta.displayName())).append('"');
        }
        if (meta.lore() != null) {
            meta.lore().stream().map(StandInPlayer::plain).filter(line -> !line.isEmpty())
                .forEach(line -> text.append(" | ").append(line));
        }
        return text.toString();
    }

    private static String plain(Component component) {
        return plain(PlainTextComponentSerializer.plainText().serialize(component));
    }

    /** Without the colour codes. */
    private static String plain(String text) {
        return text.replaceAll("§[0-9a-fk-or]", "");
    }
}
