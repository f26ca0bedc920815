/*
 * Carries one news item's id, title, article address and picture address. Fields left unset stay
 * null, or 0 for the id. DetailsActivity reads the id, title and image, and checks the image for
 * null and empty before loading it.
 */
package com.LanroDor.models;

import java.io.Serializable;

/**
 * A news item. It travels between screens as the Serializable intent extra "news".
 */
public class News implements Serializable {
    private int id;
    private String title;
    private String url;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
