/*
 * Holds one chat location as values fixed at construction: an address, a zoom level, and latitude
 * and longitude as doubles. There are no setters.
 */
package com.dorlenia.xilove.entity;

/**
 * A location sent in chat.
 */
public class ImMsgLocationBean {

    private String address;
    private int zoom;
    private double lat;
    private double lng;

    public ImMsgLocationBean(String address, int zoom, double lat, double lng) {
        this.address = address;
        this.zoom = zoom;
        this.lat = lat;
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public int getZoom() {
        return zoom;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
