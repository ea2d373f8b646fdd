/*
 * Lists join counts per domain for players with the viewstats permission, under /domainstats or
 * /domains. It walks the "domains" list and reads each count from the key that LoginEvent
 * increments. Senders that are not players get no reply.
 */
package dev.bratavik.ultradomaintracker.commands;

import dev.bratavik.ultradomaintracker.UltraDomainTracker;
import dev.bratavik.ultradomaintracker.utils.Common;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class DomainStatsCommand extends Command {

    private UltraDomainTracker main = UltraDomainTracker.getInstance();

    public DomainStatsCommand() {
        // A null permission lets BungeeCord dispatch the command to everyone, so the permission is
        // checked inside execute.
        super("domainstats", null, "domains");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if(sender instanceof ProxiedPlayer) {
            ProxiedPlayer p = (ProxiedPlayer) sender;

            if(!p.hasPermission("ultradomaintracker.viewstats")) {
                p.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&cYou do not have permission to use this command.")));
            } else {
                p.sendMessage(Common.msg("&9&lDomain Stats&f:\n"));
                for (String domain : main.getConfig().getStringList("domains")) {
                    // The key replaces dots with underscores, so "play.example.com" reads
                    // "domain.play_example_com". A listed domain that nobody has joined yet shows
                    // 0, the default that getInt returns.
                    p.sendMessage(Common.msg("\n&9&l" + domain + "&f:\n&9&l" + main.getConfig().getInt("domain." + domain.replace(".", "_")) + " &fTotal Joins."));
                }
            }
        }
    }
}
