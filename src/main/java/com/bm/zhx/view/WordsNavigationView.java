/*
 * Draws a vertical column of index labels, A to Z then #, each in an equal slice of the padded
 * height, and maps a finger's y position back to one slice. Touching highlights that slice's label
 * and reports it to the listener only when the slice changes. setTouchIndex highlights a label
 * from code, for example from a scrolling list, without calling the listener. touchIndex and
 * touching are the shared state: the touch handler and the setters change them, then invalidate so
 * onDraw repaints. The static getPinyin turns each character of a string into an upper-case
 * initial or #, giving keys in the same alphabet as the labels.
 */
package com.bm.zhx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.UnsupportedEncodingException;

/**
 * <li>功能描述：字母索引栏（A-Z），触摸字母时回调，列表滚动时高亮当前字母
 */
public class WordsNavigationView extends View {
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF2E8BEF;
    /**
     * Translucent black filled over the whole view while a finger is down.
     */
    private static final int COLOR_TOUCH_BG = 0x33000000;

    /**
     * Default labels; setWords can replace them, and an empty array draws nothing but still
     * consumes touches.
     */
    private String[] words = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    // 高亮的字母下标
    private int touchIndex = -1;
    /**
     * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL; it only controls the
     * background tint.
     */
    private boolean touching = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onWordsChangeListener listener;

    public WordsNavigationView(Context context) {
        this(context, null);
    }

    public WordsNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordsNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12 sp is converted to pixels for this display, so the labels follow the font scale;
        // centred alignment makes the x passed to drawText the middle of the column.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置显示的字母
     */
    public void setWords(String[] words) {
        this.words = words == null ? new String[0] : words;
        // The old index could point past the end of a shorter new array, so the highlight is
        // cleared.
        touchIndex = -1;
        invalidate();
    }

    /**
     * 高亮指定的字母
     */
    public void setTouchIndex(String word) {
        // Linear search; a word that is not among the labels leaves -1, which removes any
        // highlight.
        int index = -1;
        for (int i = 0; i < words.length; i++) {
            if (words[i].equals(word)) {
                index = i;
                break;
            }
        }
        // Repaints only when the index changes, so calling this on every scroll step costs little.
        if (index != touchIndex) {
            touchIndex = index;
            invalidate();
        }
    }

    public void setOnWordsChangeListener(onWordsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (touching)
            canvas.drawColor(COLOR_TOUCH_BG);
        if (words.length == 0)
            return;
        float itemHeight = getItemHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < words.length; i++) {
            paint.setColor(i == touchIndex ? COLOR_SELECTED : COLOR_NORMAL);
            paint.setFakeBoldText(i == touchIndex);
            // Baseline that centres the glyphs in slice i: ascent is negative, so subtracting
            // (ascent + descent) / 2 moves down by half the text height. For example, with
            // itemHeight 20, no padding, ascent -11 and descent 3, slice 0 centres at 10 and the
            // baseline is 10 + 4 = 14.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(words[i], x, y, paint);
        }
    }

    private float getItemHeight() {
        // Usable height split evenly; the max keeps the divisor at least 1.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) Math.max(words.length, 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                if (words.length > 0) {
                    // Maps y to a slice: with 270 px of usable height and 27 labels each slice is
                    // 10 px, so y = 55 gives 5, the label F.
                    int index = (int) ((event.getY() - getPaddingTop()) / getItemHeight());
                    // Clamps positions above the first or below the last slice; y = -15 gives -1
                    // and becomes 0, so dragging past either end keeps reporting the end label.
                    index = Math.max(0, Math.min(index, words.length - 1));
                    // The listener fires once per slice entered, not on every move event.
                    if (index != touchIndex) {
                        touchIndex = index;
                        if (listener != null)
                            listener.wordsChange(words[index]);
                    }
                }
                invalidate();
                // Consuming ACTION_DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting clears the tint but keeps touchIndex, so the last touched label stays
                // highlighted.
                touching = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 取字符串的拼音首字母（大写），汉字按GB2312一级汉字的拼音排序区间取首字母，
     * 英文字母转大写，其它字符为“#”。例如“张三”返回“ZS”
     */
    public static String getPinyin(String str) {
        // Null or empty input yields "#", so a caller always gets a non-empty key.
        if (str == null || str.length() == 0)
            return "#";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(getFirstLetter(str.charAt(i)));
        }
        return sb.toString();
    }

    // GB2312一级汉字按拼音排序，各首字母的起始编码（没有I、U、V开头的拼音）
    private static final int[] GB_AREA_START = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * Parallel to GB_AREA_START: letter i covers codes from start i up to, but not including,
     * start i + 1.
     */
    private static final char[] GB_AREA_LETTER = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private static char getFirstLetter(char c) {
        // ASCII letters are upper-cased, so "b3" yields "B#".
        if (c >= 'a' && c <= 'z')
            return (char) (c - 'a' + 'A');
        if (c >= 'A' && c <= 'Z')
            return c;
        // Any other ASCII character, such as a digit or punctuation, becomes '#'.
        if (c < 0x80)
            return '#';
        try {
            // A character GB2312 cannot map does not come out as a two-byte pair here and ends as
            // '#'.
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                // Joins the two bytes, each masked to 0..255, into one big-endian code.
                int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
                // GB_AREA_START has one more entry than GB_AREA_LETTER, so i + 1 stays in bounds
                // and the last start serves only as an upper bound; codes below the first start or
                // at or past the last match no range.
                for (int i = 0; i < GB_AREA_LETTER.length; i++) {
                    if (code >= GB_AREA_START[i] && code < GB_AREA_START[i + 1])
                        return GB_AREA_LETTER[i];
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return '#';
    }

    public interface onWordsChangeListener {
        /**
         * Receives the label text of the newly entered slice, called from onTouchEvent on the UI
         * thread.
         */
        void wordsChange(String words);
    }
}
