/*
 * Plain holder for one circuit's id, name, sanction amount, sanction date and duration, with no
 * logic beyond getters and setters. All five are Strings, so the amount and date are kept as
 * given, and any parsing or arithmetic is left to the caller; unset fields are null.
 * ThemeProjectModel inherits all of them.
 */
package com.wellalia.darshan.Model;

public class CircuitModel {

    private String circuit_id;
    private String circuit_name;
    private String sanction_amount;
    private String sanction_date;
    private String duration;

    public String getCircuit_id() {
        return circuit_id;
    }

    public void setCircuit_id(String circuit_id) {
        this.circuit_id = circuit_id;
    }

    public String getCircuit_name() {
        return circuit_name;
    }

    public void setCircuit_name(String circuit_name) {
        this.circuit_name = circuit_name;
    }

    public String getSanction_amount() {
        return sanction_amount;
    }

    public void setSanction_amount(String sanction_amount) {
        this.sanction_amount = sanction_amount;
    }

    public String getSanction_date() {
        return sanction_date;
    }

    public void setSanction_date(String sanction_date) {
        this.sanction_date = sanction_date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
