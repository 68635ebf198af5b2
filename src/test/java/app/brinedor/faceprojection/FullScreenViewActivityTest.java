/*
 * Tests that drive FullScreenViewActivity through Start.open, which puts two bitmaps into Global,
 * builds the screen and waits for its background work. Each test then presses a control and checks
 * the result: the composite shown, the written file, toasts, started intents or lines under the
 * "Ads" log tag. After a save press each test calls Start.settle, so the background write and the
 * work it posts to the main thread finish before the assertions run.
 */
package app.brinedor.faceprojection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullScreenViewActivityTest {

	/**
	 * ARGB_8888 and a single erased colour make every pixel equal to the exact Color int, so
	 * getPixel can be compared with assertEquals.
	 */
	static Bitmap filled(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static FullScreenViewActivity open() throws Exception {
		// The blue 10x6 bitmap on the red 40x30 one, centred, starts at x (40-10)/2 = 15 and y
		// (30-6)/2 = 12, so blue covers x 15..24 and y 12..17.
		return Start.open(filled(40, 30, Color.RED), filled(10, 6, Color.BLUE));
	}

	@Test
	public void composesBm2CentredOnBm1AndRevealsSave() throws Exception {
		FullScreenViewActivity screen = open();
		Bitmap shown = ((BitmapDrawable) screen.iv.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(0, 0));
		// (15,12) and (24,17) are the first and last blue pixels; the two red checks below lie one
		// step outside each corner.
		assertEquals(Color.BLUE, shown.getPixel(15, 12));
		assertEquals(Color.BLUE, shown.getPixel(24, 17));
		assertEquals(Color.RED, shown.getPixel(14, 12));
		assertEquals(Color.RED, shown.getPixel(25, 18));
		assertEquals(View.VISIBLE, screen.btnSave.getVisibility());
	}

	@Test
	public void composeWithoutBitmapsIsCaughtAndShowsNothing() throws Exception {
		FullScreenViewActivity screen = Start.open(null, null);
		// With null inputs the view still holds a BitmapDrawable, but one with no bitmap.
		assertNull(((BitmapDrawable) screen.iv.getDrawable()).getBitmap());
		// The tag, with its trailing space, must match exactly; the second line under it marks
		// that composing failed inside a catch.
		assertTrue(ShadowLog.getLogsForTag("asynk call ").get(1).msg.startsWith("in catch"));
	}

	@Test
	public void saveWritesThePngIntoTattoAndHidesSave() throws Exception {
		FullScreenViewActivity screen = open();
		screen.btnSave.performClick();
		Start.settle();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Tatto"), screen.file.getParentFile());
		// sameAs compares pixels, so the PNG written to disk must decode to exactly the bitmap on
		// screen.
		assertTrue(BitmapFactory.decodeFile(screen.file.getPath()).sameAs(screen.mybitmap));
		assertEquals(View.GONE, screen.btnSave.getVisibility());
		assertEquals("Image Saved...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheImageThroughAChooserAndFinishes() throws Exception {
		FullScreenViewActivity screen = open();
		screen.btnShare.performClick();
		// The started intent is a chooser, and the real send intent travels inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The image is shared through a content URI rather than a file path.
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void saveThatCannotWriteSaysSoAndKeepsSave() throws Exception {
		// The storage root is set to a plain file, so no Tatto folder can be created under it and
		// the write fails.
		ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("storage", null).toPath());
		FullScreenViewActivity screen = open();
		screen.btnSave.performClick();
		Start.settle();
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.btnSave.getVisibility());
	}

	@Test
	public void shareWithoutCompositeSaysSoAndStaysOpen() throws Exception {
		FullScreenViewActivity screen = Start.open(null, null);
		screen.btnShare.performClick();
		assertEquals("Image not shared", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void closeFinishes() throws Exception {
		FullScreenViewActivity screen = open();
		screen.btnClose.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void giftOpensTheMoreAppsLinkAndFinishes() throws Exception {
		FullScreenViewActivity screen = open();
		// The menu item with id iconcut starts GiftActivity by its component name.
		shadowOf(screen).clickMenuItem(R.id.iconcut);
		Intent gift = shadowOf(screen).getNextStartedActivity();
		assertEquals(GiftActivity.class.getName(), gift.getComponent().getClassName());
		// GiftActivity is built from the captured intent, as Start.follow does.
		GiftActivity giftActivity = Robolectric.buildActivity(GiftActivity.class, gift).setup().get();
		Intent view = shadowOf(giftActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(Global.MORE_APP_LINK), view.getData());
		assertTrue(giftActivity.isFinishing());
	}

	@Test
	public void actionBarGetsTitleAndMenu() throws Exception {
		FullScreenViewActivity screen = open();
		assertEquals("Projection Simulated", screen.getActionBar().getTitle().toString());
		ArrayList<View> gift = new ArrayList<View>();
		// Finding exactly one view with the text "Gift" shows that the menu item appears in the
		// action bar.
		screen.getWindow().getDecorView().findViewsWithText(gift, "Gift", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, gift.size());
	}

	@Test
	public void adsLoadTheBannerAndShowAnInterstitialPerPress() throws Exception {
		FullScreenViewActivity screen = open();
		screen.btnSave.performClick();
		Start.settle();
		List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag("Ads");
		// One save press gives three lines: the banner load from setup comes first and the
		// interstitial shown for the press comes last.
		assertEquals(3, ads.size());
		assertEquals("banner loaded", ads.get(0).msg);
		assertEquals("interstitial shown", ads.get(2).msg);
	}
}
