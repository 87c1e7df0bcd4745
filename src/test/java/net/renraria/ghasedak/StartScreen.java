package net.renraria.ghasedak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import net.renraria.ghasedak.Activity.GetPhoneNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * Starts the app as a person would see it: the replacement server, then the launcher activity and
 * every activity it goes on to, under Robolectric. Saves a screenshot of the last screen (with any
 * dialog on top) and prints the texts it shows. Not part of the test suite; run it with
 * {@code mvn -o test -Dtest=StartScreen} (add {@code -Dstart.registered=true} for a registered user).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	@Test
	public void start() throws Exception {
		// A fixed folder under target, so the server's data is kept between runs.
		File data = new File("target/stub-data");
		StubServer server = StubServer.start(8080, 8081, data);
		try {
			Application app = RuntimeEnvironment.getApplication();
			StartTest.prepareDevice(app);
			// Boolean.getBoolean reads a system property, so -Dstart.registered=true is what turns
			// this on.
			if (Boolean.getBoolean("start.registered"))
				StartTest.storeRegisteredUser(app, server);

			Activity shown = Robolectric.buildActivity(GetPhoneNumberActivity.class).setup().get();
			Intent next;
			// Follows the chain of screens as long as the shown one finishes after starting
			// another.
			while (shown.isFinishing() && (next = shadowOf(shown).getNextStartedActivity()) != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				shown = Robolectric.buildActivity(type, next).setup().get();
				System.out.println("started " + type.getSimpleName());
				// About two seconds of looper idling and real sleep per screen, so background
				// replies can arrive.
				for (int i = 0; i < 20; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					Thread.sleep(100);
				}
			}

			View screen = shown.getWindow().getDecorView();
			Dialog dialog = ShadowDialog.getLatestDialog();
			View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
			File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
			save(screen, dialogView, png);

			System.out.println("screen: " + shown.getClass().getSimpleName() + ", screenshot: " + png.getAbsolutePath());
			printTexts(screen, "  ");
			if (dialogView != null) {
				System.out.println("dialog on top:");
				printTexts(dialogView, "  ");
			}
		} finally {
			server.stop();
		}
	}

	static void save(View screen, View dialog, File png) throws Exception {
		// A zero width or height makes createBitmap throw, so the screen must already be laid out.
		int width = screen.getWidth(), height = screen.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		screen.draw(canvas);
		if (dialog != null) {
			// Black at alpha 0x99, about 60%, dims the screen behind the dialog.
			canvas.drawColor(0x99000000);
			// The dialog gets nine tenths of the width, centred: on a 1080-pixel screen it is 972
			// wide with 54 on each side.
			int w = width * 9 / 10;
			dialog.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			dialog.layout(0, 0, w, dialog.getMeasuredHeight());
			canvas.translate((width - w) / 2f, (height - dialog.getMeasuredHeight()) / 2f);
			dialog.draw(canvas);
		}
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void printTexts(View view, String indent) {
		// A hidden view's children are skipped as well.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field shows its hint instead.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0)
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i), indent);
	}
}
