/*
 * Robolectric tests of choosing a mood by photo, by camera and by hand. Pictures are small black
 * PNGs with chosen grid cells white. They reach DemoActivity through a faked gallery result, and
 * MainActivity through the camera.picture property. Each test checks the mood named in the dialog
 * or stored in StaticVariables, and the screen that opens. The after-hook clears camera.picture
 * between tests.
 */
package com.fennolor.emotiondetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Registers DecodingMedia for every test in the class, in place of Robolectric's MediaStore
 * shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MoodTest.DecodingMedia.class)
public class MoodTest {

    /** Decodes the picked picture as Android does; Robolectric's own shadow gives a blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Reads the bytes that pick registered for this uri on the shadow content resolver.
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noCameraPicture() {
        System.clearProperty("camera.picture");
    }

    /** A black 30x30 PNG whose given grid cells (0..8, row by row) are white. */
    private static byte[] picture(int... whiteCells) {
        // The 30x30 bitmap is a 3x3 grid of 10x10 cells. Cell 7 is column 7 % 3 = 1 and row 7 / 3
        // = 2, so it covers x 10..19 and y 20..29.
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        for (int cell : whiteCells) {
            // i walks the cell's 100 pixels: i % 10 is the x offset and i / 10 the y offset.
            for (int i = 0; i < 100; i++) picture.setPixel(cell % 3 * 10 + i % 10, cell / 3 * 10 + i / 10, Color.WHITE);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded picture keeps exact black and white.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Picks the picture in the gallery from DemoActivity and returns the dialog then shown. */
    private static AlertDialog pick(DemoActivity activity, byte[] picture) {
        activity.findViewById(R.id.demoTest).performClick();
        // The click must start a pick from external images. The result is later delivered to that
        // same intent.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The stream is registered before the result arrives, so decoding finds the picture's
        // bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // This is the latest dialog ever shown, so it may be an older one when this pick showed
        // none, as with the faceless picture.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // The mood name is the text of the dialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the button posts to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedPhotoShowsItsMoodAndOkOpensThatPlaylist() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals("anger", message(pick(activity, picture(1))));

        // An all-black picture has no face, so a toast appears instead of a dialog.
        pick(activity, picture());
        assertEquals("No Face Detected", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.demoTest).performClick();
        // A cancelled pick with no data intent reports that no image was chosen.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("No image selected.", ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = pick(activity, picture(7));
        assertEquals("surprise", message(dialog));
        // The dialog's custom area holds the mood's image as its first child, checked by its
        // drawable resource.
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        assertEquals(R.drawable.surprise, shadowOf(((ImageView) custom.getChildAt(0)).getDrawable()).getCreatedFromResId());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Screens.opened(activity, PlaylistProgress.class);
        // OK stores the mood and a folder named after it under external storage.
        assertEquals("surprise", StaticVariables.mood);
        assertEquals(new File(StaticVariables.moodPath), new File(android.os.Environment.getExternalStorageDirectory(), "Mood Player/surprise"));
    }

    @Test
    public void equalScoresGoToTheFirstMoodOfTheChainWithSadnessBeforeEngagement() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Two white cells produce equal scores, and the assertions fix which mood wins each tie.
        assertEquals("joy", message(pick(activity, picture(0, 1))));
        assertEquals("sadness", message(pick(activity, picture(4, 6))));
    }

    @Test
    public void aMoodSelectedByHandOpensThatPlaylistAndCancelStays() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        activity.findViewById(R.id.manualSelectMood).performClick();
        // Cancel closes the dialog without finishing the demo screen.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.manualSelectMood).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((Spinner) custom.getChildAt(0)).setSelection(4);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Screens.opened(activity, PlaylistProgress.class);
        assertEquals("fear", StaticVariables.mood);
    }

    @Test
    public void theCameraReadsTheFaceAndOpensItsMoodsPlaylist() throws Exception {
        File face = folder.newFile("face.png");
        Files.write(face.toPath(), picture(8));
        // The face file is named through the camera.picture system property, which the after-hook
        // clears.
        System.setProperty("camera.picture", face.getPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets frames reach onImageResults and the playlist screen
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.opened(activity, PlaylistProgress.class);
        assertEquals("valence", StaticVariables.mood);
    }
}
