/*
 * Doubles every backslash, so the string a\b becomes a\\b.
 */
package com.nordedex.testcontrol.common;

public class ActionUtils {
    
    public static String escapeBackslashes(String s){
        return s.replace("\\", "\\\\");
    }
}
