/*
 * An ImageView that shows its image clipped to a circle. Each frame the normal ImageView drawing
 * goes into an offscreen bitmap the size of the view. That bitmap is the shader of the paint, so
 * drawing a circle with the paint reveals only the circular part. The circle is centred in the
 * padded content area, and its diameter is the shorter content side.
 */
package com.bm.zhx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <li>功能描述：圆形图片（头像）
 */
public class CircleImageView extends ImageView {
    /**
     * Its shader samples the offscreen bitmap, so the circle drawn with this paint shows the
     * image.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 离屏绘制原图，再以圆形画到画布上
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 布局中没有指定scaleType时，居中裁剪铺满圆形
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn until there is an image and the view has a size, because a bitmap
        // cannot be created at 0 width or height.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // The bitmap is only recreated when the view size changes; the shader must be replaced
        // together with it, because it points at one specific bitmap.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // The bitmap is reused between frames, so it is cleared first; otherwise the previous
        // frame would show through transparent pixels.
        bitmap.eraseColor(Color.TRANSPARENT);
        super.onDraw(bitmapCanvas);
        float cx = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
        // For a 100x80 view with 10 px padding on every side, the content is 80x60, the centre is
        // (50, 40) and the radius is 30.
        float radius = Math.min(width - getPaddingLeft() - getPaddingRight(),
                height - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
