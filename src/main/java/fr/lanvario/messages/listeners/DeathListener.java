/*
 * Replaces vanilla player death messages with broadcasts built from the config. onPlayerDeath
 * clears the vanilla text. onEntityDeath then picks a config key from the player's last damage
 * cause and fills it with the victim's display name and, where known, a killer's name. It
 * translates '&' colour codes and broadcasts the result. onEntityDamageByEntity keeps a record of
 * the last player who hit each player, which expires after about ten seconds, so that lava and
 * fall deaths can be credited to that player. Mob kills are mapped to a key through the Mobs enum.
 */
package fr.lanvario.messages.listeners;

import fr.lanvario.messages.Main;
import fr.lanvario.messages.Strings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.projectiles.ProjectileSource;

public class DeathListener implements Listener {

    /**
     * Maps a victim's UUID to {attacking Player, hit time in epoch seconds as Long}. Only
     * player-on-player hits are stored. Any later entity hit on the victim, or the victim's death,
     * removes the entry.
     */
    private final Map<UUID, Object[]> lastDamagers = new HashMap<>();
    /**
     * Captured once at construction, so Main.INSTANCE must already be set. Every message key below
     * is read from this object.
     */
    private final FileConfiguration config = Main.INSTANCE.getConfig();

    @EventHandler
    private void onPlayerDeath(PlayerDeathEvent event) {
        // Null suppresses the vanilla message; onEntityDeath broadcasts the replacement.
        event.setDeathMessage(null);
    }

    @EventHandler
    private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Any entity hit clears the previous attacker first. So after a mob or non-player hit, a
        // following lava or fall death is no longer credited to a player.
        lastDamagers.remove(event.getEntity().getUniqueId());

        if (!(event.getDamager() instanceof Player))
            return;
        if (!(event.getEntity() instanceof Player))
            return;

        // Stores the attacker with a timestamp in seconds, overwriting any earlier hit on the same
        // victim.
        lastDamagers.put(event.getEntity().getUniqueId(), new Object[]{ event.getDamager(), System.currentTimeMillis() / 1000L });

