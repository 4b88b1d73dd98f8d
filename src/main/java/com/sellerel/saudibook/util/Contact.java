package com.sellerel.saudibook.util;

/**
 * CallReceiver stores a display name and either a phone number or "Not Found" as its number.
 */
public class Contact {
    private String name, thumbnailUrl;
    private String number;

    public Contact() {
    }

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
