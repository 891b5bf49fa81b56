package com.elmeria.questdroid.utility;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Intents the app starts for sharing.
 */
public class CreateIntentHelper {

    /**
     * Shares the file with Instagram through ACTION_SEND, with the caption (which may be null) as
     * the text, started from the fragment. Instagram must be installed.
     */
    public static void shareMedia(Fragment fragment, String type, File mediaFile, String caption) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediaFile));
        share.putExtra(Intent.EXTRA_TEXT, caption);
        share.setPackage("com.instagram.android");
        fragment.startActivity(share);
    }
}
