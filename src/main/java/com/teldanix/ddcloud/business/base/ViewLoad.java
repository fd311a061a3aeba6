/*
 * Callback interface with one no-argument method, viewLoad.
 */
package com.teldanix.ddcloud.business.base;

public interface ViewLoad {

    void viewLoad();
}
