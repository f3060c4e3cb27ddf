/*
 * Stand-in for com.github.mikephil.charting.utils.ValueFormatter (MPAndroidChart 2.x API), which
 * no registry here serves: the type PieData.setValueFormatter takes.
 */
package com.github.mikephil.charting.utils;

/** Turns a chart value into the text drawn on the chart. */
public interface ValueFormatter {
	String getFormattedValue(float value);
}
