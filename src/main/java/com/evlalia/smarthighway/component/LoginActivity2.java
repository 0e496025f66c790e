/*
 * Base activity with a loading overlay. showProgress2 swaps a content view for a progress view
 * using short alpha fades. refresh and updatePlayRect are empty hooks for subclasses. Either pair
 * of fields may hold the two views; when set, loginForm and loginProgress take precedence over the
 * m-prefixed pair.
 */
package com.evlalia.smarthighway.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;

/**
 * 模块各界面的基类：在加载时用进度圈替换内容区域。
 * 内容区域和进度圈由子类赋给 loginForm/loginProgress（或 mLoginFormView/mProgressView）。
 */
public class LoginActivity2 extends AppCompatActivity {

    protected View loginForm;
    protected View loginProgress;
    protected View mLoginFormView;
    protected View mProgressView;

    /** 显示或隐藏加载进度 */
    public void showProgress2(final boolean show) {
        // Each view is chosen on its own, so a form from one pair can go with a progress view from
        // the other; a view that is null is skipped.
        final View form = loginForm != null ? loginForm : mLoginFormView;
        final View progress = loginProgress != null ? loginProgress : mProgressView;
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        if (form != null) {
            // The target visibility is set before the fade starts and set again when the fade
            // ends.
            form.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            form.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            form.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                        }
                    });
        }
        if (progress != null) {
            // A hidden progress view is GONE and takes no layout space, while the hidden form is
            // only INVISIBLE and keeps its space.
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
            progress.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progress.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });
        }
    }

    /** 重新加载界面数据，由子类实现 */
    public void refresh() {
    }

    /** 视频画面尺寸变化时调整播放区域，由播放界面实现 */
    public void updatePlayRect(SurfaceView surfaceView, int index) {
    }
}
