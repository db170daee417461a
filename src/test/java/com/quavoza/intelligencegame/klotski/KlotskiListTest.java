package com.quavoza.intelligencegame.klotski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KlotskiListTest {
	ActivityController<KlotskiList> controller;
	KlotskiList list;

	@Before
	public void setUp() throws Exception {
		KlotskiTests.setUp();
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** The home screen's Intent opens the list: the first page of thumbnails with name(value). */
	KlotskiList open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlotskiList.class);
		controller = Robolectric.buildActivity(KlotskiList.class, intent).setup();
		list = controller.get();
		TestSupport.waitFor(() -> list.currentRequest == 0 && list.itemTexts[0].getText().length() > 0);
		return list;
	}

	String page() {
		return ((TextView) list.findViewById(R.id.rightText)).getText().toString();
	}

	@Test
	public void opensTheFirstPage() throws Exception {
		open();
		assertEquals("布局1(1)", list.itemTexts[0].getText().toString());
		assertNotNull(list.itemBitmaps[0]);
		assertEquals(36, list.itemSum);
		assertTrue(page(), page().startsWith("1/"));
	}
}
