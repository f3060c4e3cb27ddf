package com.galvonex.life;

import android.content.Intent;

import com.galvonex.AppTest;
import com.galvonex.home.Life;
import com.galvonex.home.MainActivity;
import com.galvonex.home.R;

/**
 * The e生活 screens' tests: the module opens from the home tab's tile, the user types, taps rows and answers
 * the dialogs.
 */
abstract class LifeScreens extends AppTest {

	/** e生活 as the home tab's tile opens it */
	static Life openLife() throws Exception {
		// Start from MainActivity so Life is reached through the home tab's tile, as a user
		// reaches it.
		MainActivity main = launch(MainActivity.class, new Intent());
		click(main, R.id.fh_layout7);
		// Returns the Life screen that the tile's tap started from main.
		return next(main, Life.class);
	}
}
