/*
 * Holds the app's JPUSH_MESSAGE permission name as a string constant.
 */
package com.teldanix.ddcloud;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.teldanix.ddcloud.permission.JPUSH_MESSAGE";
  }
}
