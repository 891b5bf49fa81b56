/*
 * Checks, with Robolectric's Android graphics on the JVM, that BitmapHelp crops a landscape bitmap
 * to its centre square and that a quarter turn swaps its sides.
 */
package com.elmeria.questdroid.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BitmapHelpTest {
    @Test
    public void makeSquareKeepsTheCentreAndRotateTurnsTheSides() {
        Bitmap wide = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        // The centre square starts at x = (400-300)/2 = 50, so the red column at 10 is cropped
        // away and the one at 200 lands at 150.
        for (int y = 0; y < 300; y++) {
            wide.setPixel(10, y, Color.RED); // left of the centre square
            wide.setPixel(200, y, Color.RED); // its middle
        }

        Bitmap square = BitmapHelp.makeSquare(wide, false);
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        assertEquals(Color.BLUE, square.getPixel(0, 150));
        assertEquals(Color.RED, square.getPixel(150, 150));

        Bitmap turned = BitmapHelp.rotateBitmap(wide, 90, false);
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
    }
}
