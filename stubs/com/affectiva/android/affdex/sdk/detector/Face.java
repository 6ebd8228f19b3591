// Stand-in for the Affectiva SDK's Face: the nine emotion scores that Detector's rule gives.
package com.affectiva.android.affdex.sdk.detector;

public class Face {

    /**
     * The SDK's Face also carries expressions, emojis and appearance; this stub holds emotions
     * only.
     */
    public final Emotions emotions;

    Face(float[] scores) {
        emotions = new Emotions(scores);
    }

    public static class Emotions {

        private final float[] scores;

        Emotions(float[] scores) {
            this.scores = scores;
        }

        public float getJoy() { return scores[0]; }

        public float getAnger() { return scores[1]; }

        public float getContempt() { return scores[2]; }

        public float getDisgust() { return scores[3]; }

        public float getEngagement() { return scores[4]; }

        public float getFear() { return scores[5]; }

        public float getSadness() { return scores[6]; }

        public float getSurprise() { return scores[7]; }

        public float getValence() { return scores[8]; }
    }
}
