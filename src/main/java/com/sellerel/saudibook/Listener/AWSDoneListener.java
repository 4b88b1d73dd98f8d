/*
 * Callback taking two flags and a Book through onComplete.
 */
package com.sellerel.saudibook.Listener;

import com.sellerel.saudibook.Model.Book;

public interface AWSDoneListener {
    void onComplete(boolean needUpdate, Book book, boolean newBook);
}
