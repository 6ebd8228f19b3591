// Stand-in for the Affectiva SDK's Frame: a picture handed to a detector. Only the members the app calls.
package com.affectiva.android.affdex.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Frame {

    public enum ROTATE { NO_ROTATION, BY_90_CW, BY_90_CCW, BY_180 }

    public enum COLOR_FORMAT { UNKNOWN_TYPE }

    public static class BitmapFrame extends Frame {

        private final Bitmap bitmap;

        public BitmapFrame(Bitmap bitmap, COLOR_FORMAT colorFormat) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /** A new bitmap: the given one turned clockwise by degrees. */
    public static Bitmap rotateImage(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
