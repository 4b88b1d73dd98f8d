/*
 * Mutable holder for one book, made only of plain getters and setters plus toString. A fresh Book
 * has empty author and tag lists, every flag false, status NOT_READ, id and cost zero, and null
 * strings, publisher and bitmap. Getters hand back the stored list objects themselves, so changing
 * a returned list changes the Book.
 */
package com.sellerel.saudibook.Model;

import android.graphics.Bitmap;

import com.sellerel.saudibook.util.BookStatus;

import java.util.ArrayList;

public class Book {
    private int id;
    /**
     * Each of these strings stays null until its setter runs.
     */
    private String name, isbn, imageUrl, summary, purchaseDate, edition;
    private long cost;
    /**
     * Starts empty rather than null, so getAuthors on a new Book can be iterated at once.
     */
    private ArrayList<Author> authors = new ArrayList<>();
    private ArrayList<Tag> tags = new ArrayList<>();
    private Publisher publisher;
    /**
     * All three flags start false and change only through their setters.
     */
    private boolean isFav = false, isMissing = false,isWished = false;
    private BookStatus status = BookStatus.NOT_READ;

    public void setStatus(BookStatus status) {
        this.status = status;
    }

    public BookStatus getStatus() {
        return status;
    }

    public boolean isMissing() {
        return isMissing;
    }

    public void setMissing(boolean missing) {
        isMissing = missing;
    }

    public boolean isWished() {
        return isWished;
    }

    public void setWished(boolean wished) {
        isWished = wished;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Kept in memory only; null until setBitmap is called.
     */
    private Bitmap bitmap;

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public void setEdition(String edition) {
        this.edition = edition;

    }

    public String getEdition() {
        return edition;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Stores the given reference as is, so passing null makes getAuthors return null.
     */
    public void setAuthors(ArrayList<Author> authors) {
        this.authors = authors;
    }

    /**
     * Same as setAuthors: the list reference replaces the default empty list.
     */
    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public ArrayList<Author> getAuthors() {
        return authors;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public long getCost() {
        return cost;
    }

    /**
     * Unset strings also print as "null" and cost as a raw long; for a new Book after setId(7) the
     * first line reads "Book Id: 7" and the cost line "Cost: 0".
     */
    @Override
    public String toString() {
        // A book whose publisher was never set shows "null" in its place.
        return "Book Id: " + this.getId() +
                "\n" + "\tISBN: " + this.getIsbn() +
                "\n" + "\tName: " + this.getName() +
                "\n" + "\tSummary: " + this.getSummary() +
                "\n" + "\tImage URL: " + this.getImageUrl() +
                "\n" + "\tCost: " + this.getCost() +
                "\n" + "\t" + this.getPublisher();
    }
}
