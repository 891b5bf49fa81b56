package com.elmeria.questdroid;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Robolectric's legacy Bitmap shadow drops the pixels when createBitmap scales a bitmap with a
 * matrix (as Picasso's resize does), so a transformation that reads them afterwards
 * (BlurTransformation) fails; this shadow, named in robolectric.properties, keeps them, scaled to
 * the new size.
 */
@Implements(Bitmap.class)
public class ScaledBitmapPixels extends ShadowLegacyBitmap {
    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        Bitmap result = ShadowLegacyBitmap.createBitmap(source, x, y, width, height, matrix, filter);
        BufferedImage from = ReflectionHelpers.getField(Shadow.extract(source), "bufferedImage");
        Object shadow = Shadow.extract(result);
        if (from != null && ReflectionHelpers.getField(shadow, "bufferedImage") == null) {
            BufferedImage scaled = new BufferedImage(result.getWidth(), result.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = scaled.createGraphics();
            g.drawImage(from.getSubimage(x, y, width, height), 0, 0, result.getWidth(), result.getHeight(), null);
            g.dispose();
            ReflectionHelpers.setField(shadow, "bufferedImage", scaled);
        }
        return result;
    }
}
