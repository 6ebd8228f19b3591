/*
 * Builds the playlist for the current mood. It lists the .mp3 files directly inside
 * StaticVariables.moodPath into StaticVariables.songsList, sorts them and hands over to
 * AndroidBuildingMusicPlayerActivity, finishing itself.
 */
package com.fennolor.emotiondetector;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.io.File;
import java.util.Collections;

public class GoOffline extends AppCompatActivity {

    private String rootPath;
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // moodPath is set by StaticVariables.setMoodPath, which the mood-choosing screens call
        // before this one runs.
        rootPath = StaticVariables.moodPath;
        // Cleared first so a repeat visit does not keep songs from an earlier mood.
        StaticVariables.songsList.clear();

        ProgressDialog d = new ProgressDialog(GoOffline.this);
        d.setCancelable(false);
        d.setMessage("Searching files");
        d.show();

        //Going through the files in the directory
        File directory = new File(rootPath);
        File[] files = directory.listFiles();

        //Adding mp3 files to songsList; listFiles() gives null when the directory can't be read
        if (files != null) {
            for (File file : files) {
                // The suffix test is case-sensitive, so .MP3 is not matched. Subfolders are not
                // searched, and only file names, not full paths, are stored.
                if (file.getName().endsWith(".mp3"))
                    StaticVariables.songsList.add(file.getName());
            }
        }

        //Sort the songs in Alphabetical order
        Collections.sort(StaticVariables.songsList);

        if(d.isShowing())
        {
            d.dismiss();
        }

        // Finishes so that Back from the player skips this screen.
        startActivity(new Intent(GoOffline.this,AndroidBuildingMusicPlayerActivity.class));
        finish();
    }
}
