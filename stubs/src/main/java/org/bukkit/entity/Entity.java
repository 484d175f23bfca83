// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.event.entity.EntityDamageEvent;

public interface Entity {
    UUID getUniqueId();

    String getName();

    String getCustomName();

    float getFallDistance();

    EntityDamageEvent getLastDamageCause();
}
