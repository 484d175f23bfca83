// Stand-in for a server's entities: each class is "Craft" and the name of the interface that it stands for.
package org.bukkit.craftbukkit.entity;

import java.util.UUID;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.projectiles.ProjectileSource;

public class CraftEntity implements Entity {

    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    public String customName;
    public float fallDistance;
    public EntityDamageEvent lastDamageCause;

    public CraftEntity(String name) { this.name = name; }

    /**
     * Takes the class name minus "Craft", such as "EnderDragon"; a real server gives a translated
     * name like "Ender Dragon".
     */
    public CraftEntity() { name = getClass().getSimpleName().substring(5); }

    public UUID getUniqueId() { return uniqueId; }

    /**
     * Custom names replace player names too, unlike Bukkit's Player.getName.
     */
    public String getName() { return customName != null ? customName : name; }

    public String getCustomName() { return customName; }

    public float getFallDistance() { return fallDistance; }

    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }

    public static class CraftLivingEntity extends CraftEntity implements LivingEntity {
        public CraftLivingEntity(String name) { super(name); }

        CraftLivingEntity() {}
    }

    public static class CraftPlayer extends CraftLivingEntity implements Player {
        public CraftPlayer(String name) { super(name); }

        /**
         * Always the name here; a real server lets plug-ins set it apart.
         */
        public String getDisplayName() { return getName(); }
    }

    public static class CraftCreeper extends CraftLivingEntity implements Creeper {
        private final boolean powered;

        public CraftCreeper(boolean powered) { this.powered = powered; }

        public boolean isPowered() { return powered; }
    }

    public static class CraftEnderDragon extends CraftLivingEntity implements EnderDragon {}

    public static class CraftProjectile extends CraftEntity implements Projectile {
        private final ProjectileSource shooter;

        public CraftProjectile(ProjectileSource shooter) { this.shooter = shooter; }

        public ProjectileSource getShooter() { return shooter; }
    }

    public static class CraftTrident extends CraftProjectile implements Trident { public CraftTrident(ProjectileSource shooter) { super(shooter); } }

    public static class CraftThrownPotion extends CraftProjectile implements ThrownPotion { public CraftThrownPotion(ProjectileSource shooter) { super(shooter); } }

    public static class CraftEnderPearl extends CraftProjectile implements EnderPearl { public CraftEnderPearl(ProjectileSource shooter) { super(shooter); } }

    public static class CraftFirework extends CraftEntity implements Firework {}

    public static class CraftLightningStrike extends CraftEntity implements LightningStrike {}

    public static class CraftFallingBlock extends CraftEntity implements FallingBlock {
        private final BlockData blockData;

        public CraftFallingBlock(BlockData blockData) { this.blockData = blockData; }

        public BlockData getBlockData() { return blockData; }
    }

    public static class CraftAreaEffectCloud extends CraftEntity implements AreaEffectCloud {
        private final ProjectileSource source;

        public CraftAreaEffectCloud(ProjectileSource source) { this.source = source; }

        public ProjectileSource getSource() { return source; }
    }
}
