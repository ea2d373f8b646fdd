/*
 * Handles /ultradomaintracker and its aliases. With no arguments it shows a clickable version
 * banner. "reload" re-reads the config and rebuilds the message prefix, "debug" prints proxy,
 * plugin and config versions, and any other first argument gets a usage line. Each branch checks
 * its own permission and returns, so exactly one reply goes out per player call. Console senders
 * skip all of this and only get a version line on standard output.
 */
package dev.bratavik.ultradomaintracker.commands;

import dev.bratavik.ultradomaintracker.UltraDomainTracker;
import dev.bratavik.ultradomaintracker.utils.Common;
import dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord.UltraConfig;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class UltraDomainTrackerCommand extends Command {

    public UltraDomainTracker main = UltraDomainTracker.getInstance();

    public UltraDomainTrackerCommand() {
        super("ultradomaintracker", null, "udt", "ultradt", "jlcudt", "udomaintracker", "udtracker");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        if(sender instanceof ProxiedPlayer) {

            ProxiedPlayer p = (ProxiedPlayer) sender;

            // An array length is never negative, so this is just the case with no arguments.
            if(args.length <= 0) {

                TextComponent message = new TextComponent(ChatColor.translateAlternateColorCodes('&',
                        "&9&lUltraDomainTracker &9Version " + main.getDescription().getVersion() +
                                " &9By &9&lAlex Rivera.\n" + "&9&lSupport&9: &fdiscord.tracker-dev.example\n&9Copyright 2020 &9&lAlex Rivera&9."));

                // The click action covers the whole banner, so clicking any line opens the site.
                message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://www.tracker-dev.example"));

                p.sendMessage(message);

                return;
            }

            // The match ignores case, so "RELOAD" works, and arguments after the first are
            // ignored.
            if(args[0].equalsIgnoreCase("reload")) {
                if(p.hasPermission("ultradomaintracker.reload")) {

                    // The prefix in this message is still the old one, because it is rebuilt only
                    // after the reload succeeds.
                    p.sendMessage(Common.pMsg("&aReloading config..."));
                    // This flag keeps the success message from following the failure message when
                    // an exception was caught.
                    boolean good = true;

                    try {
                        // The config is reloaded before SetUp so that the prefix is rebuilt from
                        // the new msg-prefix. If the reload throws, SetUp is skipped and the old
                        // prefix stays.
                        UltraConfig.reloadConfig();
                        Common.SetUp();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        p.sendMessage(Common.pMsg("&cFailed &cto &creload &cconfig. &cCheck &cconsole &cfor &cmore &cinformation."));
                        good = false;
                    }

                    if(good) {
                        p.sendMessage(Common.pMsg("&aSuccessfully &areloaded &aconfig."));
                    }
                } else {
                    p.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&cYou do not have permission to use this command.")));
                }
                return;
            }

            if(args[0].equalsIgnoreCase("debug")) {
                if(p.hasPermission("ultradomaintracker.usedebug")) {
                    p.sendMessage(Common.pMsg("&aGenerating Debug Log..."));

                    // The lines are joined with newlines and colour codes are translated once, so
                    // the log arrives as one multi-line message.
                    String[] dblog = new String[] {
                            "&9&lUltraDomainTracker Debug Log:",
                            "&9Running under: &f" + "Bungeecord",
                            "&9Bungeecord Version: &f" + main.getProxy().getVersion(),
                            "&9UDT Version: &f" + main.getDescription().getVersion(),
                            "&9Config Version: &f" + main.getConfig().getInt("config-version")
                    };

                    p.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', String.join("\n", dblog))));
                } else {
                    p.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&cYou do not have permission to use this command.")));
                }
                return;
            }

            // This is reached only when the first argument is neither reload nor debug.
            p.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8[&9&lUltraDomainTracker&8] &cUnknown Argument! Usage: /udt (reload/debug)")));

        } else {
            // Console output goes to standard output rather than through Common.log, so it has no
            // coloured prefix.
            System.out.println("UltraDomainTracker Version " +
                    UltraDomainTracker.getInstance().getDescription().getVersion() + " By Alex Rivera");
        }

    }
}
