/*
 * Namespace class with no state, holding the nested BVType and BVFragmentType enums.
 */
package com.sellerel.saudibook.util;

public class Alexandria {
    //Book view layout type
    public enum BVType {
        LIST,
        GRID
    }
    public enum BVFragmentType {
        RECENT ,
        STR,
        FAV
    }
}
