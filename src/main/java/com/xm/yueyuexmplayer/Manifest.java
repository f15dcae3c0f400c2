/*
 * Exposes the app's custom service permission name as a constant string.
 */
package com.xm.yueyuexmplayer;

public final class Manifest {
    public static final class permission {
        public static final String PullService="com.xm.yueyue.PullService";
    }
}
