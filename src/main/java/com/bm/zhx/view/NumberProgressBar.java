/*
 * A horizontal progress bar drawn as three parts in a row: a blue reached bar, the percentage
 * text, and a grey unreached bar. The text moves along with the progress. The bar width left after
 * reserving the text and two gaps is split in the ratio progress/max. setMax and setProgress keep
 * max above 0 and progress between 0 and max, and redraw through postInvalidate.
 */
package com.bm.zhx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * <li>功能描述：带百分比数字的水平进度条（已完成部分 + 百分比 + 未完成部分）
 */
public class NumberProgressBar extends View {
    private static final int COLOR_REACHED = 0xFF2E8BEF;
    private static final int COLOR_UNREACHED = 0xFFE5E5E5;

    /**
     * Always positive, since setMax ignores values of 0 or less; onDraw divides by it.
     */
    private int max = 100;
    private int progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both are fixed at 2 dp and 3 dp in the constructor; textOffset is the gap on each side of
     * the text.
     */
    private final float barHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(2);
        textOffset = dp(3);
        reachedPaint.setColor(COLOR_REACHED);
        unreachedPaint.setColor(COLOR_UNREACHED);
        textPaint.setColor(COLOR_REACHED);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Non-positive values are ignored, and progress is lowered when it would exceed the new
        // max.
        if (max > 0) {
            this.max = max;
            if (progress > max)
                progress = max;
            postInvalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 可在任意线程调用（下载回调）
     */
    public void setProgress(int progress) {
        // Clamped to 0..max, so setProgress(150) with max 100 stores 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The height is the taller of the text line and the bar, plus vertical padding;
        // resolveSize then applies any EXACTLY or AT_MOST limit from the parent.
        int wantHeight = (int) Math.ceil(Math.max(fm.descent - fm.ascent, barHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Integer division truncates, so progress 1 of 3 shows "33%".
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        // Reserves the text width and two gaps. With a 300 px width, no padding, "50%" 30 px wide
        // and 6 px gaps, available is 300 - 30 - 12 = 258.
        float available = right - left - textWidth - textOffset * 2;
        if (available < 0)
            available = 0;
        // Continuing the example, progress 50 of 100 gives reachedEnd = 129. At 0 progress
        // reachedEnd equals left, so no reached bar is drawn.
        float reachedEnd = left + available * progress / max;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // The gap before the text is added only when a reached bar exists, so at 0 % the text
        // starts right at the left edge.
        float textStart = reachedEnd + (reachedEnd > left ? textOffset : 0);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of ascent + descent puts the text's vertical middle on centerY.
        canvas.drawText(text, textStart, centerY - (fm.ascent + fm.descent) / 2, textPaint);
        // In the example the text starts at 135 and the grey bar runs from 171 to 300; at 100 % it
        // starts at or past right and is skipped.
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
