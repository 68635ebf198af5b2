package app.brinedor.faceprojection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, run by the README's start command: puts the two image files into Global as the
 * screen before this one would, opens FullScreenViewActivity, presses the named controls in order
 * and prints what the user would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Runs the app's AsyncTasks in order on one background thread, so that settle() can wait for them. */
	static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

	/** Lets the app's background tasks end and runs what they posted to the main thread. */
	static void settle() throws Exception {
		BACKGROUND.submit(new Runnable() {
			public void run() {
			}
		}).get();
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	/** Puts the two bitmaps into Global, as the screen before would, and opens the screen on them. */
	static FullScreenViewActivity open(Bitmap bm1, Bitmap bm2) throws Exception {
		Global global = (Global) RuntimeEnvironment.getApplication();
		global.setBm1(bm1);
		global.setBm2(bm2);
		ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
		FullScreenViewActivity screen = Robolectric.buildActivity(FullScreenViewActivity.class).setup().get();
		settle();
		return screen;
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("out", "target/out")).getAbsoluteFile().toPath());
		FullScreenViewActivity screen = open(BitmapFactory.decodeFile(System.getProperty("bm1", "")),
				BitmapFactory.decodeFile(System.getProperty("bm2", "")));
		System.out.println(screen.mybitmap == null ? "no composite shown"
				: "composite " + screen.mybitmap.getWidth() + "x" + screen.mybitmap.getHeight() + " shown");
		System.out.println("action bar title " + screen.getActionBar().getTitle());
		for (String press : System.getProperty("press", "").split(",")) {
			System.out.println("press " + press);
			if (press.equals("save")) {
				screen.btnSave.performClick();
			} else if (press.equals("share")) {
				screen.btnShare.performClick();
			} else if (press.equals("close")) {
				screen.btnClose.performClick();
			} else if (press.equals("gift")) {
				shadowOf(screen).clickMenuItem(R.id.iconcut);
			}
			settle();
			if (press.equals("save")) {
				System.out.println("saved " + screen.file + " (" + screen.file.length() + " bytes); toast " + ShadowToast.getTextOfLatestToast());
			}
			follow(screen);
		}
	}

	/** Prints the intents that an activity started, launches those of this app, and tells if it finished. */
	static void follow(Activity activity) throws Exception {
		Intent started;
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("started " + describe(started) + (inner == null ? "" : " wrapping " + describe(inner)));
			if (started.getComponent() != null) {
				follow(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get());
			}
		}
		System.out.println(activity.getLocalClassName() + (activity.isFinishing() ? " finished" : " open"));
	}

	static String describe(Intent intent) {
		return intent.getAction() + " " + intent.getDataString() + " " + intent.getComponent() + " type " + intent.getType()
				+ " stream " + intent.getParcelableExtra(Intent.EXTRA_STREAM);
	}
}
