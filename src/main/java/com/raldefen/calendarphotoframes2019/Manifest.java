package com.raldefen.calendarphotoframes2019;

/**
 * Holds the C2D_MESSAGE permission name for this package as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.raldefen.calendarphotoframes2019.permission.C2D_MESSAGE";
    }
}
