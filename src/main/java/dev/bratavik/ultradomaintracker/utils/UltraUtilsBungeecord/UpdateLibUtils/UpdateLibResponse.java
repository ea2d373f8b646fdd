/*
 * Result codes of an update check, each with a readable description through getDescription.
 * UpdateRunner stores one in its static response field after each run.
 */
package dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord.UpdateLibUtils;

public enum UpdateLibResponse {

    INVALID_ID("The resource ID seemed to be invalid."),
    UPDATE_AVAILABLE("There is a update available."),
    UP_TO_DATE("The plugin is up to date."),
    PLUGIN_NULL("The plugin seems to be null?"),
    UPDATELIB_FAIL("UpdateLib failed to contact the Spigot API.");


    private String description;

    UpdateLibResponse(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
