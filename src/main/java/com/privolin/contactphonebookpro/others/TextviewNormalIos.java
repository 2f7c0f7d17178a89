package com.privolin.contactphonebookpro.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView used for the dial pad's number and keys.
 */
public class TextviewNormalIos extends TextView {

	public TextviewNormalIos(Context context) {
		super(context);
	}

	public TextviewNormalIos(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextviewNormalIos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
