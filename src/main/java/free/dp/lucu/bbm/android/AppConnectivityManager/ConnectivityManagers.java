/*
 * Asks the connectivity service afresh on each call, so the answer reflects the network at that
 * moment.
 */
package free.dp.lucu.bbm.android.AppConnectivityManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//Tells whether the device is online
public class ConnectivityManagers {

	private Context context;

	public ConnectivityManagers(Context context) {
		this.context = context;
	}

	/**
	 * True when the active network is connected; false when there is none or it is not connected.
	 */
	public boolean getNetworkInformation() {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so the null test must run
		// first.
		return networkInfo != null && networkInfo.isConnected();
	}
}
