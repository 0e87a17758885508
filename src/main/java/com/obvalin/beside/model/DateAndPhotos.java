package com.obvalin.beside.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a group's album holds for one day.
 */
public class DateAndPhotos {

    private long time;

    private List<GroupPhotos> photos = new ArrayList<GroupPhotos>();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<GroupPhotos> getPhotos() {
        return photos;
    }

    public void setPhotos(List<GroupPhotos> photos) {
        this.photos = photos;
    }
}
