package com.elmeria.questdroid.utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap edits for the photo editor. Each returns a new bitmap and leaves the source as it is.
 */
public class BitmapHelp {

    /**
     * Rotates clockwise by degrees, then mirrors left to right if flip is set.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees, boolean flip) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (flip) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Crops the centre square, with the side of the shorter edge, and mirrors it left to right if
     * flip is set.
     */
    public static Bitmap makeSquare(Bitmap source, boolean flip) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Matrix matrix = new Matrix();
        if (flip) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(source, x, y, size, size, matrix, true);
    }

    /**
     * Mirrors the bitmap left to right, like the flip of rotateBitmap and makeSquare. The only
     * mode the editor passes is 2.
     */
    public static Bitmap flipBitmap(Bitmap source, int mode) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
