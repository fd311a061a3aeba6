/*
 * Callback that receives a sliding-up panel's new PanelState.
 */
package com.velvovik.cloud.fileinterface;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public interface OnPanelStateListener {
    public void panelStateChange(SlidingUpPanelLayout.PanelState state);
}
