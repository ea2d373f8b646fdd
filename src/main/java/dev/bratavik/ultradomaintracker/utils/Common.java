package dev.bratavik.ultradomaintracker.utils;

import dev.bratavik.ultradomaintracker.UltraDomainTracker;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;

public class Common {

    public static String logPrefix = ChatColor.translateAlternateColorCodes('&', "&8[&9&lUltraDomainTracker&8] &f");
    public static String prefix;

    public static void SetUp() {
        // Built from msg-prefix with a trailing space, at start and after each successful reload.
        // pMsg uses it, so it stays null until SetUp runs.
        prefix = ChatColor.translateAlternateColorCodes('&', UltraDomainTracker.getInstance().getConfig().getString("msg-prefix") + " ");
    }

    public static void log(String msg) {
        UltraDomainTracker.getInstance().getProxy().getConsole().sendMessage(new TextComponent(logPrefix + ChatColor.translateAlternateColorCodes('&', msg)));
    }

    public static String color(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    public static TextComponent msg(String msg) {
        return new TextComponent(ChatColor.translateAlternateColorCodes('&', msg));
    }

    public static TextComponent pMsg(String msg) {
        // Only the message is colour-translated here; the prefix was translated in SetUp.
        return new TextComponent(prefix + ChatColor.translateAlternateColorCodes('&', msg));
    }

}
