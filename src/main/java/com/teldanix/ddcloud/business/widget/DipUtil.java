/*
 * Converts between dp, sp and pixels using Screen's density and scaledDensity, rounding by adding
 * 0.5 before truncating; for example, 10 dp at density 2.75 gives (int) 28.0 = 28.
 */
package com.teldanix.ddcloud.business.widget;

public class DipUtil {
	/**
	 * dp转pixels
	 */
	public static int dipToPixels(float dp) {
		float density =Screen.getInstance().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 像素转dp
	 */
	public static int pixelsToDip(float px) {
		float density = Screen.getInstance().density;
		return (int) (px / density + 0.5f);
	}
	public static int spToPixels(float sp) {
        float density = Screen.getInstance().scaledDensity;
        return (int) (sp * density + 0.5f);

    }

	public static int pixelsToSp(float px) {
        float density = Screen.getInstance().scaledDensity;
        return (int) (px / density + 0.5f);
    }
}
