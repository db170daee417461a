/*
 * Downloads the upgrade APK from the configured server on a background thread and reports progress
 * to ConnectUs's message handler as text. The file goes to external storage when it is mounted and
 * to the app's files directory otherwise. After each 1 KB chunk it sends a percent based on the
 * expected size given by the caller. When the download ends it shows a completion note, sets
 * MainActivity.sequenceReady, waits, then hides the dialog and the upgrade button. On any failure
 * it only hides the dialog.
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

class UpgradeDownloadThread extends Thread {
    final ConnectUs activity;
    /**
     * The expected byte count, used only as the divisor for the percent.
     */
    private int totalSize;

    public UpgradeDownloadThread(ConnectUs connectUs, int totalSize) {
        this.activity = connectUs;
        this.totalSize = totalSize;
    }

    public void run() {
        OutputStream fos = null;
        InputStream inputStream = null;
        try {
            File downloadFile;
            // "mounted" is Environment.MEDIA_MOUNTED. The temp directory under it must already
            // exist, or opening the stream throws and the dialog is simply hidden.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                downloadFile = new File(Environment.getExternalStorageDirectory().toString()
                        + "/intelligencegame/temp/IntelligenceGame.apk");
            } else {
                downloadFile = new File(this.activity.getFilesDir().getAbsolutePath() + "/IntelligenceGame.apk");
            }
            fos = new FileOutputStream(downloadFile);
            inputStream = new URL(
                    "http://" + ServerConfig.getServerHost() + ":8080/intelligencegame/IntelligenceGame.apk").openStream();
            byte[] buffer = new byte[1024];
            long totalRead = 0;
            while (true) {
                // read returns at most 1024 here, so the cast to int below cannot lose data.
                long bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                fos.write(buffer, 0, (int) bytesRead);
                totalRead += bytesRead;
                Message msg = this.activity.messageHandler.obtainMessage();
                Bundle bundle = new Bundle();
                // The percent is computed in long arithmetic. Example: totalSize 2000000 after
                // 500000 bytes gives 25%. If totalSize is 0, the division throws and the catch
                // path hides the dialog.
                bundle.putString("message", this.activity.getString(R.string.DownloadingUpgradeFile)
                        + Long.toString((100 * totalRead) / this.totalSize) + "%");
                msg.setData(bundle);
                this.activity.messageHandler.sendMessage(msg);
            }
            Message msg = this.activity.messageHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("message", "下载完成，智力游戏退出时将会自动启动升级！");
            msg.setData(bundle);
            this.activity.messageHandler.sendMessage(msg);
            // This flag is set only after the whole stream has been written out.
            MainActivity.sequenceReady = true;
            fos.close();
            inputStream.close();
            try {
                // The wait runs on this worker thread, so the completion note stays visible for
                // four seconds without blocking the UI.
                Thread.sleep(4000);
            } catch (Exception e2) {
            }
            msg = this.activity.messageHandler.obtainMessage();
            bundle = new Bundle();
            bundle.putString("message", "hide");
            msg.setData(bundle);
            this.activity.messageHandler.sendMessage(msg);
            msg = this.activity.messageHandler.obtainMessage();
            bundle = new Bundle();
            bundle.putString("message", "hide_upgrade_button");
            msg.setData(bundle);
            this.activity.messageHandler.sendMessage(msg);
        } catch (Exception e) {
            // Only "hide" is sent here, so the upgrade button stays visible and the user can try
            // again.
            e.printStackTrace();
            Message msg = this.activity.messageHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("message", "hide");
            msg.setData(bundle);
            this.activity.messageHandler.sendMessage(msg);
        } finally {
            // Closing again after the success path is harmless, and on the failure path this is
            // the only close.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
