/*
 * Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 2.x API), which no
 * registry here serves. Written from this app's callers (AnalysisPieChat, JobAnalysisActivity);
 * PieChart draws it.
 */
package com.github.mikephil.charting.components;

/** Where and how the chart's legend (a colour square and a label per slice) is laid out. */
public class Legend {

	public enum LegendPosition {
		/** A column to the right of the chart. */
		RIGHT_OF_CHART,
		/** Rows below the chart, from the left. */
		BELOW_CHART_LEFT
	}

	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	/** In dp. */
	private float yEntrySpace = 0f;
	/** In dp. */
	private float yOffset = 5f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}

	/** The vertical space between legend entries, in dp. */
	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}

	/** The legend's offset from the chart's top or bottom edge, in dp. */
	public void setYOffset(float offset) {
		yOffset = offset;
	}

	public float getYOffset() {
		return yOffset;
	}
}