        // Runs 205 ticks later (10 * 20 + 5, just over ten seconds at 20 ticks per second) and
        // drops the entry only if it is at least ten seconds old. Example: a hit at 100 s is
        // checked at about 110 s, 110 - 100 = 10 >= 10, so the entry is removed. If a second hit
        // at 105 s refreshed the entry, this task sees 5 and keeps it, and the second hit's own
        // task removes it near 115 s.
        Bukkit.getScheduler().runTaskLater(Main.INSTANCE, () -> {
            // The entry may already be gone because of a newer non-player hit or the victim's
            // death.
            if (!lastDamagers.containsKey(event.getEntity().getUniqueId()))
                return;

            Object[] lastDamager = lastDamagers.get(event.getEntity().getUniqueId());
            if (System.currentTimeMillis() / 1000L - (long) lastDamager[1] >= 10L) {
                lastDamagers.remove(event.getEntity().getUniqueId());
            }
        }, 10 * 20L + 5);
    }

    @EventHandler
    private void onEntityDeath(EntityDeathEvent event) {
        // Only players get a broadcast; other entity deaths are ignored.
        if (!(event.getEntity() instanceof Player)) return;

        Player player = (Player) event.getEntity();

        // Fallback used when there is no last damage cause, when no branch matches, or when a
        // matching branch assigns nothing.
        String msg = Strings.format(config.getString("deaths.generic"), player.getDisplayName());

        EntityDamageEvent damageEvent = event.getEntity().getLastDamageCause();

        // A NullPointerException or NoClassDefFoundError thrown inside this block is caught. msg
        // then keeps whatever value it had before the failing step.
        try {
            if (damageEvent != null) {
                EntityDamageEvent.DamageCause cause = damageEvent.getCause();

                if (damageEvent instanceof EntityDamageByEntityEvent) {
                    Entity damager = ((EntityDamageByEntityEvent) damageEvent).getDamager();

                    // Projectiles are credited to their shooter. Shooters that are not living
                    // entities, such as blocks, leave the generic message.
                    if (damager instanceof Projectile) {
                        ProjectileSource shooter = ((Projectile) damager).getShooter();

                        if (shooter instanceof LivingEntity) {
                            // For player shooters, potions, tridents and ender pearls each get
                            // their own key. Any other projectile gets the shot message, unless
                            // the shooter is the victim, in which case the generic message stays.
                            if (shooter instanceof Player) {
                                if (damager instanceof ThrownPotion) {
                                    msg = Strings.format(config.getString("player.magic"), player.getDisplayName(), ((Player) shooter).getDisplayName());
                                } else if (damager instanceof Trident) {
                                    msg = Strings.format(config.getString("player.trident"), player.getDisplayName(), ((Player) shooter).getDisplayName());
                                } else if (damager instanceof EnderPearl) {
                                    // An ender pearl death uses the ground message and names no
                                    // killer.
                                    msg = Strings.format(config.getString("deaths.ground"), player.getDisplayName());
                                } else if (!player.getUniqueId().equals(((Player) shooter).getUniqueId()))
                                    msg = Strings.format(config.getString("player.shot"), player.getDisplayName(), ((Player) shooter).getDisplayName());
                            } else {
                                // Mob shooters are resolved by their type through
                                // getMessageByEntity.
                                msg = getMessageByEntity(player, (LivingEntity) shooter);
                            }
                        }
                    } else if (damager instanceof LivingEntity) {
                        if (damager instanceof Player) {
                            msg = Strings.format(config.getString("player.slain"), player.getDisplayName(), ((Player) damager).getDisplayName());
                        } else if (damager instanceof Creeper && ((Creeper) damager).isPowered()) {
                            // A powered creeper has its own key; an unpowered creeper goes through
                            // the mob lookup below.
                            msg = Strings.format(config.getString("mobs.charged-creeper"), player.getDisplayName());
                        } else {
                            msg = getMessageByEntity(player, (LivingEntity) damager);
                        }
                    } else if (cause.equals(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION)) { // if not, an entity exploded near the player
                        // Non-living damagers are told apart by cause first. An exploding firework
                        // gets the firework key, and any other entity explosion gets the exploded
                        // key.
                        if (damager instanceof Firework) {
                            msg = Strings.format(config.getString("deaths.firework"), player.getDisplayName());
                        } else {
                            msg = Strings.format(config.getString("deaths.exploded"), player.getDisplayName());
                        }
                    } else if (cause.equals(EntityDamageEvent.DamageCause.FALLING_BLOCK)) {
                        // Under the FALLING_BLOCK cause the damager is cast to FallingBlock. Only
                        // anvils change the message; other falling blocks keep the generic one.
                        if (((FallingBlock) damager).getBlockData().getMaterial().equals(Material.ANVIL))
                            msg = Strings.format(config.getString("deaths.anvil"), player.getDisplayName());
                    } else if (damager instanceof AreaEffectCloud) { // dragon breath
                        // Only clouds whose source is the ender dragon get the dragon-breath key;
                        // other clouds keep the generic message.
                        if (((AreaEffectCloud) damager).getSource() instanceof EnderDragon)
                            msg = Strings.format(config.getString("deaths.dragon-breath"), player.getDisplayName());
                    } else if (damager instanceof LightningStrike) {
                        msg = Strings.format(config.getString("deaths.lightning"), player.getDisplayName());
                    } else if (cause.equals(EntityDamageEvent.DamageCause.THORNS)) {
                        // The thorns message names only the victim, not the wearer of the armour.
                        msg = Strings.format(config.getString("player.thorns"), player.getDisplayName());
                    }
                } else if (damageEvent instanceof EntityDamageByBlockEvent) {
                    // For block damage, the damaging block may be null, so each use checks for
                    // null before reading the block's type.
                    Block damager = ((EntityDamageByBlockEvent) damageEvent).getDamager();

                    switch (cause) {
                        case CONTACT:
                            if (damager != null && damager.getType().equals(Material.CACTUS))
                                msg = Strings.format(config.getString("deaths.cactus"), player.getDisplayName());
                            else if (damager != null && damager.getType().equals(Material.SWEET_BERRY_BUSH))
                                msg = Strings.format(config.getString("deaths.sweet-berry-bush"), player.getDisplayName());
                            break;
                        case LAVA:
                            // A player who hit the victim within roughly the last ten seconds is
                            // credited with the lava death.
                            if (lastDamagers.containsKey(player.getUniqueId())) {
                                // Entries only ever hold a Player at index 0, so this cast holds.
                                Player killer = (Player) lastDamagers.get(player.getUniqueId())[0];
                                msg = Strings.format(config.getString("player.lava"), player.getDisplayName(), killer.getDisplayName());
                            } else {
                                msg = Strings.format(config.getString("deaths.lava"), player.getDisplayName());
                            }
                            break;
                        case VOID:
                            msg = Strings.format(config.getString("deaths.void"), player.getDisplayName());
                            break;
                        case HOT_FLOOR:
                            msg = Strings.format(config.getString("deaths.magma"), player.getDisplayName());
                        case BLOCK_EXPLOSION: // if damager == null
                            // A block explosion with no damaging block attached uses the
                            // game-design key.
                            if (damager == null)
                                msg = Strings.format(config.getString("deaths.game-design"), player.getDisplayName());
                    }
                } else {
                    switch (cause) {
                        case FALL:
                            // A fall after a tracked player hit credits that player as the
                            // thrower, whatever the fall height. If the stored player is null, the
                            // generic message stays.
                            if (lastDamagers.containsKey(player.getUniqueId())) {
                                Object[] lastDamager = lastDamagers.get(player.getUniqueId());
                                Player killer = (Player) lastDamager[0];

                                if (killer != null)
                                    msg = Strings.format(config.getString("player.thrown"), player.getDisplayName(), killer.getDisplayName());
                            } else if (player.getFallDistance() > 5.0F) {
                                // For untracked falls, a fall distance above 5.0 uses the fall
                                // key, and 5.0 or less uses the ground key.
                                msg = Strings.format(config.getString("deaths.fall"), player.getDisplayName()); // more than 5 blocks
                            } else {
                                msg = Strings.format(config.getString("deaths.ground"), player.getDisplayName());
                            }

                            break;
                        case FIRE:
                            // Each remaining cause maps to one deaths.* key; any cause not listed
                            // keeps the generic message.
                            msg = Strings.format(config.getString("deaths.in-fire"), player.getDisplayName());

                            break;
                        case FIRE_TICK:
                            msg = Strings.format(config.getString("deaths.on-fire"), player.getDisplayName());

                            break;
                        case FLY_INTO_WALL:
                            msg = Strings.format(config.getString("deaths.fly-into-wall"), player.getDisplayName());

                            break;
                        case SUFFOCATION:
                            msg = Strings.format(config.getString("deaths.suffocation"),  player.getDisplayName());

                            break;
                        case STARVATION:
                            msg = Strings.format(config.getString("deaths.starvation"), player.getDisplayName());

                            break;
                        case DROWNING:
                            msg = Strings.format(config.getString("deaths.drown"), player.getDisplayName());

                            break;
                        case MAGIC:
                            msg = Strings.format(config.getString("deaths.magic"), player.getDisplayName());

                            break;
                        case POISON:
                            msg = Strings.format(config.getString("deaths.poison"), player.getDisplayName());

                            break;
                        case WITHER:
                            msg = Strings.format(config.getString("deaths.wither"), player.getDisplayName());

                            break;
                        case CRAMMING:
                            msg = Strings.format(config.getString("deaths.cramming"), player.getDisplayName());
                    }
                }
            }
        } catch (NullPointerException e) {
            // Logged without a stack trace. msg keeps its last value and is still broadcast below.
            Bukkit.getLogger().severe("An error occurred while parsing config.yml data!");
        } catch (NoClassDefFoundError ce) {
            // simply do it for versions not supporting a mob
        }

        // '&' codes in the config text become colour codes before the message goes to everyone
        // online.
        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', msg));
        // Clears the attacker record so that the player's next life does not inherit it.
        lastDamagers.remove(player.getUniqueId());
    }

    /**
     * Builds the message for a mob killer. A known mob type without a custom name uses its own
     * mobs.* key; anything else uses the generic mob key with the entity's name.
     */
    private String getMessageByEntity(final Player player, final LivingEntity entity) {
        // Matches by simple class name. It drops the first five characters of the runtime class
        // name (an implementation class named CraftZombie becomes Zombie) and compares the rest
        // with each resolved Mobs class in declaration order. Entries with a null class never
        // match.
        Optional<Mobs> optionalMob = Arrays.stream(Mobs.values()).filter(m -> m.entityClass != null && m.entityClass.getSimpleName().equals(entity.getClass().getSimpleName().substring(5))).findFirst();

        // A custom name forces the generic key, so that the given name is shown.
        if (optionalMob.isPresent() && entity.getCustomName() == null) {
            Mobs mob = optionalMob.get();
            // Turns the enum name into a key, for example CAVE_SPIDER becomes mobs.cave-spider.
            String key = "mobs." + mob.toString().toLowerCase().replace("_", "-");

            return Strings.format(config.getString(key), player.getDisplayName());
        } else {
            return Strings.format(config.getString("mobs.generic"), player.getDisplayName(), entity.getName());
        }
    }

    /**
     * Mob types that have their own config keys, each holding its Bukkit entity interface resolved
     * by name.
     */
    private enum Mobs {
        BEE("org.bukkit.entity.Bee"),
        BLAZE("org.bukkit.entity.Blaze"),
        CAVE_SPIDER("org.bukkit.entity.CaveSpider"),
        CREEPER("org.bukkit.entity.Creeper"),
        DOLPHIN("org.bukkit.entity.Dolphin"),
        DROWNED("org.bukkit.entity.Drowned"),
        ELDER_GUARDIAN("org.bukkit.entity.ElderGuardian"),
        ENDER_DRAGON("org.bukkit.entity.EnderDragon"),
        ENDERMAN("org.bukkit.entity.Enderman"),
        ENDERMITE("org.bukkit.entity.Endermite"),
        EVOKER("org.bukkit.entity.Evoker"),
        GHAST("org.bukkit.entity.Ghast"),
        GUARDIAN("org.bukkit.entity.Guardian"),
        HUSK("org.bukkit.entity.Husk"),
        HOGLIN("org.bukkit.entity.Hoglin"),
        IRON_GOLEM("org.bukkit.entity.IronGolem"),
        LLAMA("org.bukkit.entity.Llama"),
        MAGMA_CUBE("org.bukkit.entity.MagmaCube"),
        PANDA("org.bukkit.entity.Panda"),
        PHANTOM("org.bukkit.entity.Phantom"),
        PIG_ZOMBIE("org.bukkit.entity.PigZombie"),
        PIGLIN("org.bukkit.entity.Piglin"),
        PILLAGER("org.bukkit.entity.Pillager"),
        POLAR_BEAR("org.bukkit.entity.PolarBear"),
        RAVAGER("org.bukkit.entity.Ravager"),
        SHULKER("org.bukkit.entity.Shulker"),
        SILVERFISH("org.bukkit.entity.Silverfish"),
        SKELETON("org.bukkit.entity.Skeleton"),
        SLIME("org.bukkit.entity.Slime"),
        SPIDER("org.bukkit.entity.Spider"),
        STRAY("org.bukkit.entity.Stray"),
        VEX("org.bukkit.entity.Vex"),
        VINDICATOR("org.bukkit.entity.Vindicator"),
        WITCH("org.bukkit.entity.Witch"),
        WITHER_SKELETON("org.bukkit.entity.WitherSkeleton"),
        WITHER("org.bukkit.entity.Wither"),
        WOLF("org.bukkit.entity.Wolf"),
        ZOGLIN("org.bukkit.entity.Zoglin"),
        ZOMBIE("org.bukkit.entity.Zombie"),
        ZOMBIE_VILLAGER("org.bukkit.entity.ZombieVillager"),
        GENERIC("");

        /**
         * Null for GENERIC or when the named class is absent from the running server, which leaves
         * that entry out of matching.
         */
        private Class<?> entityClass;

        Mobs(String className) {
            if (className != null && className.isEmpty()) {
                this.entityClass = null;
            } else {
                try {
                    // The class is resolved from a string, so a type missing from the server API
                    // throws ClassNotFoundException. That exception is caught below instead of
                    // breaking enum initialisation.
                    this.entityClass = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    this.entityClass = null;
                }
            }
        }
    }

}
