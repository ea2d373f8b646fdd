/*
 * Boots the plugin on the proxy and holds the state every other class reaches through getInstance.
 * On enable it first stores itself in the static field, then loads the config through UltraConfig,
 * then builds the chat prefix. After that it registers one login listener and two commands, each
 * of which saves the instance when it is constructed. getConfig returns the static
 * UltraConfig.config, so readers and the login counter all share one Configuration object.
 */
package dev.bratavik.ultradomaintracker;

import dev.bratavik.ultradomaintracker.commands.DomainStatsCommand;
import dev.bratavik.ultradomaintracker.commands.UltraDomainTrackerCommand;
import dev.bratavik.ultradomaintracker.events.LoginEvent;
import dev.bratavik.ultradomaintracker.utils.Common;
import dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord.UltraConfig;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;

public final class UltraDomainTracker extends Plugin {

    private static UltraDomainTracker instance;
    public Boolean updateNeeded = false;
    public String newversion = "";
    public Integer updatenotificationtime = 2;
    public TimeUnit updatenotificationtimeunit = TimeUnit.HOURS;
    public Boolean updatetodatenotificationsent = false;

    public Configuration getConfig() {
        return UltraConfig.config;
    }

    private static String IfYouAreLookingAtThisCodeThroughADecompiler = "You are breaking UltraDomainTracker's Terms of use.";

    @Override
    public void onEnable() {

        // This must run before the listener and commands are built, because their field
        // initializers call getInstance and would otherwise keep null.
        instance = this;
        Common.log("&fPlugin Starting...");
        UltraConfig.setUp(this);
        // Common.SetUp reads msg-prefix through getConfig, so it has to come after
        // UltraConfig.setUp.
        Common.SetUp();
        // An outdated config only produces warnings, and enabling carries on with whatever keys
        // are present.
        if (getConfig().getInt("config-version") != 1) {
            Common.log("&cConfig Outdated!!!");
            Common.log("&cPlease delete this config and restart the proxy or update it manually.");
            Common.log("&chttps://docs.tracker-dev.example/plugins/ultradomaintracker-bungeecord/#configuration");
        }

        getProxy().getPluginManager().registerListener(this, new LoginEvent());
        getProxy().getPluginManager().registerCommand(this, new DomainStatsCommand());
        getProxy().getPluginManager().registerCommand(this, new UltraDomainTrackerCommand());
        Common.log("&fPlugin Started! Thank you for using &9UltraDomainTracker&f!");
    }

    @Override
    public void onDisable() {
        Common.log("&cPlugin Disabled! &fThank you for using &9UltraDomainTracker&f!");
    }

    public static UltraDomainTracker getInstance() {
        return instance;
    }
}
