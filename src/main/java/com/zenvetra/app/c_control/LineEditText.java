package com.zenvetra.app.c_control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that draws a ruled line under each of its text lines, like a form to fill in.
 */
public class LineEditText extends EditText {
	private Paint mPaint;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At least one line is ruled, so an empty field still shows where to write.
		int count = Math.max(getLineCount(), 1);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		for (int i = 0; i < count; i++) {
			// getLineBounds returns the baseline of line i, and the rule is drawn 3 pixels below
			// it.
			int baseline = getLineBounds(i, null) + 3;
			// The rule is shifted by the horizontal scroll so it moves with scrolled text.
			canvas.drawLine(left + getScrollX(), baseline, right + getScrollX(), baseline, mPaint);
		}
		// The text is drawn after the rules, so it lies on top of them.
		super.onDraw(canvas);
	}
}
