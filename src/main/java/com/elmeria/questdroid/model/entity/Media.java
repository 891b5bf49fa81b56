/*
 * Plain data holder for a stored media file: id, extension, type and UUID.
 */
package com.elmeria.questdroid.model.entity;

public class Media {

    public Long id;
    public String extension;
    public String apType;
    public String uuid;
}
