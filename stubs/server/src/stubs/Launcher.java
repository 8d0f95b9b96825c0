// The README's start command (not a test of the project): starts the server replacements on 127.0.0.1 with
// the data of stubs/data, launches StartVuqio under Robolectric, follows the activities it starts (the
// tutorial is skipped with its own button, as a user would) and prints what each screen shows.
// Run: mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrolix.app.R;
import com.obrolix.app.StartVuqio;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;
import stubs.server.TwitterServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class Launcher {

	@Test
	public void start() throws Exception {
		AppServer.start();
		TwitterServer.start();
		try {
			Activity screen = Robolectric.buildActivity(StartVuqio.class).setup().get();
			for (int i = 0; screen != null && i < 5; i++) {
				Intent next = settle(screen);
				print(screen);
				if (next == null && screen.findViewById(R.id.skip) != null) {
					screen.findViewById(R.id.skip).performClick();
					next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				screen = next == null ? null : Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
		} finally {
			AppServer.stop();
			TwitterServer.stop();
		}
	}

	/** Runs the main looper (answers from the servers arrive on it) for 3 s or until an activity is started. */
	private static Intent settle(Activity screen) throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			for (int f = 0; f < 6; f++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				frame(screen.getWindow().getDecorView());
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** What drawing a frame does for scrolling views (pagers, drawers): the host draws none. */
	private static void frame(View view) {
		view.computeScroll();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				frame(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void print(Activity screen) {
		System.out.println("\n=== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
		List<String> lines = new ArrayList<String>();
		texts(screen.getWindow().getDecorView(), lines, "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			lines.add("[dialog]");
			texts(dialog.getWindow().getDecorView(), lines, "  ");
		}
		for (String line : lines) {
			System.out.println(line);
		}
	}

	/** The texts shown on screen, in view order; each row of a list on one line. */
	private static void texts(View view, List<String> lines, String indent) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty()) {
				lines.add(indent + text.replace("\n", " / "));
			}
		} else if (view instanceof AdapterView) {
			ViewGroup list = (ViewGroup) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> row = new ArrayList<String>();
				texts(list.getChildAt(i), row, "");
				if (!row.isEmpty()) {
					lines.add(indent + "- " + String.join(" | ", row));
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), lines, indent);
			}
		}
	}
}
