/*
 * Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart 2.x API), which no
 * registry here serves. Written from this app's callers (fragment/AnalysisPieChat,
 * home/job/JobAnalysisActivity): a View that draws the slices in the data set's colours with the
 * slice space, each slice's value (as a percent of the total when setUsePercentValues(true)),
 * the centre hole with its transparent ring and centre text, the description, and the legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {

	/** The first slice starts at the top. */
	private static final float START_ANGLE = 270f;

	private PieData data;
	private final Legend legend = new Legend();
	private String description = "";
	/** Percent of the radius. */
	private float holeRadius = 50f;
	/** Percent of the radius. */
	private float transparentCircleRadius = 55f;
	private String centerText;
	private boolean usePercentValues;

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint transparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint descPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint legendPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");

	public PieChart(Context context) {
		super(context);
		init();
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		slicePaint.setStyle(Paint.Style.FILL);
		holePaint.setColor(Color.WHITE);
		transparentCirclePaint.setColor(Color.WHITE);
		transparentCirclePaint.setAlpha(105);
		centerTextPaint.setColor(Color.BLACK);
		centerTextPaint.setTextAlign(Paint.Align.CENTER);
		centerTextPaint.setTextSize(dp(12f));
		valuePaint.setTextAlign(Paint.Align.CENTER);
		descPaint.setColor(Color.BLACK);
		descPaint.setTextAlign(Paint.Align.RIGHT);
		descPaint.setTextSize(dp(9f));
		legendPaint.setColor(Color.BLACK);
		legendPaint.setTextSize(dp(11f));
		formPaint.setStyle(Paint.Style.FILL);
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	// ---- what the callers set ----

	public void setDescription(String desc) {
		description = desc == null ? "" : desc;
		invalidate();
	}

	/** The hole's radius, in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
		invalidate();
	}

	/** The radius of the half-transparent ring around the hole, in percent of the pie's radius. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
		invalidate();
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	public void setCenterTextTypeface(Typeface typeface) {
		centerTextPaint.setTypeface(typeface);
		invalidate();
	}

	/** The centre text's size, in dp. */
	public void setCenterTextSize(float size) {
		centerTextPaint.setTextSize(dp(size));
		invalidate();
	}

	/** true: each slice is labelled with its share of the total (in percent) instead of its value. */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
		invalidate();
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** Shows the chart; the chart is drawn whole at once (no unrolling animation). */
	public void animateXY(int durationMillisX, int durationMillisY) {
		// This stub ignores both durations and only redraws. MPAndroidChart's animateXY animates
		// the chart in over those times.
		invalidate();
	}

	// ---- measuring and drawing ----

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) dp(300f);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float offset = dp(10f);
		float left = getPaddingLeft() + offset;
		float top = getPaddingTop() + offset;
		float right = getWidth() - getPaddingRight() - offset;
		float bottom = getHeight() - getPaddingBottom() - offset;
		if (right <= left || bottom <= top) {
			return;
		}

		if (data != null && data.getDataSet() != null) {
			PieDataSet set = data.getDataSet();
			List<Entry> entries = set.getYVals();
			// the legend takes its room first, the pie gets the rest
			float chartRight = right;
			float chartBottom = bottom;
			if (!entries.isEmpty()) {
				// This stub draws every position other than RIGHT_OF_CHART as rows along the
				// bottom from the left. MPAndroidChart places each LegendPosition differently.
				if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
					float legendWidth = drawLegendColumn(canvas, set, entries, top, right, (right - left) * 0.45f);
					chartRight = right - legendWidth - offset;
				} else {
					float legendHeight = drawLegendRows(canvas, set, entries, left, right, bottom);
					chartBottom = bottom - legendHeight - offset;
				}
			}
			drawPie(canvas, set, entries, left, top, chartRight, chartBottom);
		}

		if (description.length() > 0) {
			canvas.drawText(description, right, bottom - descPaint.descent(), descPaint);
		}
	}

	private void drawPie(Canvas canvas, PieDataSet set, List<Entry> entries, float left, float top, float right,
			float bottom) {
		float radius = Math.min(right - left, bottom - top) / 2f;
		if (radius <= 0f) {
			return;
		}
		float cx = (left + right) / 2f;
		float cy = (top + bottom) / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		float total = set.getYValueSum();
		float space = set.getSliceSpace();
		if (total > 0f) {
			float angle = START_ANGLE;
			for (int i = 0; i < entries.size(); i++) {
				float sweep = entries.get(i).getVal() / total * 360f;
				float drawn = entries.size() > 1 ? sweep - space : sweep;
				if (drawn > 0f) {
					slicePaint.setColor(set.getColor(i));
					canvas.drawArc(oval, angle + (sweep - drawn) / 2f, drawn, true, slicePaint);
				}
				angle += sweep;
			}
		}

		float hole = radius * holeRadius / 100f;
		if (holeRadius > 0f) {
			if (transparentCircleRadius > holeRadius) {
				canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, transparentCirclePaint);
			}
			canvas.drawCircle(cx, cy, hole, holePaint);
			drawCenterText(canvas, cx, cy, hole);
		}

		if (total > 0f) {
			drawValues(canvas, entries, total, cx, cy, radius, hole);
		}
	}

	private void drawCenterText(Canvas canvas, float cx, float cy, float hole) {
		if (centerText == null || centerText.length() == 0) {
			return;
		}
		String[] lines = centerText.split("\n");
		Paint.FontMetrics fm = centerTextPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float y = cy - lineHeight * lines.length / 2f - fm.ascent;
		for (String line : lines) {
			CharSequence shown = TextUtils.ellipsize(line, centerTextPaint, hole * 1.8f, TextUtils.TruncateAt.END);
			canvas.drawText(shown.toString(), cx, y, centerTextPaint);
			y += lineHeight;
		}
	}

	private void drawValues(Canvas canvas, List<Entry> entries, float total, float cx, float cy, float radius,
			float hole) {
		valuePaint.setTypeface(data.getValueTypeface());
		valuePaint.setTextSize(dp(data.getValueTextSize()));
		valuePaint.setColor(data.getValueTextColor());
		ValueFormatter formatter = data.getValueFormatter();
		float labelRadius = holeRadius > 0f ? (radius + hole) / 2f : radius * 0.6f;
		float halfText = (valuePaint.descent() + valuePaint.ascent()) / 2f;
		float angle = START_ANGLE;
		for (Entry e : entries) {
			float sweep = e.getVal() / total * 360f;
			double middle = Math.toRadians(angle + sweep / 2f);
			float value = usePercentValues ? e.getVal() / total * 100f : e.getVal();
			String text = formatter != null ? formatter.getFormattedValue(value) : defaultFormat.format(value);
			float x = cx + (float) (labelRadius * Math.cos(middle));
			float y = cy + (float) (labelRadius * Math.sin(middle));
			canvas.drawText(text, x, y - halfText, valuePaint);
			angle += sweep;
		}
	}

	/** The text of the legend entry for a slice: the x label at the entry's index. */
	private String legendLabel(Entry e) {
		List<String> xVals = data.getXVals();
		int index = e.getXIndex();
		return index >= 0 && index < xVals.size() ? xVals.get(index) : "";
	}

	/** A column at the top right; returns its width. */
	private float drawLegendColumn(Canvas canvas, PieDataSet set, List<Entry> entries, float top, float right,
			float maxWidth) {
		float formSize = dp(8f);
		float formToText = dp(5f);
		float textWidth = 0f;
		for (Entry e : entries) {
			textWidth = Math.max(textWidth, legendPaint.measureText(legendLabel(e)));
		}
		float width = Math.min(formSize + formToText + textWidth, maxWidth);
		float availText = width - formSize - formToText;
		Paint.FontMetrics fm = legendPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float x = right - width;
		float y = top + dp(legend.getYOffset());
		for (int i = 0; i < entries.size(); i++) {
			drawLegendEntry(canvas, set.getColor(i), legendLabel(entries.get(i)), x, y, lineHeight, availText);
			y += lineHeight + dp(legend.getYEntrySpace());
		}
		return width;
	}

	/** Rows at the bottom, from the left, wrapping at the right edge; returns their height. */
	private float drawLegendRows(Canvas canvas, PieDataSet set, List<Entry> entries, float left, float right,
			float bottom) {
		float formSize = dp(8f);
		float formToText = dp(5f);
		float xSpace = dp(6f);
		float ySpace = dp(legend.getYEntrySpace());
		Paint.FontMetrics fm = legendPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float width = right - left;

		// count the rows first, so they can be drawn upwards from the bottom edge
		int rows = 1;
		float x = 0f;
		for (Entry e : entries) {
			float w = Math.min(formSize + formToText + legendPaint.measureText(legendLabel(e)), width);
			if (x > 0f && x + w > width) {
				rows++;
				x = 0f;
			}
			x += w + xSpace;
		}
		float height = rows * lineHeight + (rows - 1) * ySpace;

		float y = bottom - dp(legend.getYOffset()) - height;
		x = 0f;
		for (int i = 0; i < entries.size(); i++) {
			String label = legendLabel(entries.get(i));
			float w = Math.min(formSize + formToText + legendPaint.measureText(label), width);
			if (x > 0f && x + w > width) {
				y += lineHeight + ySpace;
				x = 0f;
			}
			drawLegendEntry(canvas, set.getColor(i), label, left + x, y, lineHeight, w - formSize - formToText);
			x += w + xSpace;
		}
		return height + dp(legend.getYOffset());
	}

	/** A colour square and the label after it, on the line whose top is y. */
	private void drawLegendEntry(Canvas canvas, int color, String label, float x, float y, float lineHeight,
			float textWidth) {
		float formSize = dp(8f);
		float formToText = dp(5f);
		formPaint.setColor(color);
		float formTop = y + (lineHeight - formSize) / 2f;
		canvas.drawRect(x, formTop, x + formSize, formTop + formSize, formPaint);
		CharSequence shown = TextUtils.ellipsize(label, legendPaint, Math.max(textWidth, 0f), TextUtils.TruncateAt.END);
		canvas.drawText(shown.toString(), x + formSize + formToText, y - legendPaint.getFontMetrics().ascent, legendPaint);
	}
}
