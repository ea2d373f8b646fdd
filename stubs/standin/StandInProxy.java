/*
 * A plain stand-in for the BungeeCord proxy, which no registry serves: it does the host's part
 * and no more. It loads the plugins in its plugins folder through the real API's PluginManager,
 * reads typed lines (logins, player commands, console commands) and prints every message a
 * player or the console receives. Everything a real proxy does beyond that is not rebuilt.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private final File pluginsFolder;
    private final PrintStream out;
    private final Logger logger = Logger.getLogger("StandInProxy");
    private final PluginManager pluginManager;
    private final CommandSender console;
    private final Map<String, ProxiedPlayer> players = new HashMap<>();

    /**
     * Copies the given plugin jars into the plugins folder, then loads and enables every plugin
     * there as the proxy does. Messages are printed to out.
     */
    public StandInProxy(File pluginsFolder, PrintStream out, File... jars) throws IOException {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        pluginsFolder.mkdirs();
        for (File jar : jars) {
            Files.copy(jar.toPath(), new File(pluginsFolder, jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        console = sender(CommandSender.class, "CONSOLE", Collections.<String>emptyList());
        ProxyServer.setInstance(this);
        pluginManager = new PluginManager(this);
        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    /**
     * Usage: StandInProxy [plugin jar ...]; the plugins folder is ./plugins.
     */
    public static void main(String[] args) throws IOException {
        File[] jars = new File[args.length];
        for (int i = 0; i < args.length; i++) {
            jars[i] = new File(args[i]);
        }
        StandInProxy proxy = new StandInProxy(new File("plugins"), System.out, jars);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            proxy.handle(line.trim());
        }
        proxy.stop();
    }

    /**
     * "login <player> <virtual host> [permission ...]" logs a player in; "<player> <command>"
     * runs a command as an online player; any other line runs as a console command.
     */
    public void handle(String line) {
        String[] words = line.split(" ");
        if (words[0].equals("login") && words.length >= 3) {
            final String host = words[2];
            PendingConnection connection = (PendingConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {PendingConnection.class}, (self, method, args) -> {
                        if (method.getName().equals("getVirtualHost")) {
                            return InetSocketAddress.createUnresolved(host, 25565);
                        }
                        throw new UnsupportedOperationException(method.getName());
                    });
            // The login callback is ignored, so the player is added even if a plugin cancels the
            // LoginEvent, unlike BungeeCord, which disconnects a cancelled login.
            pluginManager.callEvent(new LoginEvent(connection, (result, error) -> { }));
            players.put(words[1], sender(ProxiedPlayer.class, words[1], Arrays.asList(words).subList(3, words.length)));
        } else if (players.containsKey(words[0]) && words.length > 1) {
            dispatch(players.get(words[0]), line.substring(words[0].length() + 1));
        } else {
            dispatch(console, line);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String command = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        if (!pluginManager.dispatchCommand(sender, command)) {
            // Unknown commands get a fixed reply here, whereas BungeeCord passes a player's
            // unknown command on to the backend server.
            sender.sendMessage("Unknown command: " + command);
        }
    }

    private <T> T sender(Class<T> type, final String name, final List<String> permissions) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return name;
                case "hasPermission":
                    // Permissions are only the words given at login, whereas BungeeCord resolves
                    // them from the groups in its config.
                    return permissions.contains(args[0]);
                case "sendMessage":
                case "sendMessages":
                    print(name, args[args.length - 1]);
                    return null;
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        }));
    }

    /**
     * Prints a received message after its receiver's name, colour codes stripped; a click
     * event is shown after the text.
     */
    private void print(String receiver, Object message) {
        Object[] parts = message instanceof Object[] ? (Object[]) message : new Object[] {message};
        for (Object part : parts) {
            String text = String.valueOf(part);
            if (part instanceof BaseComponent) {
                BaseComponent component = (BaseComponent) part;
                text = component.toPlainText();
                if (component.getClickEvent() != null) {
                    text += " [" + component.getClickEvent().getAction() + " " + component.getClickEvent().getValue() + "]";
                }
            }
            out.println(receiver + ": " + ChatColor.stripColor(text));
        }
    }

    @Override
    public void stop() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            // Only calls onDisable on each plugin, whereas BungeeCord's stop also disconnects
            // players and shuts the proxy down.
            plugin.onDisable();
        }
    }

    @Override
    public String getName() {
        return "StandInProxy";
    }

    @Override
    public String getVersion() {
        // A fixed string, where BungeeCord reports its own build version.
        return "StandInProxy 1.21";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Returns the key unformatted and ignores args, unlike BungeeCord, which looks the key up
        // in its message bundle and formats it.
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    @Override
    public ProxyConfig getConfig() {
        return (ProxyConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProxyConfig.class}, (self, method, args) -> {
            if (method.getName().equals("isLogCommands")) {
                // Only isLogCommands is answered, always false, and any other getter throws,
                // unlike BungeeCord's loaded config.
                return false;
            }
            throw new UnsupportedOperationException(method.getName());
        });
    }

    // The rest of the proxy is not rebuilt.
    private static <T> T unsupported() {
        throw new UnsupportedOperationException();
    }

    /**
     * These throw where BungeeCord returns data or acts; for example, getPlayers there gives the
     * online players.
     */
    @Override public Collection<ProxiedPlayer> getPlayers() { return unsupported(); }
    @Override public ProxiedPlayer getPlayer(String name) { return unsupported(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { return unsupported(); }
    @Override public Map<String, ServerInfo> getServers() { return unsupported(); }
    @Override public ServerInfo getServerInfo(String name) { return unsupported(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { return unsupported(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { unsupported(); }
    @Override public ReconnectHandler getReconnectHandler() { return unsupported(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { unsupported(); }
    @Override public void stop(String reason) { unsupported(); }
    @Override public void registerChannel(String channel) { unsupported(); }
    @Override public void unregisterChannel(String channel) { unsupported(); }
    @Override public Collection<String> getChannels() { return unsupported(); }
    @Override public String getGameVersion() { return unsupported(); }
    @Override public int getProtocolVersion() { return unsupported(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return unsupported(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return unsupported(); }
    @Override public TaskScheduler getScheduler() { return unsupported(); }
    @Override public int getOnlineCount() { return unsupported(); }
    @Override public void broadcast(String message) { unsupported(); }
    @Override public void broadcast(BaseComponent... message) { unsupported(); }
    @Override public void broadcast(BaseComponent message) { unsupported(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { return unsupported(); }
    @Override public Title createTitle() { return unsupported(); }
    @Override public Unsafe unsafe() { return unsupported(); }
}
