// Stand-in for the video renderer of the Tang meeting engine (no registry serves it): makes the surface that a
// video stream is drawn on.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }
}
