/*
 * Shows a one-time prompt asking the user to rate the app in the store, driven by a counter kept
 * in AppPreferences. Each call to setRateAlert either advances the counter or, at the trigger
 * value, builds a dialog whose buttons store the next value. The rate button then opens the store
 * page through goToMarket.
 */
package free.dp.lucu.bbm.android.AppRatingManager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import free.dp.lucu.bbm.android.AppPreferences.AppPreferences;
import free.dp.lucu.bbm.android.R;

public class AppRating {

	private AppPreferences preferences;

	/**
	 * "RateStart" counts calls; the dialog appears only when the stored count is exactly 5. Rate and
	 * Later store 6, so it never appears again.
	 */
	public void setRateAlert(final Context context) {
		preferences = new AppPreferences(context);
		// Captured here so that both button listeners, which run later, save one more than the
		// value read during this call.
		final int startcount = preferences.getRateStart() + 1;
		if (preferences.getRateStart() == 5) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// The dialog cannot be cancelled with back. If neither button is ever pressed, the
			// count stays at 5 and the next call shows the dialog again.
			builder.setMessage(context.getString(R.string.dialog_title))
					.setCancelable(false)
					.setPositiveButton(
							context.getString(R.string.dialog_rate),
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									preferences.saveRateStart(startcount);
									goToMarket(context);
								}
							})
					.setNegativeButton(
							context.getString(R.string.dialog_later),
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									preferences.saveRateStart(startcount);
									dialog.cancel();
								}
							});

			final AlertDialog alert = builder.create();
			alert.show();

		} else {

			// Once 6 is stored, startcount is 7 and the save is skipped, so the value stays at 6
			// for good.
			if (startcount < 6) {
				preferences.saveRateStart(startcount);
			}

		}

	}

	public void goToMarket(final Context context) {
		// The market URI is built from this app's own package name, so it opens this app's store
		// page.
		final Uri uri = Uri.parse("market://details?id="
				+ context.getPackageName());
		final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {

			// When no installed app can handle the market URI, startActivity throws, and only this
			// toast is shown.
			Toast.makeText(context, "couldnt launch market", Toast.LENGTH_LONG)
					.show();
		}

	}

}
