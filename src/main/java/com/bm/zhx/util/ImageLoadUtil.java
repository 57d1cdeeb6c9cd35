package com.bm.zhx.util;

import android.content.Context;
import android.widget.ImageView;

import com.bm.zhx.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载（Glide）。src is a URL or a local file path.
 * "Anew" loads skip the caches, for images whose address stays the same when the picture changes
 * (the user's avatar and certificate); "TX" loads are avatars, often shown in a CircleImageView,
 * which cannot draw Glide's cross-fade, so they are not animated.
 */
public class ImageLoadUtil {

    public static void loading(Context context, String src, ImageView imageView) {
        Glide.with(context).load(src)
                .placeholder(R.color.grey)
                .error(R.color.grey)
                .into(imageView);
    }

    public static void loading(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).dontAnimate().into(imageView);
    }

    /**
     * 缩略图：裁剪填满控件
     */
    public static void loading2(Context context, String src, ImageView imageView) {
        Glide.with(context).load(src)
                .placeholder(R.color.grey)
                .error(R.color.grey)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 不使用缓存，重新加载
     */
    public static void loadingAnew(Context context, String src, ImageView imageView) {
        Glide.with(context).load(src)
                .placeholder(R.color.grey)
                .error(R.color.grey)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 头像
     */
    public static void loadingTX(Context context, String src, ImageView imageView) {
        Glide.with(context).load(src)
                .placeholder(R.color.gray_line2)
                .error(R.color.gray_line2)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 头像，不使用缓存
     */
    public static void loadingAnewTX(Context context, String src, ImageView imageView) {
        Glide.with(context).load(src)
                .placeholder(R.color.gray_line2)
                .error(R.color.gray_line2)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }
}
