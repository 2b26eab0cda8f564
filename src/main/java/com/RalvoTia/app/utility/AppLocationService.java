/*
 * Started service that listens for network location fixes and checks the saved destination alarms
 * in dest_places against each fix. onStart registers MyLocationListener. Each fix reloads the rows
 * through Sqlite and hands them to loop, which walks them by recursion from the index in counter,
 * deletes any row whose destination is nearer than its alarm distance and posts a notification for
 * it. loop deletes through the sqlite field set in onLocationChanged, so it depends on being
 * called from there. onDestroy unregisters the listener.
 */
package com.RalvoTia.app.utility;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.RalvoTia.app.R;
import com.RalvoTia.app.model.DestPlacesApiGetterSetter;

import java.util.ArrayList;

public class AppLocationService extends Service {

    public LocationManager locationManager;
    public MyLocationListener listener;
    Intent intent;
    Sqlite sqlite;
    public static final String BROADCAST_ACTION = "Hello World";
    /**
     * Start index handed to loop on each fix; loop gets a copy, so its recursion never changes
     * this field.
     */
    public static int counter = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        intent = new Intent(BROADCAST_ACTION);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        listener = new MyLocationListener();


        // Updates are requested only if either location permission is granted, otherwise no
        // listener is registered and the service stays idle. Minimum time and distance 0 pass
        // every network fix to the listener.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0, 0, listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Same permission test as onStart, so removeUpdates runs under the condition in which
        // updates were requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(listener);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through start requests.
        return null;
    }

    public class MyLocationListener implements LocationListener {


        /**
         * Reads the whole dest_places table on every fix, so rows added or deleted since the last
         * fix are seen; an empty table skips loop.
         */
        public void onLocationChanged(final Location loc) {

            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();
            ArrayList<DestPlacesApiGetterSetter> destPlacesApiGetterSetterArrayList;
            String fetch_query = "SELECT * FROM " + "dest_places";


            // Kept in the field because loop deletes rows through this same helper.
            sqlite = new Sqlite(getApplicationContext());
            destPlacesApiGetterSetterArrayList = sqlite.fetchDestData(fetch_query);

            if (destPlacesApiGetterSetterArrayList.size() > 0) {
                loop(latitude, longitude, counter, destPlacesApiGetterSetterArrayList);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }


    }

    /**
     * Checks the row at index i, then calls itself with i + 1, so n rows lead to n nested calls
     * per fix. The list is a snapshot, so deleting a row from the table does not shift the indexes
     * still to come.
     */
    public void loop(double latitude, double longitude, int i, ArrayList<DestPlacesApiGetterSetter> destPlacesApiGetterSetterArrayList) {
        Location locationA, locationB;
        double latitude_dest_alarm, distance, longitude_dest_alarm;
        String str_distance, display_name;
        int alarm_dist, place_distance;
        // Coordinates are stored as text; each row's text must parse as a double.
        latitude_dest_alarm = Double.parseDouble(destPlacesApiGetterSetterArrayList.get(i).getLat());
        longitude_dest_alarm = Double.parseDouble(destPlacesApiGetterSetterArrayList.get(i).getLng());

        locationA = new Location("location A");
        locationA.setLatitude(latitude);
        locationA.setLongitude(longitude);

        locationB = new Location("location B");
        locationB.setLatitude(latitude_dest_alarm);
        locationB.setLongitude(longitude_dest_alarm);


        // distanceTo gives metres as a float; dividing by 1000 yields kilometres with a fraction.
        distance = locationA.distanceTo(locationB) / 1000;
        str_distance = String.valueOf(distance);

        // Splitting the decimal text at the dot keeps whole kilometres: 2345.6 m gives 2.3456 km,
        // the text "2.3456", and distance_final 2.
        String[] splitStr = str_distance.split("\\.");
        /**
         * Get extension removed str
         */
        Integer distance_final = Integer.parseInt(splitStr[0]);
        place_distance = destPlacesApiGetterSetterArrayList.get(i).getAlarm_dist();
        // Fires only when whole kilometres are strictly below the alarm distance: with an alarm of
        // 5, 4.9 km truncates to 4 and fires, while 5.2 km gives 5 and does not.
        if (distance_final < place_distance) {
            /**
             * Delete Destination alarm data
             */
            Integer id_dest_alarm = destPlacesApiGetterSetterArrayList.get(i).getId_dest_alarm();
            // The row is removed before notifying, so later fixes do not alarm for it again.
            sqlite.deleteDestData(id_dest_alarm);

            /**
             * Set Notification
             */

            display_name = destPlacesApiGetterSetterArrayList.get(i).getStation_name();
            alarm_dist = destPlacesApiGetterSetterArrayList.get(i).getAlarm_dist();
            // Every destination uses notification id 0, so a second destination reached before the
            // first notice is dismissed replaces it.
            Notification mNotification = null;
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mNotification = new Notification.Builder(getApplicationContext())
                        .setContentTitle("IRCTC Rail Booking Online")
                        .setContentText(display_name + " " + alarm_dist + " km far.")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setSound(soundUri)
                        .build();
            }
            // Get an instance of the Notification manager
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Build the notification and display it
            mNotificationManager.notify(0, mNotification);

        }
        // Recurses while i is not the last index. With 3 rows, i runs 0, 1, 2.
        if (destPlacesApiGetterSetterArrayList.size() - 1 > i) {

            i++;
            loop(latitude, longitude, i, destPlacesApiGetterSetterArrayList);
        }
    }


}
