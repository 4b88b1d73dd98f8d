/*
 * Lists six orderings: by date, title or author, each ascending or descending.
 */
package com.sellerel.saudibook.util;

/**
 * Sort types
 */
public enum SortType {
    DATE_ASC,
    DATE_DESC,
    TITLE_ASC,
    TITLE_DESC,
    AUTHOR_ASC,
    AUTHOR_DESC
}
