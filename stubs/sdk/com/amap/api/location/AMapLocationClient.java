// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location): it reports the
// device's last known position from Android's LocationManager and its city from android.location.Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * startLocation() answers once, later on the main looper, so a listener set right after the call
 * still gets it. With no known position nothing is reported; with no city found the location
 * carries a null city.
 */
public class AMapLocationClient {

	/**
	 * The Geocoder every client asks for the city. Null (the default) means a new one on the
	 * client's context. A Robolectric test may put here a Geocoder whose shadow holds addresses
	 * (ShadowGeocoder.setFromLocation), since a shadow belongs to one Geocoder object.
	 */
	public static Geocoder geocoder;

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			Location last = lastKnownLocation();
			// No position or no listener means no callback at all, whereas the real client reports
			// a failed fix as a location with a nonzero error code.
			if (last != null && listener != null) {
				listener.onLocationChanged(new AMapLocation(last, cityOf(last)));
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/** The stand-in answers once, whatever the options. */
	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void stopLocation() {
		handler.removeCallbacks(locate);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/** The first provider's last known position, in the order GPS, network, passive. */
	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		for (String provider : PROVIDERS) {
			try {
				// Only a cached fix is read and none is requested, unlike the real client, which
				// locates afresh once started.
				Location l = lm.getLastKnownLocation(provider);
				if (l != null) {
					return l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: try the next one
			}
		}
		return null;
	}

	/** The locality of the first address, else its sub-admin area, else its admin area. */
	private String cityOf(Location l) {
		Geocoder g = geocoder != null ? geocoder : new Geocoder(context);
		try {
			List<Address> list = g.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			Address a = list.get(0);
			if (a.getLocality() != null) {
				return a.getLocality();
			}
			return a.getSubAdminArea() != null ? a.getSubAdminArea() : a.getAdminArea();
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}
}
