package dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord.UpdateLibUtils.UpdateLibResponse;
import dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord.UpdateLibUtils.UpdateRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.Collections;
import javax.net.ssl.HttpsURLConnection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.SpigotUpdateEndpoint;

class UpdateLibTest {

    @BeforeAll
    static void pointHttpsAtStandIn() throws IOException {
        // Port 0 takes a free port; only id 1234 is known, at version 2.0, and any other id gets
        // 404.
        int port = new SpigotUpdateEndpoint(0, Collections.singletonMap("1234", "2.0")).getPort();
        // UpdateRunner's https request is answered by the stand-in on this machine.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpsURLConnection(url) {
                    @Override
                    public InputStream getInputStream() throws IOException {
                        // getFile keeps the path and query, so only the scheme, host and port
                        // change.
                        return new URL("http", "127.0.0.1", port, url.getFile()).openStream();
                    }

                    @Override public String getCipherSuite() { return null; }
                    @Override public Certificate[] getLocalCertificates() { return null; }
                    @Override public Certificate[] getServerCertificates() { return null; }
                    // Nothing is opened here; the request is made in getInputStream.
                    @Override public void connect() { }
                    @Override public void disconnect() { }
                    @Override public boolean usingProxy() { return false; }
                };
            }
        });
    }

    @Test
    void publishedVersionDecidesTheResult() {
        UpdateLib same = new UpdateLib("UltraDomainTracker", "2.0", "1234");
        same.check();
        assertEquals(UpdateLibResponse.UP_TO_DATE, same.getResult());
        assertEquals(false, UpdateRunner.updateNeeded);

        UpdateLib older = new UpdateLib("UltraDomainTracker", "1.0", "1234");
        older.check();
        assertEquals(UpdateLibResponse.UPDATE_AVAILABLE, older.getResult());
        assertEquals(true, UpdateRunner.updateNeeded);
        assertEquals("2.0", UpdateRunner.newVersion);
    }

    @Test
    void unknownResourceAndMissingVersionFail() {
        UpdateLib unknown = new UpdateLib("UltraDomainTracker", "1.0", "999");
        unknown.check();
        assertEquals(UpdateLibResponse.UPDATELIB_FAIL, unknown.getResult());

        UpdateLib noVersion = new UpdateLib("UltraDomainTracker", null, "1234");
        noVersion.check();
        assertEquals(UpdateLibResponse.PLUGIN_NULL, noVersion.getResult());
    }
}
