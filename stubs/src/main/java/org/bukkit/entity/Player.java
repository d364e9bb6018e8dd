// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.audience.Audience;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.projectiles.ProjectileSource;

public interface Player extends HumanEntity, CommandSender, ProjectileSource, Audience {
    UUID getUniqueId();

    Location getLocation();

    boolean teleport(Location location);

    boolean isOnline();
}
