/*
 * Plain holder for one progress entry, made of an id, a title and a value, all kept as strings
 * behind matching getters and setters.
 */
package com.wellalia.darshan.Model;

public class ProgressModel {

    private String progress_id;
    private String progress_title;
    /**
     * Held as a string, not a number, so callers must parse it themselves; it is null until set.
     */
    private String progress_value;

    public String getProgress_id() {
        return progress_id;
    }

    public void setProgress_id(String progress_id) {
        this.progress_id = progress_id;
    }

    public String getProgress_title() {
        return progress_title;
    }

    public void setProgress_title(String progress_title) {
        this.progress_title = progress_title;
    }

    public String getProgress_value() {
        return progress_value;
    }

    public void setProgress_value(String progress_value) {
        this.progress_value = progress_value;
    }


}
