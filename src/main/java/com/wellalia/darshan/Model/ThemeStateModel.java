/*
 * Plain holder tying a theme, by id and name, to a state, by id and name. All four fields are
 * Strings, null until set, with no checks on what they hold.
 */
package com.wellalia.darshan.Model;

public class ThemeStateModel {

    private String theme_id;
    private String theme_name;
    private String state_id;
    private String state_name;

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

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
