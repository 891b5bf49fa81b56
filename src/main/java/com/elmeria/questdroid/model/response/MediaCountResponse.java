/*
 * Plain holder of a media flag and a count as two independent public fields.
 */
package com.elmeria.questdroid.model.response;

public class MediaCountResponse {
    public boolean hasMedia;
    public int count;
}
