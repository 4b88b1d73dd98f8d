/*
 * Parameterless callback signalled through imageUpdateComplete; it passes no data back.
 */
package com.sellerel.saudibook.Listener;

public interface AWSImageUpdateListener {
    void imageUpdateComplete();
}
