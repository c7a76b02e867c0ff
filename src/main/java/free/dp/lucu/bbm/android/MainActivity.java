/*
 * Builds one empty list and hands the same instance to both the adapter and LoadImageFromSdcard,
 * so whatever that task puts in the list is what the gallery shows; the rate prompt logic then
 * runs on every creation.
 */
package free.dp.lucu.bbm.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import free.dp.lucu.bbm.android.AppRatingManager.AppRating;
import free.dp.lucu.bbm.android.CustomDialog.CustomDialog;
import free.dp.lucu.bbm.android.GalleryAdapter.GalleryImageAdapter;
import free.dp.lucu.bbm.android.sdcardimageload.LoadImageFromSdcard;

import java.util.ArrayList;

//The main screen: shows the gallery and the zoom view, builds the picture list and counts toward the rate prompt
public class MainActivity extends Activity {

	// Set by the gallery's click handler in LoadImageFromSdcard
	public static int selectedPOS;
	/**
	 * Static, so it is shared by every instance and outlives the activity that set it.
	 */
	public static Bitmap currentBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ArrayList<String> arrayList = new ArrayList<String>();
		new LoadImageFromSdcard(this, new GalleryImageAdapter(this, arrayList),
				arrayList, findViewById(R.id.gallery), findViewById(R.id.zoom))
				.execute();
		new AppRating().setRateAlert(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.images_per_load);
		return true;
	}

	/**
	 * The menu's one item asks for the number of images each load-more adds.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The selected item isn't checked, so any menu item opens this dialog.
		new CustomDialog(this)
				.DownloadPairSetCustomDialog(getString(R.string.images_per_load));
		return true;
	}
}
