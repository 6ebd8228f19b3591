/*
 * Holds state shared across screens, such as the chosen mood, its song list, its folder path and
 * the offline flag, and checks whether a song file is present.
 */
package com.fennolor.emotiondetector;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class StaticVariables {
    static Context currentContext, playlistContext;
    static int latestVersionCode, currentVersionCode ;
    static String mood, latestVersionName, latestVersionDownloadLink, currentVersionName, downloadingStatus,
                    mandatoryToUpgrade, moodPath;
    static boolean goOffline;
    static ArrayList<String> songsList;

    static {
        songsList = new ArrayList<>();
    }

    public static boolean isSongExists(String song) {
        // setMoodPath must run after mood is chosen, since both checks prepend moodPath; the index
        // overload also needs i to fall inside songsList.
        File file = new File(moodPath+song);
        if(file.exists())
            return true;
        else
            return false;
    }

    public static boolean isSongExists(int i) {
        File file = new File(moodPath+songsList.get(i));
        if(file.exists())
            return true;
        else
            return false;
    }

    public static void setMoodPath() {
        moodPath = Environment.getExternalStorageDirectory()+"/Mood Player/"+mood+"/";
    }
}
