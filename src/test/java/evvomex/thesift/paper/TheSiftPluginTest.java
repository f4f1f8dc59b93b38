package evvomex.thesift.paper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;

import org.bukkit.*;
import org.bukkit.event.block.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.*;
import org.junit.jupiter.params.*;
import org.junit.jupiter.params.provider.*;

class TheSiftPluginTest {
    /**
     * JUnit gives each test a new empty folder, so no config.yml carries over between tests.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(out, true));
        // JavaPlugin.load looks in this class loader for plugin.yml and the plug-in's main class.
        server = new Server(getClass().getClassLoader(), plugins);
    }

    // Types the lines split at "; " (stop disables the plug-in); each text split at " && " must print, in order.
    private void check(String lines, String expected) {
        out.reset();
        for (String line : lines.split("; ")) {
            // stop only calls onDisable; the server, its worlds and the player remain, so later
            // lines still run against them.
            if (line.equals("stop")) server.plugin.onDisable();
            else server.run(line);
        }
        // Each search starts where the previous snippet was found, not after its end; an empty
        // expected text splits into one empty snippet, found at 0, so nothing is checked; a
        // backslash followed by n becomes a line break.
        int at = 0;
        for (String text : expected.split(" && ")) {
            at = out.toString().indexOf(text.replace("\\n", "\n"), at);
            assertTrue(at >= 0, text + " is not in order in:\n" + out);
        }
    }

    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = '|', textBlock = """
            enable, disable | move 5 64 5; /sift; status; stop; tick 20; /sift; status | at the_sift 0.0 96.0 0.0, && at world 0.0 64.0 0.0,
            terrain | /sift; block 0 -64 0; block 0 73 0; block 0 74 0; block 0 75 0; block 0 76 0; block 0 77 0; block 2 78 3; block 1 78 0 | BEDROCK\\nDEEPSLATE\\nTUFF\\nPOLISHED_DEEPSLATE\\nSCULK\\nSCULK_CATALYST\\nAMETHYST_BLOCK\\nAIR\\n
            items | op; /sift give ichor; status | POTION x1 \u00a7dBottle of Ichor [Restores life with regeneration.] {thesift:sift_item=ichor_bottle}
            recipes | recipes | thesift:sift_rift, && thesift:ichor_bottle, && thesift:siftite_ingot, && thesift:soul_block, && thesift:siftite_sword, && thesift:siftite_pickaxe, && thesift:ichor_bucket,
            rift travel | op; /sift give; move 5 64 5; use; tick 19; use; status; tick 1; use; status | at the_sift 0.0 96.0 0.0, && at world 5.0 64.0 5.0,
            bucket | op; /sift give bucket; click 0 60 0 UP; block 0 61 0; /sift give bucket; hold 1; click 0 60 0 UP; status | holding BUCKET x1\\nWATER && 1: WATER_BUCKET
            portal from a rift | op; /sift give; /sift; move 0 80 0; /sift portal; click 1 78 0; block 0 79 0; block 1 79 0; block 2 79 0; status | REINFORCED_DEEPSLATE\\nPURPLE_STAINED_GLASS\\nREINFORCED_DEEPSLATE\\nSteve is at the_sift
            portal travel | /sift; move 0 80 0; /sift portal; move 0 79.5 0.5; tick 20; move 0 79.2 0.2; move 0 80.5 0; move 0 79.5 0.5 | at the_sift 0.0 79.2 0.2 && at the_sift 0.0 80.5 0.0 && Sift.\\nSteve is at world
            combat | hit the_sift:blub; craft thesift:siftite_sword; hit the_sift:blub the_sift:tamed | 1.0 damage && angry] && 5.0 damage && [the_sift:blub, the_sift:tamed]\\n
            drops | kill the_sift:sifter; kill the_sift:blub | drops 1: [ && Sifter Meat && drops 2: [ROTTEN_FLESH x1, SOUL_SOIL x1 \u00a7dSoul Block
            /sift, return | /sift return; status; /sift enter; tick 20; /sift return; sift | at world 0.0 64.0 0.0, && Rift into && You return && [console] Only players can use this command.
            /sift portal | /sift; /sift portal; block 0 78 0; move 0 85 0; /sift portal; block 0 79 0 | AMETHYST_BLOCK\\nSteve && BLOCK_PORTAL_TRIGGER at the_sift 0.0 78.0 0.0\\nPURPLE
            /sift give | /sift give; status; op; /sift give siftite; /sift give soul; /sift give other; status | slot 0\\neffects && item: other && siftite_ingot}\\n1: SOUL_SOIL && soul_block}\\n2: NETHER_STAR && sift_rift}\\neffects
            usage | /sift dance | [Steve] /sift [enter|return|portal|give <rift|ichor|bucket|siftite|soul>|reload]
            """)
    void job(String job, String lines, String expected) {
        check(lines, expected);
    }

    @Test
    void ichorBottleRegeneratesOnRightClicksAndIsUsedOneAtATime() {
        check("op; /sift give ichor", "");
        server.player.getItem(0).setAmount(2);
        // No console line makes a left click, so it is fired directly; the next status still
        // showing x2 checks that it used nothing.
        server.fire(new PlayerInteractEvent(server.player, Action.LEFT_CLICK_AIR, server.player.getItem(0), null, null, EquipmentSlot.HAND));
        check("status; use; status; use; /sift give ichor; swap; use; status", "0: POTION x2 && ITEM_BOTTLE_FILL && 0: POTION x1 && type=REGENERATION, duration=160, amplifier=0 && holding AIR && slot 0\\neffects");
    }

    @Test
    void naturalRiftAppearsOnlyNearAPlayerInTheSiftAndGoesAfter1200Ticks() {
        // At tick 11999, with the last 5999 ticks spent in the_sift, the list holds only the
        // player; at tick 12000 PORTAL particles show and a rift marker joins it.
        check("tick 6000; /sift; tick 5999; entities; tick 1; entities", "[Player at the_sift 0.0 96.0 0.0 []]\\n40 PORTAL && [the_sift:rift] invulnerable invisible marker]");
        // getLast finds the rift because Entity appends each new entity to its world's list.
        Location at = Bukkit.getWorld("the_sift").getEntities().getLast().getLocation();
        assertTrue(Math.abs(at.getBlock().getX()) <= 20 && Math.abs(at.getBlock().getZ()) <= 20);
        assertEquals(at.getWorld().getHighestBlockYAt(at) + 1, at.getBlock().getY());
        // 1200 ticks later, at tick 13200, the rift is gone and only the player is listed.
        check("tick 1199; entities; tick 1; entities", "invisible marker]\\ntick 13200\\n[Player at the_sift 0.0 96.0 0.0 []]");
    }

    @Test
    void reloadNeedsAdminAndChangesTheNextBottle() throws Exception {
        // writeString needs the TheSift folder to exist already, so this relies on the plug-in's
        // enable having made it.
        Files.writeString(plugins.toPath().resolve("TheSift/config.yml"), "ichor:\n  regeneration-seconds: 2\n");
        // The first reload comes before op, so the first bottle keeps 160 ticks; after the
        // operator's reload it gives 40, that is 2 seconds at 20 ticks each.
        check("/sift reload; op; /sift give ichor; use; status; /sift reload; /sift give ichor; use; status", "duration=160 && The Sift config reloaded. && duration=40");
    }
}
