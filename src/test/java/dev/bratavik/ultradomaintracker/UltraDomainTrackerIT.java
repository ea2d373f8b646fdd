package dev.bratavik.ultradomaintracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInProxy;

/**
 * Runs the built jar in the stand-in proxy, which can be started once per JVM, so the tests
 * share it and run in order; the reload test leaves a broken file on disk and new domains in force.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UltraDomainTrackerIT {

    @TempDir
    static File folder;
    static File configFile;
    static ByteArrayOutputStream output = new ByteArrayOutputStream();
    static StandInProxy proxy;
    static String startOutput;

    @BeforeAll
    static void start() throws IOException {
        // The jar must already be built under target, and its config lands under the temporary
        // folder's plugins directory.
        proxy = new StandInProxy(new File(folder, "plugins"), new PrintStream(output, true), new File("target/UltraDomainTracker.jar"));
        // Taken before any run resets the buffer, so the start-up message survives for
        // startWritesDefaultConfig.
        startOutput = output.toString();
        configFile = new File(folder, "plugins/UltraDomainTracker/config.yml");
        // This login is the first counted join for play.example.com.
        proxy.handle("login staff play.example.com ultradomaintracker.viewstats ultradomaintracker.reload ultradomaintracker.usedebug");
        proxy.handle("login guest other.example.net");
    }

    static String run(String line) {
        // Cleared first so the result holds only this line's messages.
        output.reset();
        proxy.handle(line);
        return output.toString();
    }

    static Configuration onDisk() throws IOException {
        return ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
    }

    @Test
    @Order(1)
    void startWritesDefaultConfig() throws IOException {
        assertEquals(1, onDisk().getInt("config-version"));
        assertTrue(startOutput.contains("CONSOLE: [UltraDomainTracker] Plugin Started!"), startOutput);
    }

    @Test
    @Order(2)
    void joinsAreCountedPerTrackedDomain() throws IOException {
        run("login player2 play.example.com");
        // 2 is the staff login from start plus player2, and the dots of a domain become
        // underscores in its key.
        assertEquals(2, onDisk().getInt("domain.play_example_com"));
        assertFalse(onDisk().contains("domain.other_example_net"));
    }

    @Test
    @Order(3)
    void reloadAppliesEditsAndReportsFailure() throws IOException {
        // Keeps the count of 2 and adds two domains; quiet.example.org never gets a login, which
        // domainStatsShowsTotals relies on for its 0.
        write("config-version: 1\nmsg-prefix: '&8[&aDT&8]'\ndomains:\n- play.example.com\n- new.example.org\n- quiet.example.org\n"
                + "domain:\n  play_example_com: 2\n");
        assertTrue(run("staff /udt reload").contains("staff: [DT] Successfully reloaded config."));
        run("login player3 new.example.org");
        // A count of 1 for a domain that only the edit added shows the reload took effect.
        assertEquals(1, onDisk().getInt("domain.new_example_org"));
        assertEquals("guest: You do not have permission to use this command.\n", run("guest /udt reload"));

        // The flow sequence is unclosed, so loading fails and the config from the last good reload
        // stays in force for later tests.
        write("domains: [unclosed\n");
        assertTrue(run("staff /udt reload").contains("staff: [DT] Failed to reload config."));
    }

    @Test
    @Order(4)
    void domainStatsShowsTotals() {
        String stats = run("staff /domainstats");
        assertTrue(stats.contains("play.example.com:\n2 Total Joins."), stats);
        assertTrue(stats.contains("quiet.example.org:\n0 Total Joins."), stats);
        // The alias must give exactly the same lines.
        assertEquals(stats, run("staff /domains"));
        assertEquals("guest: You do not have permission to use this command.\n", run("guest /domainstats"));
    }

    @Test
    @Order(5)
    void udtShowsVersionAndUsage() {
        String version = run("staff udt");
        assertTrue(version.contains("UltraDomainTracker Version 1.0 By Alex Rivera."), version);
        assertTrue(version.contains("[OPEN_URL https://www.tracker-dev.example]"), version);
        assertTrue(run("staff /udt what").contains("Unknown Argument! Usage: /udt (reload/debug)"));
    }

    @Test
    @Order(6)
    void debugShowsVersions() {
        String log = run("staff /ultradomaintracker debug");
        // Config Version 1 comes from the last good reload, since the broken file on disk has no
        // config-version.
        assertTrue(log.contains("Bungeecord Version: " + proxy.getVersion() + "\nUDT Version: 1.0\nConfig Version: 1"), log);
        assertEquals("guest: You do not have permission to use this command.\n", run("guest /udt debug"));
    }

    static void write(String yaml) throws IOException {
        Files.write(configFile.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
    }
}
