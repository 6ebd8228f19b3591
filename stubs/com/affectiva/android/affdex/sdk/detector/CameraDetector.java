/*
 * Stand-in for the Affectiva SDK's CameraDetector. There is no camera device: while running it reads,
 * about once a second, the picture file named by the system property camera.picture (none: no frame)
 * and hands what Detector's rule finds in it to the image listener. The preview shows nothing.
 */
package com.affectiva.android.affdex.sdk.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.affectiva.android.affdex.sdk.Frame;

public class CameraDetector extends Detector {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable readPicture = new Runnable() {
        @Override
        public void run() {
            String path = System.getProperty("camera.picture");
            Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
            // Scheduled first, so that a listener that stops the detector also cancels it.
            handler.postDelayed(this, 1000);
            if (picture != null) {
                detect(new Frame.BitmapFrame(picture, Frame.COLOR_FORMAT.UNKNOWN_TYPE), SystemClock.uptimeMillis() / 1000f);
            }
        }
    };

    public CameraDetector(Context context, SurfaceView preview, int maxFaces, FaceDetectorMode mode) {
    }

    @Override
    public void start() {
        super.start();
        handler.postDelayed(readPicture, 1000);
    }

    @Override
    public void stop() {
        super.stop();
        handler.removeCallbacks(readPicture);
    }
}
