/*
 * Stand-in for the Affectiva SDK's Detector. It has no face model and reads a picture by this rule:
 * a picture of one flat colour has no face; any other has one face, whose nine scores are the mean
 * brightness (0..100) of the picture's 3x3 grid cells, row by row from the top left, in the order
 * joy, anger, contempt, disgust, engagement, fear, sadness, surprise, valence. Without
 * setDetectAllEmotions(true) the scores stay 0.
 */
package com.affectiva.android.affdex.sdk.detector;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.affectiva.android.affdex.sdk.Frame;

import java.util.ArrayList;
import java.util.List;

public abstract class Detector {

    public interface ImageListener {
        void onImageResults(List<Face> faces, Frame frame, float timeStamp);
    }

    public enum FaceDetectorMode { LARGE_FACES }

    private ImageListener imageListener;
    private boolean running;
    private boolean detectAllEmotions;

    public void setDetectAllEmotions(boolean detectAllEmotions) {
        this.detectAllEmotions = detectAllEmotions;
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    /** Reads the frame's picture by the rule above and hands the faces found to the listener. */
    void detect(Frame frame, float timeStamp) {
        Bitmap bitmap = ((Frame.BitmapFrame) frame).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean flat = true;
        for (int pixel : pixels) flat &= pixel == pixels[0];

        List<Face> faces = new ArrayList<>();
        if (!flat) {
            float[] scores = new float[9];
            for (int cell = 0; cell < 9 && detectAllEmotions; cell++) {
                int left = cell % 3 * width / 3, right = (cell % 3 + 1) * width / 3;
                int top = cell / 3 * height / 3, bottom = (cell / 3 + 1) * height / 3;
                float sum = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int pixel = pixels[y * width + x];
                        sum += (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) * 100f / (3 * 255);
                    }
                }
                scores[cell] = sum / ((right - left) * (bottom - top));
            }
            faces.add(new Face(scores));
        }
        imageListener.onImageResults(faces, frame, timeStamp);
    }
}
