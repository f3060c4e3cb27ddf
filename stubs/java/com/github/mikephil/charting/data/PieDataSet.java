/*
 * Stand-in for com.github.mikephil.charting.data.PieDataSet (MPAndroidChart 2.x API), which no
 * registry here serves. Written from this app's callers (AnalysisPieChat, JobAnalysisActivity).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** The slices of a pie: their entries, colours and the space between them. */
public class PieDataSet {

	private final List<Entry> entries;
	private final String label;
	private int[] colors = new int[] { Color.rgb(140, 234, 255) };
	private float sliceSpace = 0f;

	public PieDataSet(List<Entry> entries, String label) {
		this.entries = entries == null ? new ArrayList<Entry>() : entries;
		this.label = label;
	}

	/** The gap between neighbouring slices, in degrees (0 to 45). */
	public void setSliceSpace(float degrees) {
		if (degrees > 45f) {
			degrees = 45f;
		}
		if (degrees < 0f) {
			degrees = 0f;
		}
		sliceSpace = degrees;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** The slice colours, used in turn (the i-th slice takes colors[i % colors.length]). */
	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public int getColor(int index) {
		return colors[index % colors.length];
	}

	public List<Entry> getYVals() {
		return entries;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public String getLabel() {
		return label;
	}

	/** The sum of all entry values. */
	public float getYValueSum() {
		float sum = 0f;
		for (Entry e : entries) {
			sum += e.getVal();
		}
		return sum;
	}
}
