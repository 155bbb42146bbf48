/*
 * Holds one custom permission name as a string constant for reuse.
 */
package com.lanvedor.geyser;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.lanvedor.rain.permission.C2D_MESSAGE";
    }
}
