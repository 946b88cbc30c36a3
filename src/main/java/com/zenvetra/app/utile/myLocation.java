package com.zenvetra.app.utile;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * Where the phone is, for the requests that send the member's position (login, the club's halls).
 */
public class myLocation {

	private Context mContext;

	public myLocation(Context context) {
		mContext = context;
	}

	/**
	 * The last position the phone knows from its best enabled provider, or null when it knows
	 * none (no provider on, or the app may not read the position).
	 */
	public Location onStart() {
		try {
			LocationManager lm = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			// An empty Criteria accepts any provider; true limits the choice to enabled ones.
			String provider = lm.getBestProvider(new Criteria(), true);
			if (provider == null) {
				return null;
			}
			// This can also be null when the chosen provider has no fix yet.
			return lm.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		}
	}
}
