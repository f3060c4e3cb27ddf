package com.galvonex.home;

import android.content.Intent;

import com.galvonex.AppTest;

/**
 * The tests of the home tab, e服务, the publish tab and my posts: the screens open as the program opens them
 * (MainActivity's tabs), the user taps tiles, cells and rows.
 */
abstract class HomeScreens extends AppTest {

	/** the main screen, once its start-up version check has answered (its toast would cover a later one) */
	static MainActivity main() throws Exception {
		// The version check's toast would hide any toast a test reads later, so this waits for it
		// first.
		MainActivity main = launch(MainActivity.class, new Intent());
		untilToast("已经是最新版本");
		return main;
	}
}
