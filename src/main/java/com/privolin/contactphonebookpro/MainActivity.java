package com.privolin.contactphonebookpro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.privolin.contactphonebookpro.fragment.FragmentKeypad;
import com.privolin.contactphonebookpro.fragment.FragmentRecent;

/**
 * Hosts the screens in one content frame, with a bar of two tabs: Recents and Keypad.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.tab_recent).setOnClickListener(this);
		findViewById(R.id.tab_keypad).setOnClickListener(this);
		if (savedInstanceState == null) {
			onClick(findViewById(R.id.tab_recent));
		}
	}

	@Override
	public void onClick(View v) {
		Fragment fragment = v.getId() == R.id.tab_keypad ? new FragmentKeypad() : new FragmentRecent();
		// A tab starts afresh: screens opened from the other tab are dropped from the back stack.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	/**
	 * Shows the fragment with the bundle as its arguments, on the back stack so Back returns.
	 */
	public void changeFragmentContentWithAnimation(Fragment fragment, int enter, int exit, Bundle bundle) {
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().setCustomAnimations(enter, exit)
				.replace(R.id.content, fragment).addToBackStack(null).commit();
	}
}
