// Stand-in for the Affectiva SDK's PhotoDetector: reads one picture at a time by Detector's rule.
package com.affectiva.android.affdex.sdk.detector;

import android.content.Context;

import com.affectiva.android.affdex.sdk.Frame;

public class PhotoDetector extends Detector {

    /** The rule finds at most one face, so maxFaces and mode change nothing. */
    public PhotoDetector(Context context, int maxFaces, FaceDetectorMode mode) {
    }

    public void process(Frame frame) {
        detect(frame, 0);
    }
}
