/*
 * Robolectric tests of PlaylistProgress, which reads the mood's song list from the data file named
 * by the firebase.data property. The first test gives keys out of order, puts two songs in
 * Downloads, and expects numeric key order, the files moved into the mood folder and the player
 * opened. The second removes and restores the network to drive retry and go-offline, then destroys
 * the screen to check that a late answer opens nothing. The third points at a missing file.
 */
package com.fennolor.emotiondetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void defaultData() {
        System.clearProperty("firebase.data");
    }

    @Test
    public void movesTheMoodsSongsFromDownloadsAndOpensThePlayerInKeyOrder() throws Exception {
        File data = folder.newFile();
        // Keys 10, 2 and 1 sort numerically as 1, 2, 10, giving b, a, c; a string sort would put
        // 10 before 2.
        Files.write(data.toPath(), "{\"database\": {\"songsPath\": {\"joy\": {\"10\": \"c.mp3\", \"2\": \"a.mp3\", \"1\": \"b.mp3\"}}}}".getBytes());
        System.setProperty("firebase.data", data.getPath());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Only b and c are downloaded; a.mp3 stays in the list with no file behind it.
        new File(downloads, "b.mp3").createNewFile();
        new File(downloads, "c.mp3").createNewFile();
        StaticVariables.mood = "joy";
        StaticVariables.setMoodPath();

        PlaylistProgress activity = Robolectric.buildActivity(PlaylistProgress.class).setup().get();

        assertEquals(Arrays.asList("b.mp3", "a.mp3", "c.mp3"), StaticVariables.songsList);
        assertTrue(new File(StaticVariables.moodPath, "b.mp3").exists());
        assertTrue(new File(StaticVariables.moodPath, "c.mp3").exists());
        // The songs are moved, not copied: the Downloads copy is gone.
        assertFalse(new File(downloads, "b.mp3").exists());
        Screens.opened(activity, AndroidBuildingMusicPlayerActivity.class);
    }

    @Test
    public void withoutNetworkOffersRetryAndGoOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StaticVariables.mood = "fear";
        StaticVariables.setMoodPath();

        // The controller is kept so the test can destroy the screen later; only create is run
        // here.
        ActivityController<PlaylistProgress> screen = Robolectric.buildActivity(PlaylistProgress.class).create();
        PlaylistProgress activity = screen.get();
        TextView status = activity.findViewById(R.id.connectionStatus);
        View retry = activity.findViewById(R.id.connectAgain);
        View goOffline = activity.findViewById(R.id.goOffline);
        assertEquals("No Internet Connection", status.getText().toString());
        assertEquals(View.VISIBLE, goOffline.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, retry shows the waiting text and hides itself.
        retry.performClick();
        assertEquals("Please Wait..", status.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Losing the network again brings the retry button back.
        retry.performClick();
        assertEquals(View.VISIBLE, retry.getVisibility());
        goOffline.performClick();
        Screens.opened(activity, GoOffline.class);
        assertTrue(StaticVariables.goOffline);

        // The playlist's answer, arriving once the connection returns, opens no player.
        screen.destroy();
        // Idling after destroy lets any pending read result arrive; it must start no activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedReadClosesTheDialogAndSaysWhy() {
        // Names a file that was never created, so the read fails.
        System.setProperty("firebase.data", new File(folder.getRoot(), "missing.json").getPath());
        StaticVariables.mood = "joy";
        StaticVariables.setMoodPath();

        PlaylistProgress activity = Robolectric.buildActivity(PlaylistProgress.class).setup().get();

        // On failure the progress dialog is closed, the error is shown and the offline option is
        // offered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Firebase stand-in data unreadable", ((TextView) activity.findViewById(R.id.connectionStatus)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goOffline).getVisibility());
    }
}
