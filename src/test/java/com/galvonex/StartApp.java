/*
 * Drives the app through its real start under Robolectric and reports the home screen. Splash is
 * launched with a MAIN intent, and the main looper is advanced so it hands over to MainActivity.
 * The home list is then awaited until it holds data rows. The app name and district, the eight
 * tile captions and each row's title and time are printed. Finally the decor view is drawn into a
 * bitmap and written as a PNG, and native graphics mode makes that drawing produce real pixels.
 */
package com.galvonex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.home.MainActivity;
import com.galvonex.home.R;
import com.galvonex.my.Splash;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command of the README (not part of the test suite): runs the app from its launcher screen against
 * the backend stand-in, prints what the home tab shows and saves a screenshot as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends AppTest {

	@Test
	public void run() throws Exception {
		Splash splash = launch(Splash.class, new Intent(Intent.ACTION_MAIN));
		// Without this idle, the splash's delayed hand-off never runs and next finds no started
		// MainActivity.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final MainActivity main = next(splash, MainActivity.class);
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.home_lv)).getRefreshableView();
		// Header and footer rows count in getCount, so data has arrived only once the count
		// exceeds them.
		until(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		System.out.println("== " + main.getString(R.string.app_name) + " — " + text(main, R.id.home_district));
		StringBuilder tiles = new StringBuilder();
		for (int id : new int[] { R.id.fh_layout1_tv, R.id.fh_layout2_tv, R.id.fh_layout3_tv, R.id.fh_layout4_tv,
				R.id.fh_layout5_tv, R.id.fh_layout6_tv, R.id.fh_layout7_tv, R.id.fh_layout8_tv }) {
			tiles.append(text(main, id)).append("  ");
		}
		System.out.println(tiles);
		// getAdapter returns the header-wrapping adapter, so header and footer positions come
		// through here; they have no title_txt and are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.title_txt);
			if (title != null) {
				System.out.println(" - " + title.getText() + "  " + ((TextView) row.findViewById(R.id.time_txt)).getText());
			}
		}
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/start.png");
		// The quality argument is ignored for lossless PNG, and the target directory must already
		// exist or the stream constructor throws.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start.png");
	}
}
