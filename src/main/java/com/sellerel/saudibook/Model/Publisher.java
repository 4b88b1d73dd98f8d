/*
 * Holds a publisher's id and name; only toString reads them, as two lines with the name
 * tab-indented.
 */
package com.sellerel.saudibook.Model;

public class Publisher {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Publisher Id: " + id +
                "\n" + "\tName: " + name;
    }
}
