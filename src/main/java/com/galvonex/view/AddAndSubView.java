/*
 * Builds a horizontal row of a minus button, a number label and a plus button in code. One click
 * listener changes the count held in num, updates the label and then notifies OnNumChangeListener
 * if one is set.
 */
package com.galvonex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加减数量控件：减号、数量、加号
 * 
 * The number starts at 0 and never goes below 0 (the buy screen itself refuses 0 and more than
 * the stock). Every change is reported through OnNumChangeListener.
 */
public class AddAndSubView extends LinearLayout {

	private int num = 0;
	private Button subButton;
	private Button addButton;
	private TextView numText;
	private OnNumChangeListener onNumChangeListener;

	public AddAndSubView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// Buttons are 36 dp squares and the label is 50 dp wide, all converted to pixels by dp.
		int size = dp(36);
		subButton = new Button(context);
		subButton.setText("-");
		subButton.setPadding(0, 0, 0, 0);
		addView(subButton, new LinearLayout.LayoutParams(size, size));

		numText = new TextView(context);
		numText.setGravity(Gravity.CENTER);
		numText.setTextColor(Color.BLACK);
		numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		numText.setText(String.valueOf(num));
		addView(numText, new LinearLayout.LayoutParams(dp(50), size));

		addButton = new Button(context);
		addButton.setText("+");
		addButton.setPadding(0, 0, 0, 0);
		addView(addButton, new LinearLayout.LayoutParams(size, size));

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus has no upper bound; minus at 0 returns before the label or listener is
				// touched, so no change is reported.
				if (v == addButton) {
					num++;
				} else if (num > 0) {
					num--;
				} else {
					return;
				}
				numText.setText(String.valueOf(num));
				if (onNumChangeListener != null) {
					onNumChangeListener.onNumChange(AddAndSubView.this, num);
				}
			}
		};
		subButton.setOnClickListener(listener);
		addButton.setOnClickListener(listener);
	}

	/**
	 * Adds 0.5 before truncating: 36 dp at density 1.5 is 54 + 0.5, truncated to 54; at density
	 * 1.33 it is 47.88 + 0.5, truncated to 48.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	/**
	 * 数量变化监听
	 */
	public interface OnNumChangeListener {
		void onNumChange(View view, int num);
	}
}
