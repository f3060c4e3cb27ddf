package com.galvonex.account;

import android.content.Intent;
import android.os.Looper;

import com.galvonex.AppTest;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.Splash;

import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The account screens' tests: the program's start, typing and the choice dialogs, as a user meets them.
 */
abstract class AccountTest extends AppTest {

	/** the app as Android starts it: the splash, then after 2 s MainActivity */
	static MainActivity start() throws Exception {
		Splash splash = launch(Splash.class, new Intent(Intent.ACTION_MAIN));
		// Lets the splash's 2 s delay pass so it starts MainActivity.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash, MainActivity.class);
	}

	/** MainActivity with its my tab chosen */
	static MainActivity myTab() throws Exception {
		MainActivity main = start();
		// The my tab is where login and the member's name are reached.
		click(main, R.id.am_ll_my);
		return main;
	}
}
