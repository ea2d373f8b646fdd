/*
 * A small working stand-in for Spigot's legacy update endpoint, which cannot be reached here. It
 * holds resource ids with their current versions, given when it is started, and answers
 * GET /legacy/update.php?resource=ID with that version; an id it does not hold gets 404.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpigotUpdateEndpoint {

    private final HttpServer server;

    /**
     * Listens on the loopback address; port 0 takes a free one.
     */
    public SpigotUpdateEndpoint(int port, Map<String, String> versions) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/legacy/update.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String version = query != null && query.startsWith("resource=") ? versions.get(query.substring(9)) : null;
            byte[] body = (version != null ? version : "Invalid resource").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version != null ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Usage: SpigotUpdateEndpoint <port> [id=version ...]
     */
    public static void main(String[] args) throws IOException {
        Map<String, String> versions = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            versions.put(pair[0], pair[1]);
        }
        System.out.println("Listening on port " + new SpigotUpdateEndpoint(Integer.parseInt(args[0]), versions).getPort());
    }
}
