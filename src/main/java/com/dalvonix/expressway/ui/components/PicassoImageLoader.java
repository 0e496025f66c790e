/*
 * Adapts GalleryFinal's image loader to Picasso and tags each local file request so the scroll
 * listener can pause and resume them together.
 */
package com.dalvonix.expressway.ui.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * 相册选择器（GalleryFinal）用 Picasso 显示本地照片。
 */
public class PicassoImageLoader implements ImageLoader {

	/** 相册中的加载都打上这个标记，滚动时可整体暂停 */
	public static final String TAG = "galleryfinal";


	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
		RequestCreator request = Picasso.with(activity).load(new File(path));
		if (defaultDrawable != null) {
			// The same drawable serves as placeholder and as error image, so a missing file still
			// shows it.
			request = request.placeholder(defaultDrawable).error(defaultDrawable);
		}
		// Resizes only when both sizes are positive; centerInside fits a 4000x3000 photo into
		// 200x200 as 200x150.
		if (width > 0 && height > 0) {
			request = request.resize(width, height).centerInside();
		}
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
		request.config(Bitmap.Config.RGB_565).tag(TAG).into(imageView);
	}

	@Override
	public void clearMemoryCache() {
	}
}
