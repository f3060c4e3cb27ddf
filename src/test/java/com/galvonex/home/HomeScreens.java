package com.galvonex.home;

import android.content.Intent;

import com.galvonex.AppTest;

/**
 * The tests of the home tab, e服务, the publish tab and my posts: the screens open as the program opens them
 * (MainActivity's tabs), the user taps tiles, cells and rows.
 */
abstract class HomeScreens extends AppTest {

	static MainActivity main() {
		return launch(MainActivity.class, new Intent());
	}
}
