/*
 * Drives the profile screen under Robolectric to check that its edit button opens the biography
 * editor with the stored text and the cursor at its end, that leaving the editor with back stores
 * the appended text, and that the profile shows the new text once it pauses and resumes. The
 * button is found by its visible label through the window's view tree.
 */
package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaldeto.vuqio.feed.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class EditProfileTest extends AppTestSupport {

	/**
	 * Depth-first search for the first Button whose text equals the label. Returns null when none
	 * matches, so a missing label fails at the click with a NullPointerException.
	 */
	static Button button(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) return b;
		}
		return null;
	}

	@Test
	public void editButtonOpensBiographyWhichIsKeptOnLeaving() throws Exception {
		signInTwitter();
		AppConfig.setBiography(RuntimeEnvironment.getApplication(), "Fan del cine");
		ActivityController<ProfileActivity> profile = Robolectric
				.buildActivity(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup();
		button(profile.get().getWindow().getDecorView(), "Editar").performClick();
		EditProfileActivity edit = open(EditProfileActivity.class, nextStarted());
		EditText biography = (EditText) edit.findViewById(R.id.biography);
		assertEquals("Fan del cine", biography.getText().toString());
		assertEquals(biography.length(), biography.getSelectionStart());

		biography.append(" y de las series");
		edit.onBackPressed();
		assertTrue(edit.isFinishing());
		assertEquals("Fan del cine y de las series", AppConfig.getBiography(edit));
		profile.pause().resume();
		assertEquals("Fan del cine y de las series",
				((EditText) profile.get().findViewById(R.id.biography)).getText().toString());
	}
}
