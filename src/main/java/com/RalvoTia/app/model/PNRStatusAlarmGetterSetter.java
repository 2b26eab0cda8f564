/*
 * Plain holder for one row of check_pnr_status. Sqlite.fetchPNRStatusAlarmData fills it from the
 * cursor, and PNRStatusAlarmService reads the id, PNR number, alarm flag and stored status to
 * decide whether to poll a PNR and whether to notify.
 */
package com.RalvoTia.app.model;

public class PNRStatusAlarmGetterSetter {

    /**
     * Boxed, so it stays null until set; Sqlite sets it from the table's integer primary key.
     */
    Integer pnr_status_id;
    String current_status, pnr_status_no, pnr_status_alarm, train_name, doj;

    public String getCurrent_status() {
        return current_status;
    }

    public void setCurrent_status(String current_status) {
        this.current_status = current_status;
    }

    public String getTrain_name() {
        return train_name;
    }

    public void setTrain_name(String train_name) {
        this.train_name = train_name;
    }

    public String getDoj() {
        return doj;
    }

    public void setDoj(String doj) {
        this.doj = doj;
    }

    public Integer getPnr_status_id() {
        return pnr_status_id;
    }

    public void setPnr_status_id(Integer pnr_status_id) {
        this.pnr_status_id = pnr_status_id;
    }

    public String getPnr_status_no() {
        return pnr_status_no;
    }

    public void setPnr_status_no(String pnr_status_no) {
        this.pnr_status_no = pnr_status_no;
    }

    public String getPnr_status_alarm() {
        return pnr_status_alarm;
    }

    public void setPnr_status_alarm(String pnr_status_alarm) {
        this.pnr_status_alarm = pnr_status_alarm;
    }
}
