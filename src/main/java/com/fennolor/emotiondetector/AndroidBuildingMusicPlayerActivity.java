/*
 * Drives one MediaPlayer from the play, next and previous buttons, the seek bar and its own
 * completion callback. Every song change goes through playSong, which walks the list in a circle
 * from a start index in a given direction. It skips songs that isSongExists rejects or that fail
 * to prepare. On success it restarts the progress task. That task and the seek bar share the
 * handler: touching the bar removes the task, releasing it seeks and reposts it, and onDestroy
 * removes it before releasing the player.
 */
package com.fennolor.emotiondetector;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Plays StaticVariables.songsList from StaticVariables.moodPath in order, from the first song.
 * Songs missing from the folder are skipped; after the last song it starts again at the first.
 */
public class AndroidBuildingMusicPlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    private Button btnPlay;
    private Button btnNext;
    private Button btnPrevious;
    private SeekBar songProgressBar;
    private TextView songTitleLabel;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;

    private MediaPlayer mp;
    private Handler mHandler = new Handler();
    private Utilities utils = new Utilities();
    /**
     * Index of the song playSong last started. Next and previous step from it, and it keeps its
     * old value when no song could be played.
     */
    private int currentSongIndex = 0;

    /**
     * Shows the time and progress of the playing song ten times a second.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself every 100 ms, so it keeps running until removeCallbacks.
            // playSong and onDestroy remove it before they reset or release the player.
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();
            songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));
            // setMax(100) in onCreate gives the bar a 0..100 range for this value.
            songProgressBar.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        btnPlay = findViewById(R.id.btnPlay);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);
        songProgressBar = findViewById(R.id.songProgressBar);
        songTitleLabel = findViewById(R.id.songTitle);
        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);

        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        songProgressBar.setMax(100);
        songProgressBar.setOnSeekBarChangeListener(this);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing leaves the progress task posted, so the labels keep refreshing with the
                // frozen position.
                if(mp.isPlaying())
                {
                    mp.pause();
                    btnPlay.setText("Play");
                }
                else
                {
                    mp.start();
                    btnPlay.setText("Pause");
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index may run past the end; playSong wraps it. The step lets playSong keep
                // searching forward if this neighbour is missing.
                playSong(currentSongIndex + 1, 1);
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSong(currentSongIndex - 1, -1);
            }
        });

        // Starts the first playable song at once. With an empty or all-missing list, this disables
        // the controls instead.
        playSong(0, 1);
    }

    /**
     * Plays the first song from songIndex on, going by step, that is in the mood folder.
     */
    private void playSong(int songIndex, int step) {
        // Stops the old progress task before reset, so it does not read the player while its
        // source changes.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int size = StaticVariables.songsList.size();
        // Tries each index at most once, so a list of missing songs ends the loop instead of
        // spinning. With size 0 the loop never runs, and the modulo by zero is never reached.
        for (int tried = 0; tried < size; tried++, songIndex += step) {
            // Wraps into 0..size-1, negatives included: with size 3, index -1 gives (-1 % 3 + 3) %
            // 3 = 2, and index 3 gives 0.
            songIndex = (songIndex % size + size) % size;
            if (!StaticVariables.isSongExists(songIndex)) {
                continue;
            }
            String song = StaticVariables.songsList.get(songIndex);
            try {
                // reset returns the player to idle, so a new source can be set whatever state the
                // last song left it in. prepare is synchronous, so getDuration below is valid.
                mp.reset();
                mp.setDataSource(StaticVariables.moodPath + song);
                mp.prepare();
            } catch (IOException e) {
                // A song that fails to open is reported and skipped; the loop moves on in the same
                // direction.
                Toast.makeText(this, "Unable to play " + song, Toast.LENGTH_SHORT).show();
                continue;
            }
            mp.start();
            // Updated only after a successful start, so next and previous step from the song that
            // is actually playing.
            currentSongIndex = songIndex;
            songTitleLabel.setText(song);
            btnPlay.setText("Pause");
            songTotalDurationLabel.setText(utils.milliSecondsToTimer(mp.getDuration()));
            mHandler.post(mUpdateTimeTask);
            return;
        }
        // Reached only when no index could be played. The controls are disabled so they cannot act
        // on a player with no source.
        songTitleLabel.setText("No songs to play in " + StaticVariables.mood);
        btnPlay.setEnabled(false);
        btnNext.setEnabled(false);
        btnPrevious.setEnabled(false);
        songProgressBar.setEnabled(false);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // After the last song, the wrap in playSong returns to index 0.
        playSong(currentSongIndex + 1, 1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Without this, the task would overwrite the thumb with the playing position while the
        // user drags.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the bar's 0..100 position back to milliseconds of the current song, then
        // resumes the updates.
        mp.seekTo(utils.progressToTimer(seekBar.getProgress(), mp.getDuration()));
        mHandler.post(mUpdateTimeTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed before release, since a later tick would call getDuration on a released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mp.release();
    }
}
