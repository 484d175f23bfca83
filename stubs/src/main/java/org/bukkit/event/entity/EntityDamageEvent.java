// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent {

    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity damagee, DamageCause cause) { this.entity = damagee; this.cause = cause; }

    public Entity getEntity() { return entity; }

    public DamageCause getCause() { return cause; }

    /**
     * Holds only some of Bukkit's damage causes.
     */
    public enum DamageCause {
        BLOCK_EXPLOSION, CONTACT, CRAMMING, DRAGON_BREATH, DROWNING, ENTITY_ATTACK, ENTITY_EXPLOSION, FALL, FALLING_BLOCK, FIRE,
        FIRE_TICK, FLY_INTO_WALL, HOT_FLOOR, LAVA, LIGHTNING, MAGIC, POISON, PROJECTILE, STARVATION, SUFFOCATION, THORNS, VOID, WITHER
    }
}
