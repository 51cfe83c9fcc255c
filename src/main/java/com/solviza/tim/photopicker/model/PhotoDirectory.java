package com.solviza.tim.photopicker.model;

import java.util.ArrayList;
import java.util.List;

/** An album of the media store (a folder, or all media): its name and its pictures and videos. */
public class PhotoDirectory {

    private final String name;
    private final List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
