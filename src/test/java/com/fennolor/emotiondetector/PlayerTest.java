/*
 * Robolectric tests of the music player opened from the offline list. playOffline sets the mood
 * and fills its folder with the given files. GoOffline then builds the song list, and the player
 * is started with the intent GoOffline launched. One test checks order, next, previous and the
 * move to the next song when one ends, using ShadowMediaPlayer durations. The other checks an
 * empty folder.
 */
package com.fennolor.emotiondetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** The offline list of the mood folder, then the player opened from it. */
    private static Activity playOffline(String mood, String... files) throws Exception {
        StaticVariables.mood = mood;
        StaticVariables.setMoodPath();
        new File(StaticVariables.moodPath).mkdirs();
        for (String file : files) new File(StaticVariables.moodPath, file).createNewFile();
        Activity offline = Robolectric.buildActivity(GoOffline.class).setup().get();
        // Built from the intent GoOffline actually started, so any extras it passed reach the
        // player.
        return Robolectric.buildActivity(AndroidBuildingMusicPlayerActivity.class, Screens.opened(offline, AndroidBuildingMusicPlayerActivity.class)).setup().get();
    }

    private static String text(Activity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheFoldersSongsInOrderWithNextPreviousAndTheEndOfASong() throws Exception {
        StaticVariables.mood = "joy";
        StaticVariables.setMoodPath();
        // Media info is keyed by data source, so these paths must equal moodPath plus the file
        // name that playSong sets. 30000 ms shows as 0:30 and 75000 ms as 1:15.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StaticVariables.moodPath + "a.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StaticVariables.moodPath + "b.mp3"), new ShadowMediaPlayer.MediaInfo(75000, 0));

        // The files are created out of order, with a non-mp3 among them; the list assertion
        // expects only the mp3 names, sorted.
        Activity player = playOffline("joy", "b.mp3", "notes.txt", "a.mp3");
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), StaticVariables.songsList);
        assertEquals("a.mp3", text(player, R.id.songTitle));
        assertEquals("0:30", text(player, R.id.songTotalDurationLabel));

        player.findViewById(R.id.btnNext).performClick();
        assertEquals("b.mp3", text(player, R.id.songTitle));
        assertEquals("1:15", text(player, R.id.songTotalDurationLabel));
        player.findViewById(R.id.btnPrevious).performClick();
        assertEquals("a.mp3", text(player, R.id.songTitle));

        // Advancing a.mp3's full 30 s completes it, and the completion callback starts b.mp3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
        assertEquals("b.mp3", text(player, R.id.songTitle));
    }

    @Test
    public void anEmptyFolderSaysThereIsNothingToPlay() throws Exception {
        // No files are created, so every path through playSong finds nothing to play.
        Activity player = playOffline("fear");
        assertEquals("No songs to play in fear", text(player, R.id.songTitle));
        assertFalse(player.findViewById(R.id.btnPlay).isEnabled());
    }
}
