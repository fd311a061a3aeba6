/*
 * Builds the View shown for a given page index when a container first needs it.
 */
package com.teldanix.ddcloud.business.base;

import android.view.View;

public interface IViewFactory {

    View CreateView(int index);
}
