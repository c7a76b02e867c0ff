/*
 * Runs at startup as an AsyncTask that fills the gallery's URL list, and afterwards pages in more
 * URLs on demand. doInBackground gets the total image count from the server, falling back to the
 * cached count when offline or when the request fails. It adds remote URLs numbered 1 to n, where
 * n is the number of entries in the app's folder on external storage, then appends a "first"
 * sentinel as the last entry. onPostExecute attaches the adapter and a click handler. Clicking an
 * image shows it in the zoom view, and clicking the sentinel calls loadMore.
 */
package free.dp.lucu.bbm.android.sdcardimageload;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import free.dp.lucu.bbm.android.AppConnectivityManager.ConnectivityManagers;
import free.dp.lucu.bbm.android.AppPreferences.AppPreferences;
import free.dp.lucu.bbm.android.GalleryAdapter.GalleryImageAdapter;
import free.dp.lucu.bbm.android.MainActivity;
import free.dp.lucu.bbm.android.R;
import free.dp.lucu.bbm.android.ZoomableImageView;
import free.dp.lucu.bbm.android.http_post.HttpRequest;

import java.io.File;
import java.util.ArrayList;

//This Will build the image list from the sdcard folder, Save it into ArrayList And Set it To Gallery
public class LoadImageFromSdcard extends AsyncTask<Void, String, String> {

	private Context context;
	private GalleryImageAdapter adapter;
	private ArrayList<String> arrayList;
	private Gallery pictureGallery;
	private ZoomableImageView pictureZoomableImageView;
	private ProgressDialog appProgressDialog;
	private AppPreferences preferences;
	/**
	 * The total number of images. It is set in doInBackground and read by the click handler and by
	 * loadMore as the upper bound for URL numbers.
	 */
	private int indexmax = 0;
	private HttpRequest httpRequest;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Activity context
	 */
	public LoadImageFromSdcard(Context context, GalleryImageAdapter adapter,
			ArrayList<String> arrayList, Gallery pictureGallery,
			ZoomableImageView pictureZoomableImageView) {
		this.context = context;
		this.adapter = adapter;
		this.arrayList = arrayList;
		this.pictureGallery = pictureGallery;
		this.pictureZoomableImageView = pictureZoomableImageView;
		appProgressDialog = new ProgressDialog(context);
		this.preferences = new AppPreferences(context);
		httpRequest = new HttpRequest();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		appProgressDialog.setMessage("Please Wait..., App Starting..");
		appProgressDialog.show();
	}

	@Override
	protected String doInBackground(Void... unused) {

		if (new ConnectivityManagers(context).getNetworkInformation()) {
			try {
				// The response body must be a plain integer. A parsed value is cached for offline
				// starts, while any exception falls back to the cached count.
				indexmax = Integer.parseInt(HttpRequest
						.getResponseFromUrl("http://wallpaper-host.example/filecount2.php"));
				preferences.setDownloadCompleteNumber(indexmax);
				
			} catch (Exception e) {
				e.printStackTrace();
				indexmax = preferences.getDownloadCompleteNumber();
			}
			Log.i("No", indexmax + "");
		} else {
			indexmax = preferences.getDownloadCompleteNumber();
			Log.i("YES", indexmax + "");
		}

		File sdCardRoot = Environment.getExternalStorageDirectory();
		File yourDir = new File(sdCardRoot, context.getPackageName());
		// Both objects point at the package-named folder on external storage: dir is checked, and
		// yourDir is listed.
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ context.getPackageName());
		// check if dir exist/is a directory and contain file
		if ((dir.exists() == true) && (dir.isDirectory() == true)
				&& (yourDir.listFiles().length > 0)) {
			// File names are ignored, and only the count of entries decides how many URLs, 1.jpg
			// to n.jpg, are added.
			for (int i = 0; i < yourDir.listFiles().length; i++) {
				
				Log.d("WallPaper", "img: " + (i + 1) );

				arrayList.add("https://googledrive.com/host/FOLDER_ID/"
						+ (i + 1) + ".jpg");
			}
		}
		// The sentinel ends the list even when no URLs were added, and the click logic treats the
		// last position as the load-more slot.
		arrayList.add("first");
		// Replaces the adapter passed to the constructor with one built on arrayList, and
		// onPostExecute sets this one on the gallery.
		adapter = new GalleryImageAdapter(context, arrayList);
		return "Done";
	}

	@Override
	protected void onPostExecute(String data) {
		super.onPostExecute(data);
		if (data.equals("Done")) {
			if (appProgressDialog.isShowing()) {
				appProgressDialog.dismiss();
			}
			pictureGallery.setAdapter(adapter);
			pictureGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// i is the 1-based position, so i equal to the list size means the sentinel
					// was clicked, which has no image to show.
					int i = position + 1;
					try {
						if (!(i == arrayList.size())) {
							if (v != null) {
								// If the view has no such image or its drawable is not a
								// BitmapDrawable, the exception is caught below and currentBitmap
								// is cleared.
								ImageView imageView = v.findViewById(R.id.image);
								BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
										.getDrawable();
								MainActivity.selectedPOS = position;
								MainActivity.currentBitmap = bitmapDrawable.getBitmap();
								pictureZoomableImageView
										.setImageBitmap(MainActivity.currentBitmap);

							}

						}
						Log.i("pictureGallery.getChildCount()",
								arrayList.size() + "--" + (position + 1) + "");

						// The size includes the "first" slot. While fewer than indexmax URLs are
						// listed, clicking the last item loads more; else every click shows the toast.
						if (arrayList.size() - 1 < indexmax) {
							if (arrayList.size() == position + 1) {
								loadMore();
							}
						} else {
							Toast.makeText(context,
									"No more image left to load",
									Toast.LENGTH_LONG).show();
						}

					} catch (Exception ex) {
						// Clears the shared bitmap so that a failed click does not leave the
						// previous image selected.
						MainActivity.currentBitmap = null;

						ex.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * For example, with 10 URLs plus the sentinel (size 11), indexmax 15 and a stored batch size
	 * of 0: numb becomes 10, startpoint 10 and EndPoint 20, which is clamped to 15, so 11.jpg to
	 * 15.jpg are added before the sentinel.
	 */
	private void loadMore() {

		int numb = preferences.getDownloadPairNumber();
		int startpoint = arrayList.size() - 1;
		if (numb == 0) {
			numb = 10;
		}
		int EndPoint = startpoint + numb;
		// startpoint is the sentinel's index, so removing it first lets the new URLs follow the
		// last one directly.
		arrayList.remove(startpoint);
		Log.d("WallPaper", "doInBackground: " + startpoint + "," + EndPoint);
		if (EndPoint > indexmax) {
			EndPoint = indexmax;
		}
		for (int i = startpoint; i < EndPoint; i++) {
			Log.d("WallPaper", "img: " + (i + 1) );

			arrayList.add("https://googledrive.com/host/FOLDER_ID/"
					+ (i + 1) + ".jpg");
		}
		arrayList.add("first");
		// This runs from the click listener on the UI thread, so the gallery can redraw with the
		// new entries right away.
		adapter.notifyDataSetChanged();

	}

}
