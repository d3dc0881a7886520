/*
 * Single-method callback through which a Location is handed to its implementer.
 */
package com.cylaro.gpsspeedometer.theme.location;

import android.location.Location;

public interface LocationCallback {

  void onLocationReceived(Location location);
}
