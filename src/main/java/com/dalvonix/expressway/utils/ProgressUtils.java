/*
 * Builds and immediately shows a cancellable spinning progress HUD over a half-dimmed background
 * and returns it for the caller to dismiss; the one-argument overload supplies a default waiting
 * label.
 */
package com.dalvonix.expressway.utils;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressUtils {

	public static KProgressHUD showWait(Context context) {
		return showWait(context, "请稍后...");
	}

	public static KProgressHUD showWait(Context context, String msg) {
		return KProgressHUD.create(context)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setLabel(msg) // 标签
				.setCancellable(true) // 可以取消
				.setAnimationSpeed(2)// 动画速度
				.setDimAmount(0.5f)// 背景暗度
				.show();
	}

}
