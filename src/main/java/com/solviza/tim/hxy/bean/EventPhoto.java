package com.solviza.tim.hxy.bean;

import com.solviza.tim.photopicker.model.Photo;

import java.util.List;

/** The pictures and videos picked in the album for the chat, and whether to send them as original. */
public class EventPhoto {
    private List<Photo> photos;
    private boolean origin;

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public boolean isOrigin() {
        return origin;
    }

    public void setOrigin(boolean origin) {
        this.origin = origin;
    }
}
