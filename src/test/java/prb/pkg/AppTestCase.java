package prb.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import host.MediaStoreProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app's screens as a user does: taps, fields, menus, dialogs and returned results. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	PRBDbAdapter db;
	private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();
	private final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	@Before
	public void openDatabase() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		db = new PRBDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.put(screen.get(), screen);
		return screen.get();
	}

	<T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Starts the screen that from asked for last, with that intent, over from; it must be of that type. */
	<T extends Activity> T follow(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertTrue("no screen was opened", next != null);
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		assertTrue("Android starts no activity that the manifest does not declare",
				from.getPackageManager().resolveActivity(next.intent, 0) != null);
		screens.get(from).pause();
		T child = start(type, next.intent);
		screens.get(from).stop();
		requests.put(child, next.intent);
		return child;
	}

	/** child has finished: parent comes back and gets its result, as Android hands it on. */
	void back(Activity parent, Activity child) {
		assertTrue("screen still open", child.isFinishing());
		screens.get(child).pause();
		// Android requeries the cursors a screen manages as it restarts; a closed one fails.
		for (Cursor managed : shadowOf(parent).getManagedCursors()) {
			assertTrue("a closed cursor is still managed", managed.requery());
		}
		screens.get(parent).restart();
		ShadowActivity result = shadowOf(child);
		shadowOf(parent).receiveResult(requests.get(child), result.getResultCode(), result.getResultIntent());
		screens.get(parent).resume();
		screens.get(child).stop().destroy();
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

	/** Opens the options menu (the menu key), which prepares it anew each time. */
	static Menu openMenu(Activity activity) {
		activity.openOptionsMenu();
		idle();
		return shadowOf(activity).getOptionsMenu();
	}

	/** Opens the options menu and picks the item, which must be enabled. */
	static void menu(Activity activity, int itemId) {
		Menu menu = openMenu(activity);
		assertTrue("menu item " + itemId + " not enabled", menu.findItem(itemId).isEnabled());
		menu.performIdentifierAction(itemId, 0);
		idle();
	}

	static boolean menuEnabled(Activity activity, int itemId) {
		boolean enabled = openMenu(activity).findItem(itemId).isEnabled();
		activity.closeOptionsMenu();
		idle();
		return enabled;
	}

	/** A user's tap on the row at position of a list that is on screen. */
	static void pickRow(ListView list, int position) {
		idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue("row " + position + " not shown", row != null && row.isShown());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Whether the image view has a picture to draw (setImageBitmap(null) leaves an empty one). */
	static boolean showsImage(View view) {
		Drawable drawable = ((ImageView) view).getDrawable();
		return drawable != null
				&& !(drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == null);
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

	static void time(Activity activity, int id, int hour, int minute) {
		TimePicker picker = (TimePicker) activity.findViewById(id);
		picker.setHour(hour);
		picker.setMinute(minute);
	}

	/** The message of the notice dialog that activity shows; its OK button removes it. */
	static String notice(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		Integer id = shadow.getLastShownDialogId();
		Dialog dialog = id == null ? null : shadow.getDialogById(id);
		assertTrue("no notice shown", dialog != null && dialog.isShowing());
		String message = ((TextView) dialog.findViewById(R.id.txtDialogMessage)).getText().toString();
		assertTrue(tap(dialog.findViewById(R.id.btnOk)));
		assertEquals("notice not removed", null, shadow.getDialogById(id));
		// Robolectric's removeDialog forgets the dialog but leaves it drawn; Android's dismisses it.
		dialog.dismiss();
		return message;
	}

	/** Each {entry, notice} case typed into field and saved is refused with that notice. */
	static void assertRefused(Activity form, int field, int save, String[][] cases) {
		for (String[] c : cases) {
			type(form, field, c[0]);
			assertTrue(tap(form, save));
			assertEquals(c[1], notice(form));
			assertTrue("screen closed", !form.isFinishing());
		}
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

	/** The book screen as PRBActivity opens it for a picked book. */
	CurrentRecordBookActivity bookScreen(long bookId, String bookName) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CurrentRecordBookActivity.class);
		i.putExtra("book_name", bookName);
		i.putExtra("book_id", bookId);
		i.putExtra("license_status", 0);
		return start(CurrentRecordBookActivity.class, i);
	}

	/** The baby names screen as the book screen opens it. */
	BabyNamesListActivity babiesScreen(long bookId, int licenseStatus) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BabyNamesListActivity.class);
		i.putExtra("book_id", bookId);
		i.putExtra("book_name", "Mine");
		i.putExtra("license_status", licenseStatus);
		return start(BabyNamesListActivity.class, i);
	}

	/** The baby names screen with the named baby (added when missing) picked in the list. */
	BabyNamesListActivity babiesWithSelected(long bookId, String name) {
		if (db.check_baby_name(name, bookId) == -1) {
			db.create_baby_name(name, bookId);
		}
		BabyNamesListActivity babies = babiesScreen(bookId, 0);
		ListView names = (ListView) babies.findViewById(R.id.lstView);
		for (int i = 0; i < names.getCount(); i++) {
			if (name.equals(names.getItemAtPosition(i))) {
				pickRow(names, i);
			}
		}
		return babies;
	}

	/** An image file in the device's Pictures folder, where the media provider finds it. */
	static String picture(String name) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getAbsolutePath();
	}

	/** The media provider's thumbnail of the image at path, as the device's gallery makes one. */
	static String thumbnail(String path) throws IOException {
		File image = new File(path);
		File dir = new File(image.getParentFile(), ".thumbnails");
		dir.mkdirs();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(dir, image.getName()));
		return path;
	}

	long count(String tableAndWhere) {
		return db.get_record_count(tableAndWhere);
	}
}
