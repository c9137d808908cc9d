/*
 * Stand-in for the in-house location module (a location service, not served by any registry):
 * answers with the phone's last known position from Android's LocationManager, when there is one.
 */
package com.lele.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    public interface LocationListener {
        void location(double lat, double lon);
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public void requestLocation(Context context, LocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    listener.location(location.getLatitude(), location.getLongitude());
                    return;
                }
            } catch (SecurityException e) {
                return;
            }
        }
    }
}
