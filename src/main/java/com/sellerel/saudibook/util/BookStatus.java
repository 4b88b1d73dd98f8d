/*
 * Reading states a Book can hold; new Books start NOT_READ.
 */
package com.sellerel.saudibook.util;

public enum BookStatus {
    NOT_READ,
    READ,
    READING
}
