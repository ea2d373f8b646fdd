/*
 * Runs an update check. The constructor sets UpdateRunner's static resourceID and oldVersion,
 * check runs the request synchronously, and getResult reads the stored outcome. Because that state
 * is static, all instances share one result.
 */
package dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord;

import dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord.UpdateLibUtils.UpdateLibResponse;
import dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord.UpdateLibUtils.UpdateRunner;

public class UpdateLib extends UpdateRunner {

    public UpdateLib(String pluginname, String currentversion, String spigotResourceID) {
        oldVersion = currentversion;
        resourceID = spigotResourceID;
        updateNeeded = false;
    }

    public void check() {
        run();
    }

    public UpdateLibResponse getResult() {
        return response;
    }

}
