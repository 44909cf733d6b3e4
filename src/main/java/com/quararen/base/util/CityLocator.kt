/*
 * Asks LocationManager for a single network fix, delivered on the main looper. The fix is turned
 * into a city on a new thread, because Geocoder blocks, and the result is posted back to the main
 * thread. The callback runs at most once per locate call. It never runs when the permission is
 * missing, when the geocoder throws IOException, or when the first address has no locality.
 */
package com.quararen.base.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * The city the device is in: one location fix from the network provider, named by the geocoder
 * off the main thread. Nothing is reported without the location permission, a fix or a city.
 */
object CityLocator {

    interface CityCallback {
        fun onLocated(city: String)
    }

    fun locate(context: Context, callback: CityCallback) {
        // Coarse permission is enough for the network provider; without it, locate returns without
        // asking for a fix.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        @Suppress("DEPRECATION")
        manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, object : LocationListener {
            override fun onLocationChanged(location: Location) {
                val main = Handler(Looper.getMainLooper())
                Thread {
                    @Suppress("DEPRECATION")
                    val city = try {
                        Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)
                            ?.firstOrNull()?.locality
                    } catch (e: java.io.IOException) {
                        // An IOException from the lookup counts as no city, so the callback is
                        // skipped.
                        null
                    }
                    if (!city.isNullOrEmpty()) main.post { callback.onLocated(city) }
                }.start()
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }, Looper.getMainLooper())
    }
}
