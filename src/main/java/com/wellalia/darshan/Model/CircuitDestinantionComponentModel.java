/*
 * Plain holder pairing a component's title with its id; both are package-visible strings that stay
 * null until their setters run.
 */
package com.wellalia.darshan.Model;

public class CircuitDestinantionComponentModel {

    String component_title, component_id;

    public String getComponent_title() {
        return component_title;
    }

    public void setComponent_title(String component_title) {
        this.component_title = component_title;
    }

    public String getComponent_id() {
        return component_id;
    }

    public void setComponent_id(String component_id) {
        this.component_id = component_id;
    }
}
