// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityDamageByBlockEvent extends EntityDamageEvent {

    private final Block damager;

    public EntityDamageByBlockEvent(Block damager, Entity damagee, DamageCause cause) { super(damagee, cause); this.damager = damager; }

    public Block getDamager() { return damager; }
}
