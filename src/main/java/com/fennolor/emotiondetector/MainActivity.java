package com.fennolor.emotiondetector;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;

import com.affectiva.android.affdex.sdk.Frame;
import com.affectiva.android.affdex.sdk.detector.CameraDetector;
import com.affectiva.android.affdex.sdk.detector.Detector;
import com.affectiva.android.affdex.sdk.detector.Face;

import java.util.List;

/**
 * Live detection: reads the face from the camera while the screen is shown and, as DemoActivity
 * does for a photo, leads on to the playlist of the first face's strongest emotion.
 */
public class MainActivity extends AppCompatActivity implements Detector.ImageListener {

    private CameraDetector detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SurfaceView cameraPreview = findViewById(R.id.cameraPreview);
        detector = new CameraDetector(this, cameraPreview, 1, Detector.FaceDetectorMode.LARGE_FACES);
        detector.setDetectAllEmotions(true);
        detector.setImageListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!detector.isRunning()) {
            detector.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detector.isRunning()) {
            detector.stop();
        }
    }

    @Override
    public void onImageResults(List<Face> faces, Frame frame, float timeStamp) {
        // Frames without a face are skipped; the camera keeps reading.
        if(faces!= null && faces.size()>0) {
            DemoActivity.launchPlayingActivity(this, DemoActivity.chooseMood(faces.get(0)));
        }
    }
}
