/*
 * Checks the Options screen's voice check box against ConfigStore.autoStartEnabled. Cancel closes
 * the screen and leaves the flag as it was, while OK stores the unchecked state. Reloading the
 * config afterwards shows the value was saved, not only set in memory.
 */
package com.quavoza.intelligencegame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	private Options open() {
		return Robolectric.buildActivity(Options.class, new Intent(RuntimeEnvironment.getApplication(), Options.class))
				.setup().get();
	}

	@Test
	public void voiceIsSavedByOkAndKeptByCancel() throws Exception {
		// The config is loaded first so the flag set next is the value the screen reads when it
		// opens.
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		ConfigStore.autoStartEnabled = true;
		Options options = open();
		CheckBox voice = (CheckBox) options.findViewById(R.id.check_voice);
		// The box opens checked, matching autoStartEnabled set to true.
		assertTrue(voice.isChecked());
		voice.setChecked(false);
		options.findViewById(R.id.button_cancel).performClick();
		assertTrue(options.isFinishing());
		assertTrue(ConfigStore.autoStartEnabled);

		options = open();
		((CheckBox) options.findViewById(R.id.check_voice)).setChecked(false);
		options.findViewById(R.id.button_ok).performClick();
		assertTrue(options.isFinishing());
		assertFalse(ConfigStore.autoStartEnabled);
		// A fresh load must give false again, which only a stored value can.
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		assertFalse(ConfigStore.autoStartEnabled);
	}
}
