/*
 * Typed form of one entry in the offline photo list. Its fields match, name for name, the keys
 * UploadPictureOflineActivity.savePhoto writes, so each JSON key maps to the setter of the same
 * name. imageSize is in kilobytes (file length divided by 1024.0), and latitude and longitude are
 * the GPSTracker readings at save time. path points to the photo file on the device, not to its
 * bytes.
 */
package com.wellalia.darshan.Model;

/** Locally stored image waiting to be uploaded. */
public class SynkDataModel {

    private String dateTime;
    private double imageSize;
    private double latitude;
    private double longitude;
    private String path;
    private String userAddress;
    private String userID;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public double getImageSize() {
        return imageSize;
    }

    public void setImageSize(double imageSize) {
        this.imageSize = imageSize;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
