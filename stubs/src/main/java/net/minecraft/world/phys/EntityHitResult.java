// Stand-in for Minecraft (not served here): the entity a use aimed at.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/**
 * Holds only the entity; Minecraft's class also extends HitResult with a hit location.
 */
public record EntityHitResult(Entity entity) {}
