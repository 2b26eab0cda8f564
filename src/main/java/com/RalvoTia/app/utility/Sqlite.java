/*
 * Owns the schema and the reads and writes used by the location and PNR alarm services. onCreate
 * builds both tables the first time the database is opened, and every other method opens a
 * writable database, runs one statement or query and closes it. The two fetch methods take the
 * whole SQL text from the caller and map each row to a model object by column name. Writes to
 * single rows pick them by their integer primary key.
 */
package com.RalvoTia.app.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.RalvoTia.app.model.DestPlacesApiGetterSetter;
import com.RalvoTia.app.model.PNRStatusAlarmGetterSetter;

import java.util.ArrayList;

/**
 * Helper for the "destination_alarm" database, with dest_places for distance alarms and
 * check_pnr_status for watched PNRs. Every method builds a new helper from the stored context and
 * closes it again before it returns.
 */
public class Sqlite extends SQLiteOpenHelper {
    /**
     * Version 1; onUpgrade does nothing, so raising this would keep the existing tables as they
     * are.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_PATH = "/data/data/com.ictcticketbookingonline.app/databases/";
    private static final String DATABASE_NAME = "destination_alarm";

    private static final String DATABASE_TABLE_DESTINATION_ALARM = "dest_places";
    private static final String DATABASE_TABLE_CHECK_PNR_STATUS = "check_pnr_status";

    private static final String DESTINATION_LONG = "lng";
    /**
     * Whole kilometres; AppLocationService alarms when the truncated distance falls below this
     * value.
     */
    private static final String DESTINATION_ALARM_DISTANCE = "dest_alarm_distance";
    private static final String DESTINATION_LAT = "lat";
    private static final String DESTINATION_NAME = "dest_name";
    private static final String DESTINATION_ID = "dest_id";

    private static final String PNR_STATUS_DOJ = "pnr_status_doj";
    private static final String PNR_STATUS_TRAIN_NAME = "pnr_status_train_name";
    /**
     * Alarm flag per PNR; PNRStatusAlarmService polls only rows whose value is "Y".
     */
    private static final String PNR_STATUS_ALARM = "pnr_status_alarm";
    private static final String PNR_STATUS_ID = "pnr_status_id";
    private static final String PNR_STATUS_NO = "pnr_status_no";
    /**
     * Last status seen for the PNR, which PNRStatusAlarmService compares against and overwrites
     * when it changes.
     */
    private static final String PNR_STATUS_CURERENT_STATUS = "pnr_status_current_status";

    Context context;

    public Sqlite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // IF NOT EXISTS lets this run against a file that already has the table without failing.
        // INTEGER PRIMARY KEY makes dest_id the rowid, so inserts that leave it out get a new id.
        String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_DESTINATION_ALARM +
                "(" + DESTINATION_ID + " INTEGER PRIMARY KEY ," +
                DESTINATION_NAME + " TEXT ," +
                DESTINATION_LAT + " TEXT ," +
                DESTINATION_LONG + " TEXT ," +
                DESTINATION_ALARM_DISTANCE + " INTEGER )";
        db.execSQL(CREATE_USER_TABLE);

