/*
 * GalleryFinal scroll hook that pauses and resumes only requests tagged with
 * PicassoImageLoader.TAG, using the application's Picasso instance so it needs no activity.
 */
package com.dalvonix.expressway.ui.components;

import com.dalvonix.EmpApplication;
import com.squareup.picasso.Picasso;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * 相册列表滚动时暂停 Picasso 加载，停止后继续。
 */
public class PicassoPauseOnScrollListener extends PauseOnScrollListener {

	/**
	 * The flags go to the base class, which decides whether scrolling, flinging or both trigger
	 * pause.
	 */
	public PicassoPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		super(pauseOnScroll, pauseOnFling);
	}

	@Override
	public void resume() {
		Picasso.with(EmpApplication.getInstance()).resumeTag(PicassoImageLoader.TAG);
	}

	@Override
	public void pause() {
		Picasso.with(EmpApplication.getInstance()).pauseTag(PicassoImageLoader.TAG);
	}
}
