package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartVuqioTest extends AppTestSupport {

	@Test
	public void firstRunLoadsGuideThenOpensTutorial() throws Exception {
		ActivityController<StartVuqio> start = Robolectric.buildActivity(StartVuqio.class).setup();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(TutorialVuqio.class.getName(), next[0].getComponent().getClassName());
		assertTrue(next[0].getBooleanExtra("ini", false));
		assertTrue(start.get().isFinishing());
	}
}
