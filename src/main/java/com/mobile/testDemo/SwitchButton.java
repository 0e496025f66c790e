/*
 * Image-based on/off button whose background shows one of four drawables: on or off at rest, and a
 * pressed variant of each while a finger is down. Touches only change the pressed look; the on/off
 * state changes solely through setButtonOn and setButtonOff, called by the owning screen.
 * setEnabled does not disable the view itself. Instead it sets a flag that makes onTouch consume
 * every touch, which keeps click listeners from firing.
 */
package com.mobile.testDemo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mobile.R;

public class SwitchButton extends ImageView implements View.OnTouchListener {
	/**
	 * button的On状态
	 */
	private final static int BUTTON_ON = 0x00;
	/**
	 * button的off状态
	 */
	private final static int BUTTON_OFF = 0X01;

	private Drawable mOnBgDrawable = null;
	private Drawable mOnStayBgDrawable = null;
	private Drawable mOffBgDrawable = null;
	private Drawable mOffStayBgDrawable = null;

	/**
	 * Starts off unless the layout supplies attribute index 4.
	 */
	private int mButtonState = BUTTON_OFF;
	private boolean mIsEnable = true;

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		try {
			// 根据属性名称，来获得属性值
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.MyButton);
			if (a != null) {
				// 下面是得到 值
				this.mOnBgDrawable = a
						.getDrawable(0);
				this.mOnStayBgDrawable = a
						.getDrawable(1);
				this.mOffBgDrawable = a
						.getDrawable(2);
				this.mOffStayBgDrawable = a
						.getDrawable(3);
				this.mButtonState = a.getInteger(
						4, BUTTON_OFF);
				if (mButtonState == BUTTON_ON) {
					this.setBackgroundDrawable(this.mOnBgDrawable);
				} else {
					this.setBackgroundDrawable(this.mOffBgDrawable);
				}
				// 使用完之后一定要将他回收起来
				a.recycle();

			}
		} catch (Exception e) {
			// A failure reading the attributes is printed, the fields keep whatever was read so
			// far, and the touch listener is still installed below.
			e.printStackTrace();
		}

		this.init();

	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	private void init() {

		this.setOnTouchListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false lets the view's normal touch handling, including click delivery,
		// continue. Returning true consumes the event so no click is performed.
		if (this.mIsEnable == true) {
			this.handleTouch(v, event);
			return false;
		}
		return true;
	}

	private void handleTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (this.mButtonState == BUTTON_ON) {
				SwitchButton.this.setBackgroundDrawable(this.mOnStayBgDrawable);
			} else {
				SwitchButton.this
						.setBackgroundDrawable(this.mOffStayBgDrawable);
			}

			break;

		// Cancel is handled like up, so an interrupted gesture does not leave the pressed drawable
		// showing.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			if (this.mButtonState == BUTTON_ON) {
				this.setBackgroundDrawable(this.mOnBgDrawable);
			} else {
				this.setBackgroundDrawable(this.mOffBgDrawable);
			}

			break;
		}
	}

	public void setButtonOn() {
		// Called by the owning activity after an action succeeds, since touches never toggle the
		// state.
		this.setBackgroundDrawable(this.mOnBgDrawable);
		this.mButtonState = BUTTON_ON;
	}

	public void setButtonOff() {
		this.setBackgroundDrawable(this.mOffBgDrawable);
		this.mButtonState = BUTTON_OFF;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ImageView#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean state) {
		// super.setEnabled is not called, so the view stays enabled and onTouch does the blocking.
		this.mIsEnable = state;
	}

}
