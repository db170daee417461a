package com.quavoza.intelligencegame;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Keeps MainActivity.startSequenceConfig, the sixteen games' order values, in a file of the app's
 * own folder, one value a line.
 */
class ScoreSaver {
    private static File file;

    // Load the order values; without a file they stay 0, and the order is the game index
    static synchronized void load(Context context) {
        file = new File(context.getFilesDir(), "startsequence.txt");
        if (!file.exists())
            return;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            try {
                for (int i = 0; i < 16; i++) {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    MainActivity.startSequenceConfig[i] = Integer.parseInt(line.trim());
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Log.i("igame", e.toString());
        }
    }

    // Save the order values
    static synchronized void save() {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            try {
                for (int i = 0; i < 16; i++)
                    writer.write(Integer.toString(MainActivity.startSequenceConfig[i]) + "\n");
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            Log.i("igame", e.toString());
        }
    }
}
