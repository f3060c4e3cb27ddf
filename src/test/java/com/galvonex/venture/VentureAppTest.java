package com.galvonex.venture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galvonex.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the e创业 tests share: reading lists and toasts, typing, picking from dialogs and the photo crop
 * that the shop forms go through.
 */
abstract class VentureAppTest extends AppTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static Intent intent(Class<? extends Activity> type) {
		return new Intent(app(), type);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** picks item `which` of the list dialog that a click on `id` opens */
	static void pick(Activity a, int id, int which) {
		click(a, id);
		// The dialog the click just opened is the latest one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(dialog).clickOnItem(which);
		// Runs the item-click work posted to the main looper before returning, so callers can
		// check its result at once.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * a click on the picture `id`, "从手机相册选择", a photo from the gallery, then the 340x340 crop: what the
	 * gallery and the crop screen hand back
	 */
	static void choosePhoto(Activity a, int id) {
		pick(a, id, 1);
		ShadowActivity screen = Shadows.shadowOf(a);
		Intent gallery = screen.getNextStartedActivityForResult().intent;
		// A gallery reply with a content Uri is what makes the form start the crop.
		screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		if (!"com.android.camera.action.CROP".equals(crop.getAction())) {
			throw new AssertionError("expected the crop, got " + crop);
		}
		// The same size as the crop the form asks for, filled with one colour.
		Bitmap photo = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFFFF5000);
		// After this reply, the queue is drained, so a test's next() finds the screen started
		// later, not the gallery or crop.
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// what the two starts left in the started-activity queue
		while (screen.getNextStartedActivity() != null) {
		}
	}

	/** a row as the list's adapter draws it (for the controls inside a row) */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row with its listeners, so clicks on
		// its controls run the real handlers.
		return list.getAdapter().getView(position, null, list);
	}
}
