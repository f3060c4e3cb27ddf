/*
 * Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart 2.x API), which no
 * registry here serves. Written from this app's callers (AnalysisPieChat, JobAnalysisActivity).
 */
package com.github.mikephil.charting.data;

/** One value of a chart and the index of its x label. */
public class Entry {

	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
