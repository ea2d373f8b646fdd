/*
 * Counts logins per tracked hostname. When a connection's virtual host is in the "domains" list,
 * it increments "domain.<host with underscores>" in the shared config and saves immediately. All
 * other hosts are ignored.
 */
package dev.bratavik.ultradomaintracker.events;

import dev.bratavik.ultradomaintracker.UltraDomainTracker;
import dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord.UltraConfig;

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class LoginEvent implements Listener {

    public UltraDomainTracker main = UltraDomainTracker.getInstance();

    @EventHandler
    public synchronized void onJoin(net.md_5.bungee.api.event.LoginEvent e) {

        PendingConnection c = e.getConnection();

        // This is an exact string comparison with the hostname the client sent, so differences in
        // case or form do not match.
        if(main.getConfig().getStringList("domains").contains(c.getVirtualHost().getHostName())) {
            // Dots separate config paths, so the host is stored with underscores
            String domain = c.getVirtualHost().getHostName().replace(".", "_");
            // The first join for a domain writes 1, and later joins add 1 to the stored value.
            // Both paths save to disk on every login.
            if(!main.getConfig().contains("domain." + domain)) {
                main.getConfig().set("domain." + domain, 1);
                UltraConfig.saveConfig();
            } else {
                main.getConfig().set("domain." + domain, main.getConfig().getInt("domain." + domain) + 1);
                UltraConfig.saveConfig();
            }
        }

    }

}
