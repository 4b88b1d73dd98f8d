/*
 * A write-only holder: id and name can be set, but nothing here reads them.
 */
package com.sellerel.saudibook.Model;

public class Author {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
