/*
 * Exposes a single permission-name string constant nested inside a permission holder class.
 */
package com.telnono.editorphotos;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mac.chica.permission.C2D_MESSAGE";
    }
}
