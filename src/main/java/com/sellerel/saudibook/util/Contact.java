package com.sellerel.saudibook.util;

/**
 * CallReceiver stores a display name in title and either a phone number or "Not Found" in rating.
 */
public class Contact {
    private String title, thumbnailUrl;
    private String rating;

    public Contact() {
    }

    public Contact(String name, String rating) {
        this.title = name;
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

}
