package com.wellalia.darshan.Model;

import java.io.Serializable;

/** Site image entry; Serializable so a list of them can be passed in an Intent. */
public class SiteImageModel implements Serializable {

    private String name;
    private String image;
    private String image_path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }
}
