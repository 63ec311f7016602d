package com.obvator.ycV12.xly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The resource table aapt makes is the one the app sees; MainDisp.Fin_LoadMusic counts on raw ids in a row.
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void resources() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("Vampire", res.getString(R.string.app_name));
		assertNotNull(BitmapFactory.decodeResource(res, R.drawable.logo));
		assertEquals("a910", res.getResourceEntryName(R.raw.a0 + 10));
		assertEquals("a926", res.getResourceEntryName(R.raw.a910 + 6));
	}
}
