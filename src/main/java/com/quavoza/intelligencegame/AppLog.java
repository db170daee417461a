/*
 * Sends debug messages to logcat under the "igame" tag and, when the file switch is on, also to a
 * log file in the app's directory on external storage. Only init opens the stream that log and
 * close share, so with file logging on it must run first. With the switch off, as set here, init
 * just stores the application.
 */
package com.quavoza.intelligencegame;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLog {
    private static Application application;
    private static FileOutputStream logStream;
    private static File logFile;
    private static boolean logToLogcat = true;
    /**
     * A fixed switch: while it is false no file is ever opened, written or closed.
     */
    private static boolean logToFile = false;
    
    // Initialize application logging
    public static int init(Application app) {
        application = app;
        
        if (logToFile) {
            try {
                logFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + 
                    application.getString(R.string.app_directory) + "/temp/log.txt");
                logStream = new FileOutputStream(logFile);
            } catch (Exception e) {
                Log.i("igame", e.toString());
                // Returns -1 to report the file could not be opened, and logStream stays null.
                return -1;
            }
        }
        return 0;
    }
    
    // Close application logging
    public static void close() {
        if (logToFile) {
            try {
                logStream.close();
            } catch (Exception e) {
                Log.i("igame", e.toString());
            }
        }
    }
    
    // Log message for debugging
    public static void log(String message) {
        if (logToFile) {
            // hh is the 12-hour clock and the pattern has no AM/PM marker, so morning and evening
            // entries look the same.
            SimpleDateFormat dateFormat = new SimpleDateFormat("[MM/dd hh:mm:ss] ");
            String formattedMessage = dateFormat.format(new Date()) + message + "\r\n";
            
            try {
                // Any character outside Latin-1, such as Chinese text, becomes a replacement byte
                // in the file, but logcat still gets the original string.
                byte[] bytes = formattedMessage.getBytes("ISO-8859-1");
                logStream.write(bytes);
            } catch (Exception e) {
                Log.i("igame", e.toString());
            }
        }
        
        if (logToLogcat) {
            Log.i("igame", message);
        }
    }
}
