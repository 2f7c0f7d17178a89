package com.privolin.contactphonebookpro.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The CheckBox used for the call overlay's mute and speaker switches.
 */
public class CheckBoxNormalIos extends CheckBox {

	public CheckBoxNormalIos(Context context) {
		super(context);
	}

	public CheckBoxNormalIos(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckBoxNormalIos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
