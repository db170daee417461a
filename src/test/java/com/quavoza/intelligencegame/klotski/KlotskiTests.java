package com.quavoza.intelligencegame.klotski;

import android.os.Environment;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.TestSupport;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** What the klotski tests share. */
class KlotskiTests {
	/**
	 * Starts the stand-in and Comm, loads the settings and makes the app's work folder, as the home
	 * screen does.
	 */
	static void setUp() throws Exception {
		TestSupport.startServer();
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		ConfigStore.gameCount = 0;
		ConfigStore.serverIp = "tester";
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
	}
}
