/*
 * Base fragment with the same loading overlay and with empty hooks (refresh, re, start, stop,
 * UpdatePlayRect) for subclasses. showProgress fades between mLoginFormView and mProgressView,
 * which subclasses assign.
 */
package com.evlalia.smarthighway.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;

/**
 * 模块各 Fragment 的基类：content 是 Fragment 的根视图，
 * mLoginFormView/mProgressView 是内容区域和加载进度圈。
 */
public class LoginFragment extends Fragment {

    public View content;
    protected View mLoginFormView;
    protected View mProgressView;

    /** 显示或隐藏加载进度 */
    protected void showProgress(final boolean show) {
        // Does nothing unless both views are set and the fragment is attached, because
        // getResources fails on a detached fragment.
        if (mLoginFormView == null || mProgressView == null || !isAdded()) {
            return;
        }
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // The target visibility is set both before the fade and at its end.
        mLoginFormView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLoginFormView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                    }
                });
        // A hidden progress view is GONE and takes no layout space; the form only turns INVISIBLE.
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /** 重新加载数据，由子类实现 */
    public void refresh() {
    }

    /** 重新加载列表，由子类实现 */
    public void re() {
    }

    /** 开始播放，由视频 Fragment 实现 */
    public void start() {
    }

    /** 停止播放，由视频 Fragment 实现 */
    public void stop() {
    }

    /** 视频画面尺寸变化时调整播放区域，由视频 Fragment 实现 */
    public void UpdatePlayRect(SurfaceView surfaceView, int index) {
    }
}
