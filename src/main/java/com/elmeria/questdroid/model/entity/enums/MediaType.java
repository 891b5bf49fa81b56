package com.elmeria.questdroid.model.entity.enums;

/**
 * Kind of media file to create, see FileHelp.getOutputMediaFile.
 */
public enum MediaType {
    MEDIA_TYPE_IMAGE
}
