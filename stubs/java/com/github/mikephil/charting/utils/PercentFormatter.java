/*
 * Stand-in for com.github.mikephil.charting.utils.PercentFormatter (MPAndroidChart 2.x API),
 * which no registry here serves. Written from this app's callers.
 */
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

/** Writes a percentage with one decimal and a percent sign, e.g. "42.0 %". */
public class PercentFormatter implements ValueFormatter {

	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value) {
		return format.format(value) + " %";
	}
}
