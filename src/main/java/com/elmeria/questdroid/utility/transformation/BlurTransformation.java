package com.elmeria.questdroid.utility.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs the image with a box blur, run twice horizontally and vertically, which comes close to a
 * gaussian blur. The radius is 8dp in pixels of the given context's screen. The result has the
 * source's size.
 */
public class BlurTransformation implements Transformation {

    private static final int RADIUS_DP = 8;
    private static final int PASSES = 2;

    private final int radius;

    public BlurTransformation(Context context) {
        radius = Math.max(1, Math.round(RADIUS_DP * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int pass = 0; pass < PASSES; pass++) {
            // Each call reads the first array and writes the second.
            blur(pixels, buffer, width, height, 1, width, radius);
            blur(buffer, pixels, height, width, width, 1, radius);
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        source.recycle();
        return result;
    }

    /**
     * Box blur along one axis. The image is treated as lines of length pixels, count lines in all;
     * step is the index distance between neighbours in a line and lineStep between the starts of
     * two lines. Pixels beyond the ends repeat the edge pixel.
     */
    private static void blur(int[] in, int[] out, int length, int count, int step, int lineStep, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    @Override
    public String key() {
        return "blur(radius=" + radius + ")";
    }
}
