/*
 * Fetches softName.apk over HTTP from port 8080 of the configured server host on a background
 * thread, reporting percent progress and errors to DownSoft.messageHandler. It then asks the
 * system to open the saved file as a package. Files go to the external storage's
 * intelligencegame/temp folder when that storage is mounted, and to the app's private files folder
 * otherwise.
 */
package com.quavoza.intelligencegame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** Downloads the app softName from the server's host, showing the progress, then opens it to install. */
class SoftDownloadThread extends Thread {
    final DownSoft activity;
    private String softName;

    SoftDownloadThread(DownSoft downSoft, String softName) {
        this.activity = downSoft;
        this.softName = softName;
    }

    public void run() {
        try {
            File downloadFile;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                downloadFile = new File(Environment.getExternalStorageDirectory().toString()
                        + "/intelligencegame/temp/" + this.softName + ".apk");
            } else {
                downloadFile = new File(this.activity.getFilesDir().getAbsolutePath() + "/" + this.softName + ".apk");
            }
            URLConnection connection = new URL("http://" + ServerConfig.getServerHost() + ":8080/intelligencegame/"
                    + this.softName + ".apk").openConnection();
            // getContentLength is -1 when the server sends no length, and then no percentage is
            // shown at all.
            long totalSize = connection.getContentLength();
            InputStream inputStream = connection.getInputStream();
            try {
                OutputStream fos = new FileOutputStream(downloadFile);
                try {
                    byte[] buffer = new byte[1024];
                    long totalRead = 0;
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                        totalRead += bytesRead;
                        if (totalSize > 0) {
                            // The product is computed in long, so large sizes cannot overflow; for
                            // example, 512 of 2048 bytes read gives 100*512/2048 = 25%. A message
                            // is sent after each read.
                            show(this.activity.getString(R.string.downloading_file) + " " + (100 * totalRead / totalSize) + "%");
                        }
                    }
                } finally {
                    fos.close();
                }
            } finally {
                inputStream.close();
            }
            show("hide");
            // Reached only when the copy loop ended at end of stream and both streams closed
            // without an exception.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
            // startActivity is posted to uiHandler, which was created with the screen on the main
            // thread, so the installer is started from the UI thread.
            this.activity.uiHandler.post(new Runnable() {
                public void run() {
                    activity.startActivity(intent);
                }
            });
        } catch (Exception e) {
            AppLog.log("SoftDownloadThread catch exception:" + e.toString());
            // Any failure, from opening the URL to writing the file, shows the failure text for
            // 2.5 s and then "hide".
            show(this.activity.getString(R.string.download_failed));
            try {
                Thread.sleep(2500);
            } catch (Exception e2) {
            }
            show("hide");
        }
    }

    private void show(String message) {
        Message msg = this.activity.messageHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.setData(bundle);
        this.activity.messageHandler.sendMessage(msg);
    }
}
