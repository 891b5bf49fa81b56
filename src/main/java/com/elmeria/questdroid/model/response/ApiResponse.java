package com.elmeria.questdroid.model.response;

/**
 * Holds the fields a general server reply may carry; any of them may be left unset.
 */
public class ApiResponse {

    public boolean success;

    public String token;
    public boolean valid;
    public String fbDisplayName;
    public String twDisplayName;

    /** Returns twDisplayName, or an empty string if it is null or empty. */
    public String getTwDisplayName() {
        // Null and empty both become an empty string, so callers never get null.
        return (twDisplayName != null && !twDisplayName.isEmpty()) ? twDisplayName : "";
    }
}
