/*
 * Keeps three integers in one private SharedPreferences file: how many images each load-more adds,
 * a counter for the rating prompt, and the total image count last reported by the server. Each
 * save goes through the single editor created in the constructor and commits at once. Each getter
 * returns 0 for a key that was never stored.
 */
package free.dp.lucu.bbm.android.AppPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/***
 * 
 * This Class Is Responsible For Reading And Saving Application Preferences
 * 
 */
public class AppPreferences {

	// Shared Preferences
	private SharedPreferences appSharedPrefs;
	// Editor for Shared preferences
	private SharedPreferences.Editor prefsEditor;

	/***
	 * Constructor
	 * 
	 * @param context
	 *            activity context
	 */
	public AppPreferences(Context context) {
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		// One editor is reused for every save. Each save commits right away, so no separate apply
		// step is needed.
		this.prefsEditor = appSharedPrefs.edit();
	}

	/** Shared preferences file name */
	private static final String APP_SHARED_PREFS = "preferences";

	public boolean saveDownloadPairNumber(int downloadpairnumber) {
		prefsEditor.putInt("DownloadPairNumber", downloadpairnumber);
		prefsEditor.commit();
		// The commit result is not passed on, so callers always get true.
		return true;
	}

	public int getDownloadPairNumber() {
		return appSharedPrefs.getInt("DownloadPairNumber", 0);
	}

	public boolean saveRateStart(int start) {
		prefsEditor.putInt("RateStart", start);
		prefsEditor.commit();
		return true;
	}

	public int getRateStart() {
		return appSharedPrefs.getInt("RateStart", 0);
	}

	/**
	 * Writes the "TotalImages" key, which getDownloadCompleteNumber reads back.
	 */
	public boolean setDownloadCompleteNumber(int TotalImages) {

		prefsEditor.putInt("TotalImages", TotalImages);
		prefsEditor.commit();
		return true;
	}

	public int getDownloadCompleteNumber() {

		return appSharedPrefs.getInt("TotalImages", 0);
	}
}
