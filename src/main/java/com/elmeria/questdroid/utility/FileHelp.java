package com.elmeria.questdroid.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.elmeria.questdroid.model.entity.enums.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for photos taken or edited in the app.
 */
public class FileHelp {

    private static final String PICTURE_DIRECTORY = "QuestDroid";

    /**
     * A new, not yet existing file in the public Pictures/QuestDroid folder, named after the
     * current time, e.g. IMG_20150105_142501_123.jpg. Returns null when the folder can't be
     * created.
     */
    public static File getOutputMediaFile(MediaType type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PICTURE_DIRECTORY);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        switch (type) {
            case MEDIA_TYPE_IMAGE:
                return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
            default:
                return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG in a new file of the app's cache folder. photoUri, the photo the
     * bitmap was made from, is left untouched. The returned Uri's string is the file's plain path
     * (no file:// scheme), for BitmapFactory.decodeFile. Returns null when writing fails.
     */
    public static Uri saveBitmap(Uri photoUri, Bitmap bitmap, Context context) {
        File file = new File(context.getCacheDir(), "IMG_EDIT_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.parse(file.getAbsolutePath());
    }
}
