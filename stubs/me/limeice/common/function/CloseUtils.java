/*
 * Replacement for a library that no package registry serves (me.limeice.common), written from its
 * only caller, GameFreeActivity.java: closes streams quietly.
 */
package me.limeice.common.function;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {

    private CloseUtils() {
    }

    /**
     * Closes each non-null argument; a failure to close is ignored.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
