/*
 * Holds every user setting as a public static field and stores them in a plain text file,
 * config.txt, in the app's private files directory. The file starts with a version stamp and then
 * has one value per line in a fixed order. loadConfig first resets all fields to defaults and then
 * reads only the blocks of lines that the file's stamp is new enough to contain, so files written
 * by older builds still load. loadConfig must run before saveConfig, because only loadConfig sets
 * the directory that saveConfig writes into.
 */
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

public class ConfigStore {
    public static boolean autoStartEnabled;
    public static boolean notifyEnabled;
    public static boolean debugMode;
    public static int playerLevel;
    public static int roundLimit;
    public static int pageIndex;
    public static int hintCount;
    public static int retryCount;
    public static int timeoutSeconds;
    public static int volumeLevel;
    public static int colorIndex;
    public static int difficulty;
    public static String serverName;
    public static String serverIp;      // the player's nickname
    public static int portA;
    public static int portB;
    public static int maxPlayers;
    public static int minPlayers;
    public static int waitSeconds;
    public static int lastUpdateTime;
    public static int sessionTimeout;
    public static int reconnectCount;
    public static String playerName;    // the address of the server last connected
    public static int serverPort;
    public static boolean showEmptySlots;
    public static int skinIndex;
    public static boolean leaveEnabled;
    public static boolean adminFlag;
    public static boolean lockedFlag;
    public static int bestScore;        // the sudoku list's page offset
    public static int gameCount;
    public static int lastPlayed;
    
    /**
     * Set only in loadConfig. Before that runs it is null, and saveConfig would build its path
     * from it.
     */
    private static String configDir;
    /**
     * Written as the first line of every saved file. In loadConfig the last threshold equals this
     * stamp, so a file saved here passes every threshold.
     */
    private static String configVersion = "20150413";

