package com.RalvoTia.app.model;

/**
 * One row of the dest_places table as read by Sqlite.fetchDestData. lat and lng hold the stored
 * text; the alarm distance is in whole kilometres.
 */
public class DestPlacesApiGetterSetter {

    Integer id_dest_alarm;
    int alarm_dist;
    String station_name, lat, lng;

    public Integer getId_dest_alarm() {
        return id_dest_alarm;
    }

    public void setId_dest_alarm(Integer id_dest_alarm) {
        this.id_dest_alarm = id_dest_alarm;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getAlarm_dist() {
        return alarm_dist;
    }

    public void setAlarm_dist(int alarm_dist) {
        this.alarm_dist = alarm_dist;
    }
}
