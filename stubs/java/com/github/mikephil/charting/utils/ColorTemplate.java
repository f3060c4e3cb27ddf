/*
 * Stand-in for com.github.mikephil.charting.utils.ColorTemplate (MPAndroidChart 2.x API), which
 * no registry here serves. Only the template this app's callers use.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	/** Five pastel colours: green, yellow, orange, blue, pink. */
	public static final int[] VORDIPLOM_COLORS = {
			Color.rgb(186, 240, 150), Color.rgb(250, 240, 150), Color.rgb(250, 205, 145),
			Color.rgb(150, 220, 250), Color.rgb(250, 160, 175)
	};
}