    // Save configuration file
    public static int saveConfig() {
        // The location must match the one loadConfig reads.
        File configFile = new File(configDir + "/config.txt");
        
        BufferedWriter writer = null;
        try {
            configFile.createNewFile();
            FileOutputStream fileStream = new FileOutputStream(configFile);
            writer = new BufferedWriter(new OutputStreamWriter(fileStream));
            
            // Save configuration data
            writer.write(configVersion + "\n");
            // Each value goes on its own line in this exact order, 32 values after the stamp.
            // loadConfig reads by position, so adding, removing or reordering a line here needs
            // the same change there.
            writer.write(Boolean.toString(autoStartEnabled) + "\n");
            writer.write(Boolean.toString(notifyEnabled) + "\n");
            writer.write(Boolean.toString(debugMode) + "\n");
            writer.write(Integer.toString(playerLevel) + "\n");
            writer.write(Integer.toString(roundLimit) + "\n");
            writer.write(Integer.toString(pageIndex) + "\n");
            writer.write(Integer.toString(hintCount) + "\n");
            writer.write(Integer.toString(retryCount) + "\n");
            writer.write(Integer.toString(timeoutSeconds) + "\n");
            writer.write(Integer.toString(volumeLevel) + "\n");
            writer.write(Integer.toString(colorIndex) + "\n");
            writer.write(Integer.toString(difficulty) + "\n");
            // Strings are written as they are, and loadConfig takes exactly one line for each, so
            // they must not contain a line break.
            writer.write(serverName + "\n");
            writer.write(serverIp + "\n");
            writer.write(Integer.toString(portA) + "\n");
            writer.write(Integer.toString(portB) + "\n");
            writer.write(Integer.toString(maxPlayers) + "\n");
            writer.write(Integer.toString(minPlayers) + "\n");
            writer.write(Integer.toString(waitSeconds) + "\n");
            writer.write(Integer.toString(lastUpdateTime) + "\n");
            writer.write(Integer.toString(sessionTimeout) + "\n");
            writer.write(Integer.toString(reconnectCount) + "\n");
            writer.write(playerName + "\n");
            writer.write(Integer.toString(serverPort) + "\n");
            writer.write(Boolean.toString(showEmptySlots) + "\n");
            writer.write(Integer.toString(skinIndex) + "\n");
            writer.write(Boolean.toString(leaveEnabled) + "\n");
            writer.write(Boolean.toString(adminFlag) + "\n");
            writer.write(Boolean.toString(lockedFlag) + "\n");
            writer.write(Integer.toString(bestScore) + "\n");
            writer.write(Integer.toString(gameCount) + "\n");
            writer.write(Integer.toString(lastPlayed) + "\n");
            
            // Closing the writer flushes the buffered text to the file, so 0 is returned only
            // after all lines are written.
            writer.close();
            fileStream.close();
            return 0;
            
        } catch (Exception e) {
            // Opening the FileOutputStream already emptied the file, so after a failure partway
            // through it holds only the lines written so far.
            Log.i("igame", e.toString());
            return -1;
        } finally {
            // Covers the failure path. On success the writer is already closed, and closing a
            // BufferedWriter a second time does nothing.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    // Load configuration file
    public static int loadConfig(Context context) {
        // This also sets the directory that saveConfig uses.
        configDir = context.getFilesDir().getAbsolutePath();
        File configFile = new File(configDir + "/config.txt");
        
        if (!configFile.exists()) {
            // A missing file counts as success: all fields take their defaults and 0 is returned.
            resetDefaults();
        } else {
            BufferedReader reader = null;
            try {
                FileInputStream fileStream = new FileInputStream(configFile);
                reader = new BufferedReader(new InputStreamReader(fileStream));
                
                String date = reader.readLine();
                if (date == null) {
                    // An empty file is treated like a missing one.
                    resetDefaults();
                } else {
                    // Resetting first means any field that the file's stamp does not cover keeps
                    // its default.
                    resetDefaults();
                    
                    // Load configuration data based on version
                    if (date.compareTo("20130326") >= 0) {
                        // Boolean.valueOf gives true only for "true" in any letter case. Anything
                        // else, including a missing line (null), gives false without an error.
                        autoStartEnabled = Boolean.valueOf(reader.readLine()).booleanValue();
                        notifyEnabled = Boolean.valueOf(reader.readLine()).booleanValue();
                        debugMode = Boolean.valueOf(reader.readLine()).booleanValue();
                        // Integer.valueOf throws on a missing or non-numeric line. The catch below
                        // then returns -1, fields already read keep their loaded values, and the
                        // rest keep their defaults.
                        playerLevel = Integer.valueOf(reader.readLine()).intValue();
                        roundLimit = Integer.valueOf(reader.readLine()).intValue();
                        pageIndex = Integer.valueOf(reader.readLine()).intValue();
                        hintCount = Integer.valueOf(reader.readLine()).intValue();
                        retryCount = Integer.valueOf(reader.readLine()).intValue();
                        timeoutSeconds = Integer.valueOf(reader.readLine()).intValue();
                        volumeLevel = Integer.valueOf(reader.readLine()).intValue();
                        colorIndex = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20131125") >= 0) {
                        difficulty = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20131226") >= 0) {
                        // If the file ends here, readLine returns null, so these fields become
                        // null instead of the default "".
                        serverName = reader.readLine();
                        serverIp = reader.readLine();
                    }
                    
                    if (date.compareTo("20140227") >= 0) {
                        portA = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20140301") >= 0) {
                        portB = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20140402") >= 0) {
                        maxPlayers = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20140426") >= 0) {
                        minPlayers = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20140522") >= 0) {
                        waitSeconds = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20140714") >= 0) {
                        lastUpdateTime = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20140729") >= 0) {
                        sessionTimeout = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20140731") >= 0) {
                        reconnectCount = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20140806") >= 0) {
                        playerName = reader.readLine();
                        // Two lines are read under one threshold, in the same order saveConfig
                        // writes them.
                        serverPort = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20140929") >= 0) {
                        showEmptySlots = Boolean.valueOf(reader.readLine()).booleanValue();
                    }
                    
                    if (date.compareTo("20141204") >= 0) {
                        skinIndex = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20141227") >= 0) {
                        leaveEnabled = Boolean.valueOf(reader.readLine()).booleanValue();
                        adminFlag = Boolean.valueOf(reader.readLine()).booleanValue();
                        lockedFlag = Boolean.valueOf(reader.readLine()).booleanValue();
                    }
                    
                    if (date.compareTo("20150105") >= 0) {
                        bestScore = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20150314") >= 0) {
                        gameCount = Integer.valueOf(reader.readLine()).intValue();
                    }
                    
                    if (date.compareTo("20150413") >= 0) {
                        lastPlayed = Integer.valueOf(reader.readLine()).intValue();
                    }
                }
                
            } catch (Exception e) {
                // This logs through AppLog, which writes to logcat while the file switch is off.
                AppLog.log("loadConfig catch exception: " + e.toString());
                return -1;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return 0;
    }

    // Reset all configuration to default values
    public static void resetDefaults() {
        // Most defaults are zero, false or empty. The exceptions are roundLimit 1, serverPort
        // 8080, and autoStartEnabled, notifyEnabled and adminFlag, which start as true.
        autoStartEnabled = true;
        notifyEnabled = true;
        debugMode = false;
        playerLevel = 0;
        roundLimit = 1;
        pageIndex = 0;
        hintCount = 0;
        retryCount = 0;
        timeoutSeconds = 0;
        volumeLevel = 0;
        colorIndex = 0;
        difficulty = 0;
        serverName = "";
        serverIp = "";
        portA = 0;
        portB = 0;
        maxPlayers = 0;
        minPlayers = 0;
        waitSeconds = 0;
        lastUpdateTime = 0;
        sessionTimeout = 0;
        reconnectCount = 0;
        playerName = "";
        serverPort = 8080;
        showEmptySlots = false;
        skinIndex = 0;
        leaveEnabled = false;
        adminFlag = true;
        lockedFlag = false;
        bestScore = 0;
        gameCount = 0;
        lastPlayed = 0;
    }
}
