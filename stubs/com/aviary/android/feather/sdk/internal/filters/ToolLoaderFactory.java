/*
 * Stand-in for the Aviary SDK's com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory (the image editor
 * is not rebuilt). Only the tool names the app puts in its editor's tool list.
 */
package com.aviary.android.feather.sdk.internal.filters;

public class ToolLoaderFactory {

    public enum Tools {
        ORIENTATION, EFFECTS, COLOR, LIGHTING, ENHANCE, TEXT, DRAW, STICKERS, VIGNETTE, BLEMISH, BLUR
    }
}
