/*
 * Started service that polls a railway status web API for the PNRs in check_pnr_status whose alarm
 * flag is "Y", and notifies when a passenger's status changes. Each start schedules a repeating
 * fifteen-minute alarm that starts the service again, then runs a pass unless a request is still
 * out. A pass is a chain: serverCallForCheckPNRStatus checks the row at counter, and the
 * asynchronous callback or a skip branch advances counter and calls it again until the last row
 * resets counter to 0. counter and checking persist between starts, so a pass that stops early
 * resumes at the row where it stopped.
 */
package com.RalvoTia.app.utility;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.RalvoTia.app.R;
import com.RalvoTia.app.model.PNRStatusAlarmGetterSetter;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PNRStatusAlarmService extends Service {

    AQuery aQuery;
    Sqlite sqlite;
    ArrayList<PNRStatusAlarmGetterSetter> pnrStatusAlarmGetterSetterArrayList;

    Intent intent;
    public static final String BROADCAST_ACTION = "Hello World";
    /**
     * Index of the row to check next; static, so it survives between starts and between instances
     * of the service in the same process.
     */
    public static int counter = 0;
    /** True while a status request is out, so that a start in that time adds no second chain. */
    boolean checking = false;

    @Override
    public void onCreate() {
        super.onCreate();
        intent = new Intent(BROADCAST_ACTION);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the table again on each call and checks only the row at counter. The callback advances
     * counter and calls this again, so rows are checked in order with one request in flight. A row
     * whose flag is not "Y" is passed over without a request.
     */
    private void serverCallForCheckPNRStatus() {
        String str_pnr_no, str_current_status;
        Log.d("TEST", "test");
        aQuery = new AQuery(getApplicationContext());
        sqlite = new Sqlite(getApplicationContext());
        // The table is read again for each row, so the size and the row at counter reflect changes
        // made since the previous step.
        pnrStatusAlarmGetterSetterArrayList = sqlite.fetchPNRStatusAlarmData("SELECT * FROM check_pnr_status");
        if (pnrStatusAlarmGetterSetterArrayList.size() > 0) {
            str_pnr_no = pnrStatusAlarmGetterSetterArrayList.get(counter).getPnr_status_no();
            str_current_status = pnrStatusAlarmGetterSetterArrayList.get(counter).getCurrent_status();
            if (pnrStatusAlarmGetterSetterArrayList.get(counter).getPnr_status_alarm().equals("Y")) {
                // The PNR number and the API key from string resources are placed in the URL path.
                String url = "https://api.railwayapi.com/pnr_status/pnr/" + str_pnr_no + "/apikey/" + getResources().getString(R.string.railway_api_key) + "/";
                // Copied into final locals because the anonymous callback can read only
                // effectively final locals.
                final String str_current_status1 = str_current_status;
                final int length = pnrStatusAlarmGetterSetterArrayList.size();
                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject jsonObjectMain, AjaxStatus status) {
                        // Cleared first, so a start arriving after this response may begin a new
                        // pass. When the JSON is null nothing below runs and counter is neither
                        // advanced nor reset, so the next start retries the same row.
                        checking = false;
                        // a failed request delivers no JSON
                        if (jsonObjectMain != null)
                        {

                            // A missing "passengers" array or an empty one throws JSONException;
                            // the row is then passed over like an unchanged one.
                            try {


                                JSONArray jsonArrayPassanger = jsonObjectMain.getJSONArray("passengers");
                                // Only the first passenger's current_status is compared with the
                                // stored one.
                                JSONObject jsonObject = jsonArrayPassanger.getJSONObject(0);
                                String str_check_pnr_update = jsonObject.getString("current_status");

                                // Equal text means no change, so the row is passed over without a
                                // write or a notification.
                                if (str_check_pnr_update.equals(str_current_status1)) {

                                    // Advances while counter is below the last index, otherwise
                                    // resets to 0 and ends the pass: with 3 rows, counter 2 gives
                                    // 2 > 2 false and counter becomes 0.
                                    if (length - 1 > counter) {

                                        counter++;
                                        serverCallForCheckPNRStatus();
                                    } else {

                                        counter = 0;
                                    }
                                } else {
                                    // The new status is stored before notifying, so the next pass
                                    // compares against it and does not notify again for the same
                                    // change.
                                    sqlite.updatePNRCurrentStatus(pnrStatusAlarmGetterSetterArrayList.get(counter).getPnr_status_id(), str_check_pnr_update);

                                    // All PNR updates share notification id 0, so a later change
                                    // replaces an earlier notice still shown.
                                    Notification mNotification = null;
                                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        mNotification = new Notification.Builder(getApplicationContext())
                                                .setContentTitle("PNR Status")
                                                .setContentText("Status of PNR  " + pnrStatusAlarmGetterSetterArrayList.get(counter).getPnr_status_no() + " has been updated.")
                                                .setSmallIcon(R.mipmap.ic_launcher)
                                                .setSound(soundUri)
                                                .build();
                                    }
                                    // Get an instance of the Notification manager
                                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

                                    // Build the notification and display it
                                    mNotificationManager.notify(0, mNotification);

                                    // Same advance-or-reset step as the unchanged branch, so a
                                    // changed row does not stop the chain.
                                    if (length - 1 > counter) {

                                        counter++;
                                        serverCallForCheckPNRStatus();
                                    } else {

                                        counter = 0;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed response still advances or resets counter, so one
                                // bad row does not block the rows after it.
                                if (length - 1 > counter) {
                                    counter++;
                                    serverCallForCheckPNRStatus();
                                } else {
                                    counter = 0;
                                }
                            }

                        }

                    }

                }

                        ;

                // Set only when a request is actually sent; the skip branches below never set it.
                checking = true;
                aQuery.ajax(url, JSONObject.class, cb);

            } else if (pnrStatusAlarmGetterSetterArrayList.size() - 1 > counter) {
                // A row not flagged "Y" is skipped synchronously, so a run of such rows nests one
                // call per row before the next request.
                counter++;
                serverCallForCheckPNRStatus();
            } else {
                // Last row reached without a request: reset to 0 and end the pass.
                counter = 0;
            }

        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Intent alarmIntent = new Intent(PNRStatusAlarmService.this, PNRStatusAlarmService.class);
        // Request code 1 with the same explicit intent yields the same PendingIntent on every
        // start, so setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is one interval from now, since this start checks right away.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        // Also checks right away, unless a request of an earlier start is still out.
        if (!checking) {
            serverCallForCheckPNRStatus();
        }
    }
}
