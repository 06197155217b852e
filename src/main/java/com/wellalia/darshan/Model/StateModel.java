/*
 * Plain holder pairing a state's id with its name; both are Strings, null until set.
 */
package com.wellalia.darshan.Model;

public class StateModel {

    private String state_id;
    private String state_name;

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }
}
