/*
 * Finds the launcher activity class at run time from the package's launch intent, then dumps the
 * visible text views and draws the decor view into a PNG; NATIVE graphics mode makes the drawing
 * produce real pixels.
 */
package com.raltevio.checkkorean;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start in its host: launches the launcher activity of the manifest as Android would,
 * with the spell-check stand-in running, prints what the screen shows and writes it to
 * target/screen.png. With -Dcheck="text" it types the text into the grammar tab and presses check.
 * Run: mvn -q test -Dtest=Start [-Dcheck="오늘 몇일이야? 숙제 다 됬다"]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		startSpeller();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// Two seconds of looper time let delayed start-up work finish before anything is read.
		idleFor(2000);

		final String check = System.getProperty("check");
		if (check != null) {
			// The input and the check button are on the grammar page, so that tab is selected
			// first.
			activity.getActionBar().getTabAt(0).select();
			idleFor(500);
			((EditText) activity.findViewById(R.id.spellOrigin)).setText(check);
			activity.findViewById(R.id.checkButton).performClick();
			// Waits for any result text; unlike checkResult, it does not wait for background
			// checks to end.
			waitFor(() -> ((TextView) activity.findViewById(R.id.spellResult)).length() > 0);
		}

		ActionBar bar = activity.getActionBar();
		System.out.println("== " + activity.getTitle());
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println("tab " + i + ": " + bar.getTabAt(i).getText()
					+ (bar.getSelectedNavigationIndex() == i ? "  (selected)" : ""));
		}
		View screen = activity.getWindow().getDecorView();
		print(screen);

		// The bitmap takes the laid-out size of the decor view.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
	}

	private static void print(View view) {
		// A view that is hidden or wholly off screen is skipped together with its subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text view also prints its hint in brackets, for example "EditText: [hint]".
			System.out.println(view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getText().length() == 0 && text.getHint() != null ? "[" + text.getHint() + "]" : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
