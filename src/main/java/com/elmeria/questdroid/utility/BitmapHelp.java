package com.elmeria.questdroid.utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap edits for the photo editor. Each returns a new bitmap and leaves the source as it is.
 */
public class BitmapHelp {

    /** flipBitmap mode: mirror top to bottom. */
    public static final int FLIP_VERTICAL = 1;
    /** flipBitmap mode: mirror left to right, as a front camera photo needs. */
    public static final int FLIP_HORIZONTAL = 2;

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
     * Mirrors the bitmap: FLIP_HORIZONTAL (2) left to right, FLIP_VERTICAL (1) top to bottom. Any
     * other mode returns the source unchanged.
     */
    public static Bitmap flipBitmap(Bitmap source, int mode) {
        Matrix matrix = new Matrix();
        if (mode == FLIP_HORIZONTAL) {
            matrix.postScale(-1, 1);
        } else if (mode == FLIP_VERTICAL) {
            matrix.postScale(1, -1);
        } else {
            return source;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
