// Stand-in for the Paper API (no registry here serves paper-api): only what SyPVP calls.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile extends Entity {
    ProjectileSource getShooter();
}
