package prb.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import host.MediaStoreProvider;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app's screens as a user does: taps, fields, menus, dialogs and returned results. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	PRBDbAdapter db;
	private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

	@Before
	public void openDatabase() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		db = new PRBDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Starts the screen that from asked for last, with that intent; it must be of the given type. */
	<T extends Activity> T follow(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertTrue("no screen was opened", next != null);
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		T child = start(type, next.intent);
		requests.put(child, next.intent);
		return child;
	}

	/** child has finished: its result goes back to parent, as Android hands it on. */
	void back(Activity parent, Activity child) {
		assertTrue("screen still open", child.isFinishing());
		ShadowActivity result = shadowOf(child);
		shadowOf(parent).receiveResult(requests.get(child), result.getResultCode(), result.getResultIntent());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user's tap: it clicks only a shown, enabled, clickable view. Returns whether it clicked. */
	static boolean tap(View view) {
		boolean clicks = view.isShown() && view.isEnabled() && view.isClickable();
		if (clicks) {
			view.performClick();
		}
		idle();
		return clicks;
	}

	static boolean tap(Activity activity, int id) {
		return tap(activity.findViewById(id));
	}

	/** Opens the options menu, which prepares it, and picks the item. */
	static void menu(Activity activity, int itemId) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		activity.onPrepareOptionsMenu(menu);
		assertTrue("menu item " + itemId + " not enabled", menu.findItem(itemId).isEnabled());
		menu.performIdentifierAction(itemId, 0);
		idle();
	}

	static boolean menuEnabled(Activity activity, int itemId) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(itemId).isEnabled();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void date(Activity activity, int id, int year, int month, int day) {
		((DatePicker) activity.findViewById(id)).updateDate(year, month - 1, day);
	}

	/** The message of the notice dialog on screen; OK closes it. */
	static String notice() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no notice shown", dialog != null && dialog.isShowing());
		String message = ((TextView) dialog.findViewById(R.id.txtDialogMessage)).getText().toString();
		assertTrue(tap(dialog.findViewById(R.id.btnOk)));
		assertTrue("notice stays open", !dialog.isShowing());
		ShadowDialog.reset();
		return message;
	}

	static boolean noticeShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/** Answers the confirm dialog on screen. */
	static void confirm(boolean yes) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no confirm dialog", dialog != null && dialog.isShowing());
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	long book(String name, String lmpDate, String deliveryDate) {
		return db.create_book(name, lmpDate, deliveryDate);
	}

	long count(String tableAndWhere) {
		return db.get_record_count(tableAndWhere);
	}
}