        // Same pattern for watched PNRs: pnr_status_id becomes the rowid, and all other columns,
        // including the "Y" flag, are text.
        String CREATE_CHECK_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_CHECK_PNR_STATUS +
                "(" + PNR_STATUS_ID + " INTEGER PRIMARY KEY ," +
                PNR_STATUS_ALARM + " TEXT ," +
                PNR_STATUS_TRAIN_NAME + " TEXT ," +
                PNR_STATUS_DOJ + " TEXT ," +
                PNR_STATUS_NO + " TEXT ," +
                PNR_STATUS_CURERENT_STATUS + " TEXT )";
        db.execSQL(CREATE_CHECK_STATUS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public void insertDestData( String dest_places, int dest_alarm_distance,String lat, String lng) {
        Sqlite dbHelper = new Sqlite(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // dest_id is left out so SQLite assigns it; the placeholders bind name, distance, lat and
        // lng in the order of the column list.
        String insert = "INSERT INTO " + DATABASE_TABLE_DESTINATION_ALARM + "(" + DESTINATION_NAME
                + "," + DESTINATION_ALARM_DISTANCE + "," + DESTINATION_LAT + "," + DESTINATION_LONG+ ")" + " VALUES " + "(?,?,?,?)";
        database.execSQL(insert, new Object[]{dest_places, dest_alarm_distance, lat, lng});
        dbHelper.close();

    }

    public void insertPNRStatusAlarmData( String pnr_status_alarm, String pnr_status_train_name,String pnr_status_doj, String pnr_status_no,String pnr_status_current_status) {
        Sqlite dbHelper = new Sqlite(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Five placeholders bind in column-list order, so the caller must pass flag, train name,
        // date, PNR number and initial status in that order.
        String insert = "INSERT INTO " + DATABASE_TABLE_CHECK_PNR_STATUS + "(" + PNR_STATUS_ALARM
                + "," + PNR_STATUS_TRAIN_NAME + "," + PNR_STATUS_DOJ + "," + PNR_STATUS_NO + "," + PNR_STATUS_CURERENT_STATUS + ")" + " VALUES " + "(?,?,?,?,?)";
        database.execSQL(insert, new Object[]{pnr_status_alarm, pnr_status_train_name, pnr_status_doj, pnr_status_no, pnr_status_current_status});
        dbHelper.close();

    }

    /**
     * Runs the caller's query and maps each row. The query must return every column read below,
     * since each is looked up by name. No rows gives an empty list, never null.
     */
    public ArrayList<DestPlacesApiGetterSetter> fetchDestData(String fetch_query) {
        Sqlite dbHelper = new Sqlite(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        DestPlacesApiGetterSetter destApiGetterSetter;
        ArrayList<DestPlacesApiGetterSetter> placesApiGetterSetterDestList = new ArrayList<>();
        Cursor cursor = database.rawQuery(fetch_query, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                destApiGetterSetter = new DestPlacesApiGetterSetter();
                int dest_id = cursor.getInt(cursor.getColumnIndex(DESTINATION_ID));
                String dest_name = cursor.getString(cursor.getColumnIndex(DESTINATION_NAME));
                int dest_alarm_distance = cursor.getInt(cursor.getColumnIndex(DESTINATION_ALARM_DISTANCE));

                String lat = cursor.getString(cursor.getColumnIndex(DESTINATION_LAT));
                String lng = cursor.getString(cursor.getColumnIndex(DESTINATION_LONG));
                destApiGetterSetter.setId_dest_alarm(dest_id);
                destApiGetterSetter.setStation_name(dest_name);
                destApiGetterSetter.setLat(lat);
                destApiGetterSetter.setLng(lng);
                destApiGetterSetter.setAlarm_dist(dest_alarm_distance);
                placesApiGetterSetterDestList.add(destApiGetterSetter);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the helper, so no cursor outlives its database.
        cursor.close();
        dbHelper.close();
        return placesApiGetterSetterDestList;
    }
    /**
     * Same mapping for check_pnr_status rows. PNRStatusAlarmService indexes the returned list by
     * position, so row order comes from the caller's query.
     */
    public ArrayList<PNRStatusAlarmGetterSetter> fetchPNRStatusAlarmData(String fetch_query) {
        Sqlite dbHelper = new Sqlite(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        PNRStatusAlarmGetterSetter pnrStatusAlarmGetterSetter;

       ArrayList<PNRStatusAlarmGetterSetter > pnrStatusAlarmGetterSetterArrayList  = new ArrayList<>();
        Cursor cursor = database.rawQuery(fetch_query, null);

        if (cursor.moveToFirst()) {
            do {
                pnrStatusAlarmGetterSetter = new PNRStatusAlarmGetterSetter();
                int pnr_status_id = cursor.getInt(cursor.getColumnIndex(PNR_STATUS_ID));
                String pnr_status_alarm = cursor.getString(cursor.getColumnIndex(PNR_STATUS_ALARM));
                String pnr_status_no = cursor.getString(cursor.getColumnIndex(PNR_STATUS_NO));
                String pnr_status_train_name = cursor.getString(cursor.getColumnIndex(PNR_STATUS_TRAIN_NAME));
                String doj = cursor.getString(cursor.getColumnIndex(PNR_STATUS_DOJ));
                String current_status = cursor.getString(cursor.getColumnIndex(PNR_STATUS_CURERENT_STATUS));

                pnrStatusAlarmGetterSetter.setPnr_status_id(pnr_status_id);
                pnrStatusAlarmGetterSetter.setPnr_status_alarm(pnr_status_alarm);
                pnrStatusAlarmGetterSetter.setPnr_status_no(pnr_status_no);
                pnrStatusAlarmGetterSetter.setTrain_name(pnr_status_train_name);
                pnrStatusAlarmGetterSetter.setDoj(doj);
                pnrStatusAlarmGetterSetter.setCurrent_status(current_status);

                pnrStatusAlarmGetterSetterArrayList.add(pnrStatusAlarmGetterSetter);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        return pnrStatusAlarmGetterSetterArrayList;
    }

    public void deleteDestData(Integer id_dest_alarm) {

        Sqlite dbHelper = new Sqlite(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The id goes into the SQL as a quoted literal. The integer affinity of dest_id turns '5'
        // into 5, so it still matches row 5, while a null id becomes 'null' and deletes nothing.
        String delete_ques = "DELETE FROM " + DATABASE_TABLE_DESTINATION_ALARM + " WHERE " + DESTINATION_ID + "='" + id_dest_alarm + "'";
        database.execSQL(delete_ques);
        dbHelper.close();
    }

    public void updatePNRCurrentStatus(Integer id_alarm,String str_current_status) {
        Sqlite dbHelper = new Sqlite(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // LIKE against the id's decimal text acts as an exact match, since that text has no % or _
        // wildcards: id 12 matches row 12 but not 112.
        String strSQL = "UPDATE " + DATABASE_TABLE_CHECK_PNR_STATUS + " SET " + PNR_STATUS_CURERENT_STATUS + " = ?  WHERE "  + PNR_STATUS_ID + " LIKE  ?";
        // SQL errors are printed and swallowed, so the service's chain continues even if this
        // write fails.
        try {
            database.execSQL(strSQL, new Object[]{str_current_status, String.valueOf(id_alarm)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
    }

    public void updatePNRAlarm(Integer id_dest_alarm_pnr,String alarm) {
        Sqlite dbHelper = new Sqlite(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PNR_STATUS_ALARM, alarm);
        // The where clause is built by concatenation: id 7 gives "pnr_status_id = 7", and a null
        // id gives "= null", which matches no row.
        database.update(DATABASE_TABLE_CHECK_PNR_STATUS, contentValues, PNR_STATUS_ID+" = "+id_dest_alarm_pnr, null);
        dbHelper.close();
    }

    public void deletePNRStatusData(Integer pnr_status_id) {

        Sqlite dbHelper = new Sqlite(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Same quoted-literal match as deleteDestData, relying on the integer affinity of
        // pnr_status_id.
        String delete_ques = "DELETE FROM " + DATABASE_TABLE_CHECK_PNR_STATUS + " WHERE " + PNR_STATUS_ID + "='" + pnr_status_id +"'";
        database.execSQL(delete_ques);
        dbHelper.close();
    }
}
