package com.elmeria.questdroid.model.response;

public class VersionResponse {
    /**
     * Read as an int; the reply must send a plain integer here.
     */
    public int androidVersion;
}
