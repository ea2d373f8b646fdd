/*
 * Fetches the latest version string for a resource from the Spigot legacy update endpoint and
 * compares it with the running version. All state is static: a subclass sets resourceID and
 * oldVersion, then run makes a blocking HTTPS request. run leaves the outcome in response,
 * newVersion and updateNeeded for callers to read afterwards. URL or I/O failures set
 * UPDATELIB_FAIL and leave updateNeeded unchanged.
 */
package dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord.UpdateLibUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class UpdateRunner {

    public static UpdateLibResponse response;
    public static String newVersion;
    public static Boolean updateNeeded;

    protected static String resourceID;
    protected static String oldVersion;
    /**
     * The value is in milliseconds and is used for both the connect timeout and the read timeout.
     */
    protected static Integer time_out = 2000;

    private static URL url;
    private static HttpsURLConnection conn;

    protected static void run() {
        try {
            url = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resourceID);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(time_out);
            conn.setConnectTimeout(time_out);
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first line of the reply is recorded and compared, as the version string.
            newVersion = br.readLine().toString();
            checkIfMatch(newVersion);
        } catch (MalformedURLException e) {
            response = UpdateLibResponse.UPDATELIB_FAIL;
        } catch (IOException e) {
            response = UpdateLibResponse.UPDATELIB_FAIL;
        } finally {
            // Closes the reply's stream and socket, whether the check succeeded or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * This is plain string equality with no version ordering, so "1.0" against "1.0.1" reports
     * UPDATE_AVAILABLE. A remote version older than the local one is reported the same way.
     */
    private static void checkIfMatch(String webresponse) {
        // When oldVersion is null, the result is PLUGIN_NULL and updateNeeded keeps its previous
        // value.
        if (oldVersion == null) {
            response = UpdateLibResponse.PLUGIN_NULL;
            return;
        }
        if (oldVersion.equals(webresponse)) {
            response = UpdateLibResponse.UP_TO_DATE;
            updateNeeded = false;
        } else {
            updateNeeded = true;
            response = UpdateLibResponse.UPDATE_AVAILABLE;
        }
    }

}
