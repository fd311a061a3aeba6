/*
 * Static SDK-wide settings: a mutable minimize flag and version string, and a constant flag.
 */
package com.cydelix.sdk;

public class SDKConfig {

    public static boolean SHOW_MINIMZE = false;

    public static String SDK_VERSION = "3.3.154";

    public static final boolean SDK = true;
}
