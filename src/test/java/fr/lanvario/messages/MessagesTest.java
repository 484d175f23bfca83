/*
 * Loads the plug-in from target/classes into the stub CraftServer in a fresh temporary folder. It
 * checks the exact text the plug-in broadcasts for joins, quits and deaths, and the config file it
 * writes or keeps. A static handler on the Bukkit logger copies each logged message into lines, so
 * broadcasts and logged errors are captured alike. Each test calls start first, since start
 * creates the server that join, quit, damage and die use.
 */
package fr.lanvario.messages;

import static java.util.Arrays.asList;
import static org.bukkit.Material.*;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftEntity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MessagesTest {

    /**
     * Static because its handler is added once; start and death clear it.
     */
    private static final List<String> lines = new ArrayList<>();

    static {
        // Set before any plug-in loads, so bStats skips its relocation check.
        System.setProperty("bstats.relocatecheck", "false");
        Bukkit.getLogger().addHandler(new StreamHandler() {
            public void publish(LogRecord record) { lines.add(record.getMessage()); }
        });
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CraftServer server;
    /**
     * JUnit makes a new instance per test, so these players carry no earlier damage.
     */
    private final CraftPlayer alex = new CraftPlayer("Alex"), bob = new CraftPlayer("Bob");

    /**
     * Writes config, if given, into the data folder the plug-in will use, then loads the plug-in
     * and clears lines so that messages from enabling are not asserted.
     */
    private Path start(String config) throws Exception {
        Path file = folder.getRoot().toPath().resolve("plugins/Messages/config.yml");
        if (config != null)
            Files.write(Files.createDirectories(file.getParent()).resolve("config.yml"), config.getBytes());
        server = new CraftServer(folder.getRoot());
        server.load(new File("target/classes"));
        lines.clear();
        return file;
    }

    /**
     * A null event kills Alex with no new damage. Otherwise the event becomes its entity's last
     * damage cause and that entity, which must be a CraftPlayer, dies. Errors logged before the
     * broadcast come first in the result.
     */
    private String death(EntityDamageEvent cause) {
        lines.clear();
        if (cause != null)
            server.damage(cause);
        server.die(cause == null ? alex : (CraftPlayer) cause.getEntity());
        return String.join("\n", lines);
    }

    private EntityDamageEvent by(CraftEntity damager, DamageCause cause) { return new EntityDamageByEntityEvent(damager, alex, cause); }

    private EntityDamageEvent block(Material block, DamageCause cause) { return new EntityDamageByBlockEvent(block, alex, cause); }

    private EntityDamageEvent cause(DamageCause cause) { return new EntityDamageEvent(alex, cause); }

    @Test
    public void enableWritesTheDefaultConfigAndBStatsConfig() throws Exception {
        Path file = start(null);
        assertEquals(Files.readAllLines(Paths.get("target/classes/config.yml")), Files.readAllLines(file));
        // From plugins/Messages/config.yml this resolves to plugins/bStats/config.yml.
        assertTrue(Files.exists(file.resolveSibling("../bStats/config.yml")));
    }

    @Test
    public void joinAndQuitReplaceMinecraftMessages() throws Exception {
        start(null);
        server.join(alex);
        server.quit(bob);
        assertEquals(asList("§a+ §7Alex", "§c- §7Bob"), lines);
    }

    @Test
    public void deathMessageFollowsTheLastDamageCause() throws Exception {
        start(null);
        CraftPlayer steve = new CraftPlayer("Steve");
        steve.fallDistance = 6;
        CraftCreeper george = new CraftCreeper(false);
        george.customName = "George";
        // Each pair is a damage event, or null for none, and the text expected after the name.
        // Steve's fall distance of 6 sets his FALL row apart from Alex's later one at 0.
        Object[] rows = {
            null, "died",
            by(bob, ENTITY_ATTACK), "was slain by §eBob",
            by(new CraftProjectile(bob), PROJECTILE), "was shot by §eBob",
            by(new CraftProjectile(alex), PROJECTILE), "died",
            by(new CraftTrident(bob), PROJECTILE), "was impaled by §eBob",
            by(new CraftThrownPotion(bob), MAGIC), "was killed by §eBob §7with magic",
            by(new CraftEnderPearl(alex), FALL), "hit the ground",
            by(new CraftEnderDragon(), ENTITY_ATTACK), "was slain by the Ender Dragon",
            by(new CraftLivingEntity("Zombie"), ENTITY_ATTACK), "was slain by §cZombie",
            by(george, ENTITY_EXPLOSION), "was slain by §cGeorge",
            by(new CraftCreeper(true), ENTITY_EXPLOSION), "was blown up by a charged Creeper",
            by(new CraftProjectile(new CraftLivingEntity("Skeleton")), PROJECTILE), "was slain by §cSkeleton",
            by(new CraftEntity(), ENTITY_EXPLOSION), "blew up",
            by(new CraftFirework(), ENTITY_EXPLOSION), "went off with a bang",
            by(new CraftFallingBlock(ANVIL), FALLING_BLOCK), "was squashed by an anvil",
            by(new CraftAreaEffectCloud(new CraftEnderDragon()), DRAGON_BREATH), "was roasted in dragon breath",
            by(new CraftLightningStrike(), LIGHTNING), "was struck by lightning",
            by(new CraftEntity(), THORNS), "was killed by thorns",
            block(CACTUS, CONTACT), "was pricked to death",
            block(SWEET_BERRY_BUSH, CONTACT), "was poked by a berry bush",
            block(Material.LAVA, DamageCause.LAVA), "swam in lava",
            block(null, VOID), "fell out of the world",
            block(MAGMA_BLOCK, HOT_FLOOR), "found the floor was lava",
            block(null, BLOCK_EXPLOSION), "was killed by game design",
            new EntityDamageEvent(steve, FALL), "fell from a high place",
            cause(FALL), "hit the ground",
            cause(FIRE), "went up in flames",
            cause(FIRE_TICK), "burned to death",
            cause(FLY_INTO_WALL), "hit a wall",
            cause(SUFFOCATION), "suffocated",
            cause(STARVATION), "starved",
            cause(DROWNING), "drowned",
            cause(MAGIC), "was killed by magic",
            cause(POISON), "was poisoned",
            cause(WITHER), "withered away",
            cause(CRAMMING), "was squished",
        };
        for (int i = 0; i < rows.length; i += 2) {
            EntityDamageEvent cause = (EntityDamageEvent) rows[i];
            // For example, the null row expects "§7Alex died" and Steve's row expects "§7Steve
            // fell from a high place".
            assertEquals("§7" + (cause == null ? alex : cause.getEntity()).getName() + " " + rows[i + 1], death(cause));
        }
    }

    @Test
    public void attackerIsKeptUntilAnotherHitTheDeathOrTenSeconds() throws Exception {
        start(null);
        server.damage(by(bob, ENTITY_ATTACK));
        // Bob's earlier hit is still remembered, so the lava death names him.
        assertEquals("§7Alex swam in lava to escape §eBob", death(block(Material.LAVA, DamageCause.LAVA)));
        // That death forgot Bob, so this fall names no one.
        assertEquals("§7Alex hit the ground", death(cause(FALL)));
        server.damage(by(bob, ENTITY_ATTACK));
        assertEquals("§7Alex was doomed to fall by §eBob", death(cause(FALL)));
        server.damage(by(bob, ENTITY_ATTACK));
        // The Zombie's hit replaces Bob, and the fall below names no attacker.
        server.damage(by(new CraftLivingEntity("Zombie"), ENTITY_ATTACK));
        assertEquals("§7Alex hit the ground", death(cause(FALL)));
        server.damage(by(bob, ENTITY_ATTACK));
        // Ten seconds plus a 300 ms margin, after which Bob's hit no longer counts.
        Thread.sleep(10_300);
        assertEquals("§7Alex hit the ground", death(cause(FALL)));
    }

    @Test
    public void editedConfigIsKeptAndMissingTextsLogAnError() throws Exception {
        // join and deaths.drown are present but empty, and the other texts are missing.
        Path file = start("join:\ndeaths:\n  drown:");
        server.join(alex);
        // Only the error is captured, so the join itself broadcasts nothing.
        assertEquals(asList("An error occurred while fetching config.yml data!"), lines);
        // The plug-in leaves an existing config as written.
        assertEquals(asList("join:", "deaths:", "  drown:"), Files.readAllLines(file));
        // The drowning text is empty, so a parse error is logged and the generic "died" text
        // follows.
        assertEquals("An error occurred while parsing config.yml data!\n§7Alex died", death(cause(DROWNING)));
    }
}
