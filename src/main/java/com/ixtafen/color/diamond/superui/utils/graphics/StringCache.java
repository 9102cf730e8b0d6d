/*
 * Exposes a private static string through getValue, which returns it, or null when it is unset.
 */
package com.ixtafen.color.diamond.superui.utils.graphics;

public class StringCache {
    private static String value;
    public static String getValue(){

        if(value!=null){
            return value;
        }

        return null;
    }
}
