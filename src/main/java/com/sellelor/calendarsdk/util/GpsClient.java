/*
 * Follows the platform LocationManager's enabled providers and returns the most accurate
 * last-known fix among them. Construction lists the enabled providers and registers one shared
 * listener on each for updates every 3 seconds or 1 metre. When a provider is enabled or disabled,
 * the list is rebuilt and the listener registered again. Each update is passed to the optional
 * ILocationListener as the best cached fix, and close() removes the registration.
 */
package com.sellelor.calendarsdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class GpsClient {
    
    private static final String TAG = GpsClient.class.getSimpleName();
    
    private LocationManager locationManager;
    private ILocationListener listener;
    /**
     * Set of enabled providers replaced by each resetProvider call and walked by getLocation.
     */
    List<String> providers;
    private Context context;
    
    /**
     * One listener instance serves every provider, so a single removeUpdates call in close()
     * detaches all of them.
     */
    LocationListener locationListener = new LocationListener() {
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle arg2) {
            if (status != LocationProvider.AVAILABLE) {
                Log.i(TAG, "onStatusChanged provider: " + provider + " UNAVAILABLE");
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(TAG, "onProviderEnabled provider: " + provider);

            // Re-reads the enabled providers and registers the listener on each of them.
            resetProvider();

        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(TAG, "onProviderDisabled provider: " + provider);

            resetProvider();
        }

        @Override
        public void onLocationChanged(Location location) {

            if (listener != null) {
                // Forwards the best cached fix over all providers rather than the location passed
                // in.
                listener.onLocationChanged(getLocation());
            }
        }
    };
    
    public GpsClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        resetProvider();
    }
 
    public GpsClient(Context context, ILocationListener listener) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
        resetProvider();
    }
    
    public void setListener(ILocationListener listener){
        this.listener = listener;
    }

    /**
     * 获取当前最佳定位信息
     */
    public Location getLocation() {
        // A lower accuracy value means a tighter fix: with GPS at 20 and network at 50, GPS is
        // returned; providers with no cached fix are skipped once a candidate exists.
        Location location = null;
        for (String tmpProvider : providers) {
            Location tmpLocation = null;
            if (tmpProvider != null) {
                // 取出上次定位时的位置信息，比使用监听器更快，但非最新位置
                tmpLocation = locationManager.getLastKnownLocation(tmpProvider);
            }
            //比较当前定位位置更精确则保存。
            if (location == null) {
                location = tmpLocation;
            } else if (tmpLocation != null && tmpLocation.getAccuracy() < location.getAccuracy()) {
                location = tmpLocation;
            }
        }
        return location;
    }

    /**
     * 寻找新的定位服务提供者
     */
    private void resetProvider() {
        // 获得所有可用的定位服务提供者
        providers = locationManager.getProviders(true);

        if (providers != null && providers.size() > 0) {
            // Each enabled provider gets the same listener with a 3000 ms minimum time and a 1 m
            // minimum distance.
            for(String tmpProvider : providers ) {
                Log.e(TAG, "use provider: " + tmpProvider);
                if (locationListener != null) {
                    // 定位监听,3秒轮询，最小距离变化1米
                    locationManager.requestLocationUpdates(tmpProvider, 3000, 1, locationListener);
                }
            }

        } else {
            // Without any enabled provider, the user sees a short toast and no updates are
            // requested.
            Toast.makeText(context, "没有地理位置提供器", Toast.LENGTH_SHORT).show();
        }
    }

    public void close() {
        // Stops updates from every provider this listener was registered on.
        locationManager.removeUpdates(locationListener);
    }
    
    public interface ILocationListener {
        public void onLocationChanged(Location loc);
    }

}
