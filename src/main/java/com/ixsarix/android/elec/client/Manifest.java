/*
 * Holds, as one string constant, the fully qualified name of the app's custom message permission.
 */
package com.ixsarix.android.elec.client;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ixsarix.android.elec.client.permission.JPUSH_MESSAGE";
    }
}
