/*
 * Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart 2.x API), which no
 * registry here serves. Written from this app's callers (AnalysisPieChat, JobAnalysisActivity).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;

/** A pie's x labels, its data set and how the slice values are written. */
public class PieData {

	private final ArrayList<String> xVals;
	private final PieDataSet dataSet;
	private ValueFormatter valueFormatter;
	private Typeface valueTypeface;
	/** In dp. */
	private float valueTextSize = 13f;
	private int valueTextColor = Color.BLACK;

	public PieData(ArrayList<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSet = dataSet;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setValueTypeface(Typeface typeface) {
		valueTypeface = typeface;
	}

	public Typeface getValueTypeface() {
		return valueTypeface;
	}

	/** The size of the slice value labels, in dp. */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}
}
