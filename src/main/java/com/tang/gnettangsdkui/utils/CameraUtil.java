package com.tang.gnettangsdkui.utils;

import android.hardware.Camera;

/**
 * 摄像头是否可用：能打开则有权限
 */
public class CameraUtil {
    public static boolean getCameraPermission() {
        Camera camera = null;
        try {
            // Opening is the test: a denied or busy camera throws RuntimeException and counts as
            // no permission.
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Always released, so the check never holds the camera the call itself needs.
            if (camera != null) {
                camera.release();
            }
        }
    }
}
