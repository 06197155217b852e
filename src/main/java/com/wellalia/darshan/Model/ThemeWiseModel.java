/*
 * Plain holder pairing a theme's title with its id; both are package-visible strings that stay
 * null until set.
 */
package com.wellalia.darshan.Model;

public class ThemeWiseModel {

    String theme_title, theme_id;

    public String getTheme_title() {
        return theme_title;
    }

    public void setTheme_title(String theme_title) {
        this.theme_title = theme_title;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

}
