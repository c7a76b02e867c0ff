/*
 * Feeds a gallery from a list of picture URLs that it shares by reference with its caller.
 * getCount and getView read the list live, so entries added to it elsewhere appear on the
 * gallery's next layout. Each picture position gets a newly inflated ImageView and a background
 * task that fills it later, while the entry first gets a text tile instead.
 */
package free.dp.lucu.bbm.android.GalleryAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import free.dp.lucu.bbm.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

//Shows each picture URL of the list in the gallery, and "first" as the load-more slot
public class GalleryImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> arrayList;

	public GalleryImageAdapter(Context context, ArrayList<String> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String url = arrayList.get(position);
		if (url.equals("first")) {
			TextView moreTextView = new TextView(context);
			moreTextView.setBackgroundResource(R.drawable.more);
			moreTextView.setGravity(Gravity.CENTER);
			moreTextView.setText(R.string.more);
			return moreTextView;
		}
		// convertView is ignored, so every call inflates a new view and starts its own load, even
		// for a position shown before; false leaves the attaching to the gallery.
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.gallery_item, parent, false);
		new LoadImage(imageView).execute(url);
		return imageView;
	}

	// Reads the picture from the sdcard folder, downloading it there first when it is missing, so
	// LoadImageFromSdcard counts it on the next start
	private class LoadImage extends AsyncTask<String, Void, Bitmap> {

		private ImageView imageView;

		LoadImage(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... url) {
			// The cache name is the URL text after its last slash, so a URL ending in /3.jpg gives
			// 3.jpg, and a URL with no slash uses its whole text, since -1 + 1 is 0.
			File file = new File(Environment.getExternalStorageDirectory() + "/"
					+ context.getPackageName(), url[0].substring(url[0]
					.lastIndexOf('/') + 1));
			if (!file.exists()) {
				try {
					file.getParentFile().mkdirs();
					InputStream inputStream = new URL(url[0]).openStream();
					OutputStream outputStream = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int read;
					// read returns -1 only at end of stream; each pass writes just the bytes read,
					// up to 8192.
					while ((read = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, read);
					}
					outputStream.close();
					inputStream.close();
				} catch (IOException e) {
					// A failed download leaves no file behind, and the item shows nothing
					e.printStackTrace();
					file.delete();
					return null;
				}
			}
			return BitmapFactory.decodeFile(file.getPath());
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null bitmap, from a failed download or an undecodable file, clears the view's
			// image.
			imageView.setImageBitmap(bitmap);
		}
	}
}
