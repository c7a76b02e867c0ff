/*
 * Starts MainActivity under Robolectric against a local server that serves a temporary folder of
 * generated pictures, then checks dialogs, gallery entries, cached files and stored preferences.
 * AsyncTasks run inline, and each helper idles the main looper after acting, so assertions see
 * finished work. Every test gets a fresh server and folder, and the server is stopped after each
 * test so that the next test can bind the same ports.
 */
package free.dp.lucu.bbm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import free.dp.lucu.bbm.android.AppPreferences.AppPreferences;
import free.dp.lucu.bbm.android.GalleryAdapter.GalleryImageAdapter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import wallpaperhost.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();
	private File hostFolder;
	private WallpaperHost host;
	private AppPreferences preferences;
	/**
	 * The package-named folder on external storage where the adapter caches downloads; writing
	 * pictures here stands for earlier downloads.
	 */
	private File cacheFolder = new File(Environment.getExternalStorageDirectory(),
			"free.dp.lucu.bbm.android");

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		hostFolder = temporaryFolder.newFolder();
		host = new WallpaperHost(hostFolder);
		preferences = new AppPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Writes count 8x8 JPEGs with names numbered from 1, so count 3 gives 1.jpg to 3.jpg; the
	 * server's count answer is the number of these files.
	 */
	private static void pictures(File folder, int count) throws Exception {
		folder.mkdirs();
		for (int i = 1; i <= count; i++) {
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
					new File(folder, i + ".jpg"));
		}
	}

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static Gallery gallery(MainActivity activity) {
		return activity.findViewById(R.id.gallery);
	}

	// Taps the gallery's last item, the load-more slot, and shows what it loaded
	private static void loadMore(Gallery gallery) {
		gallery.performItemClick(null, gallery.getCount() - 1, 0);
		shadowOf(getMainLooper()).idle();
	}

	// A touch event with one pointer at each x
	private static MotionEvent touch(int action, float... x) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[x.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[x.length];
		for (int i = 0; i < x.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x[i];
		}
		// After the pointers come meta state and button state 0, x and y precision 1, then device
		// id, edge flags, source and flags 0; down time and event time are 0.
		return MotionEvent.obtain(0, 0, action, x.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// The rate prompt, when the latest start showed it after its wait dialog
	private static AlertDialog rateDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so the wait dialog also counts as the latest alert
		// dialog; when it is the latest, no rate prompt came after it.
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void startShowsWaitThenGalleryAndStoresServerCount() throws Exception {
		pictures(hostFolder, 4);
		Gallery gallery = gallery(start());
		Dialog wait = ShadowDialog.getShownDialogs().get(0);
		assertTrue(wait instanceof ProgressDialog);
		assertEquals("Please Wait..., App Starting..",
				shadowOf((ProgressDialog) wait).getMessage().toString());
		assertFalse(wait.isShowing());
		assertTrue(gallery.getAdapter() instanceof GalleryImageAdapter);
		assertEquals("first", gallery.getAdapter().getItem(0));
		// The count the server reports, here the host folder's 4 files, is what startup stores.
		assertEquals(4, preferences.getDownloadCompleteNumber());
	}

	@Test
	public void offlineOrFailedRequestUsesStoredCount() throws Exception {
		pictures(hostFolder, 4);
		preferences.setDownloadCompleteNumber(7);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Gallery gallery = gallery(start());
		assertEquals(7, preferences.getDownloadCompleteNumber());
		loadMore(gallery);
		// With 7 as the total, one load lists 7 pictures plus the load-more entry, giving 8; only
		// 4 exist on the host, so the last three download nothing.
		assertEquals(8, gallery.getCount());

		host.stop();
		shadowOf(getMainLooper()).idle();
		start();
		assertEquals(7, preferences.getDownloadCompleteNumber());
	}

	@Test
	public void cachedPicturesShowWithoutNetwork() throws Exception {
		// Pictures are placed in the cache and the server is stopped, so everything that shows
		// comes from local files.
		pictures(cacheFolder, 3);
		host.stop();
		Gallery gallery = gallery(start());
		assertEquals(4, gallery.getCount());
		// The cached 3.jpg maps back to its host URL at position 2, and the load-more entry comes
		// after the three pictures.
		assertEquals("https://googledrive.com/host/FOLDER_ID/3.jpg", gallery.getItemAtPosition(2));
		assertEquals("first", gallery.getItemAtPosition(3));
		assertNotNull(((ImageView) gallery.getChildAt(0)).getDrawable());
	}

	@Test
	public void tapShowsPictureAndPinchZoomsIt() throws Exception {
		pictures(cacheFolder, 3);
		MainActivity activity = start();
		ImageView picture = (ImageView) gallery(activity).getChildAt(1);
		gallery(activity).performItemClick(picture, 1, 1);
		ZoomableImageView zoom = activity.findViewById(R.id.zoom);
		assertEquals(1, MainActivity.selectedPOS);
		// The click stores the tapped view's bitmap object itself, and the zoom view shows that
		// same object.
		assertSame(((BitmapDrawable) picture.getDrawable()).getBitmap(), MainActivity.currentBitmap);
		assertSame(MainActivity.currentBitmap, ((BitmapDrawable) zoom.getDrawable()).getBitmap());

		zoom.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
		// Pointer index 1, shifted into the action's index bits, marks this down event as the
		// second finger's.
		zoom.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 0, 200));
		// The fingers spread from 200 to 300 to 400 apart, so each step's factor is above 1 and
		// the matrix x scale must exceed 1.
		zoom.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 300));
		zoom.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 400));
		float[] values = new float[9];
		zoom.getImageMatrix().getValues(values);
		assertTrue(values[Matrix.MSCALE_X] > 1);
	}

	@Test
	public void loadMoreDownloadsNextBatchUpToTotal() throws Exception {
		pictures(hostFolder, 13);
		Gallery gallery = gallery(start());
		loadMore(gallery);
		// With 13 on the host and the default images per load, one load lists 10 pictures plus the
		// load-more entry, giving 11.
		assertEquals(11, gallery.getCount());
		assertTrue(new File(cacheFolder, "1.jpg").isFile());
		assertNotNull(((ImageView) gallery.getChildAt(0)).getDrawable());

		preferences.saveDownloadPairNumber(5);
		loadMore(gallery);
		// The batch is 5 but only 13 - 10 = 3 are left, so the load adds 3: 13 pictures plus the
		// load-more entry, giving 14.
		assertEquals(14, gallery.getCount());
		assertEquals("https://googledrive.com/host/FOLDER_ID/13.jpg", gallery.getItemAtPosition(12));
		loadMore(gallery);
		assertEquals(14, gallery.getCount());
		assertEquals("No more image left to load", ShadowToast.getTextOfLatestToast());
	}

	// Types text into the images-per-load dialog, opened from the menu, and presses a button
	private static void imagesPerLoad(MainActivity activity, String text, int button) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
		press(dialog, button);
	}

	@Test
	public void menuDialogSavesImagesPerLoad() throws Exception {
		MainActivity activity = start();
		imagesPerLoad(activity, "5", DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, preferences.getDownloadPairNumber());
		assertEquals("Images per load saved", ShadowToast.getTextOfLatestToast());
		imagesPerLoad(activity, "", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Input Are Empty", ShadowToast.getTextOfLatestToast());
		imagesPerLoad(activity, "8", DialogInterface.BUTTON_NEGATIVE);
		// The negative button discards the typed 8, and the empty input left the saved 5 alone.
		assertEquals(5, preferences.getDownloadPairNumber());
	}

	@Test
	public void ratePromptShowsAtFifthStartUntilRateOrLater() throws Exception {
		preferences.saveRateStart(4);
		start();
		assertNull(rateDialog());
		// A start below 5 only raises the stored count, here from 4 to 5; the start that finds 5
		// shows the prompt.
		assertEquals(5, preferences.getRateStart());

		MainActivity activity = start();
		press(rateDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=free.dp.lucu.bbm.android",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(6, preferences.getRateStart());
		// With this on, starting an activity that nothing can handle throws, so the store launch
		// fails and the app's fallback toast shows.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		preferences.saveRateStart(5);
		start();
		press(rateDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("couldnt launch market", ShadowToast.getTextOfLatestToast());

		preferences.saveRateStart(5);
		start();
		press(rateDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(6, preferences.getRateStart());
		start();
		// Later also sets the count to 6, and a start at 6 shows no prompt.
		assertNull(rateDialog());
	}
}
