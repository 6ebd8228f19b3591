/*
 * Creates the per-mood folders under "Mood Player" on external storage and moves downloaded songs
 * from public Downloads into the current mood's folder. Moving depends on StaticVariables.mood and
 * songsList being filled first.
 */
package com.fennolor.emotiondetector;

import android.os.Environment;

import java.io.File;

public class SongsHandler {

    public boolean createNecessaryFoldersIfNotAlreadyExists() {
        boolean completed;
        String[] moodsArray = {"anger", "contempt", "disgust", "joy", "engagement", "surprise", "valence", "sadness", "fear"};

        String basePath = Environment.getExternalStorageDirectory().getPath() + "/Mood Player/";
        for (String mood : moodsArray) {
            File file = new File(basePath + mood);
            // mkdirs also creates "Mood Player" on first use. The loop returns false at the first
            // folder that cannot be made, keeping the ones already made.
            if (!file.exists()) completed = file.mkdirs();
            else
                completed = true;
            if(!completed) return false;
        }
        return true;
    }

    public boolean moveSongsFromDownloadDirectoryToNecessaryPath() {
        String destinationPath = Environment.getExternalStorageDirectory() + "/Mood Player/";
        destinationPath = destinationPath+StaticVariables.mood+"/";
        String sourcePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";

        for(String song: StaticVariables.songsList)
            moveFile(sourcePath, song, destinationPath);
        return true;
    }

    private void moveFile(String inputPath, String inputFile, String outputPath) {
        File source = new File(inputPath + inputFile);
        File destination = new File(outputPath + inputFile);
        // A song missing from Downloads stays where it is, and the loop carries on with the next
        // one.
        source.renameTo(destination);
    }


}
