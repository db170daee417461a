/*
 * Opens the system package installer for a downloaded IntelligenceGame.apk by starting an
 * ACTION_VIEW intent with the Android package MIME type. The file comes from a temp folder under
 * the app directory on external storage when that storage is mounted. Otherwise it comes from the
 * app's private files directory, after a chmod process first sets the file's mode to 644.
 */
package com.quavoza.intelligencegame;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * A thread class responsible for installing the application file.
 * 
 * 
 */

class InstallApkRunnable implements Runnable
{
    final MainActivity activity;
    InstallApkRunnable(MainActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void run()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + "/"
                    + activity.getString(R.string.app_directory) + "/temp/IntelligenceGame.apk")),
                    "application/vnd.android.package-archive");
        } else
        {
            // 修改apk文件的默认权限（644），否则将没有访问权限
            String[] args1 = { "chmod", "644", activity.getFilesDir().getAbsolutePath() + "/IntelligenceGame.apk" };
            try
            {
                // A failed chmod is only logged; the intent is still started with the internal
                // path.
                Runtime.getRuntime().exec(args1);
            } catch (Exception e)
            {
                Log.i("devlog", e.toString());
            }
            intent.setDataAndType(Uri.fromFile(new File(activity.getFilesDir().getAbsolutePath()
                    + "/IntelligenceGame.apk")), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }
}
