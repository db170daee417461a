package com.quavoza.intelligencegame.klotski;

import android.os.Environment;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.TestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** What the klotski tests share. */
class KlotskiTests {
	/**
	 * Starts the stand-in and Comm, loads the settings and makes the app's work folder on mounted
	 * storage, as the home screen does.
	 */
	static void setUp() throws Exception {
		TestSupport.startServer();
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		ConfigStore.gameCount = 0;
		ConfigStore.serverIp = "tester";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
	}
}
