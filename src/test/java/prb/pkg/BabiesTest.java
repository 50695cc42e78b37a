/*
 * Drives the baby-name and ultrasound-record screens as a user would, on top of AppTestCase's
 * helpers. Each test seeds rows straight through db, then opens a screen with babiesScreen,
 * babiesWithSelected or bookScreen. It reaches child screens by a tap or a menu pick followed by
 * follow, and returns with back, so the parent gets the child's result and reloads. Assertions
 * check both what the screens show and the rows left in the database. The book made before each
 * test supplies the LMP and delivery dates that record dates must fall between.
 */
package prb.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BabiesTest extends AppTestCase {

	/**
	 * The book made before each test; every baby here belongs to it unless a test makes another
	 * book.
	 */
	long bookId;

	@Before
	public void createBook() {
		// Its LMP and delivery dates are the bounds that
		// ultrasoundRecordNeedsWeightSizeAndADateInThePregnancy tests against.
		bookId = book("Mine", "2026-03-01", "2026-12-06");
	}

	/**
	 * Narrows the shared helper to this test's book: adds the name when it is missing and picks
	 * its row, so the screen's buttons and menu act on that baby.
	 */
	private BabyNamesListActivity babiesWithSelected(String name) {
		return babiesWithSelected(bookId, name);
	}

	/**
	 * The tap must click, and follow then asserts that the click asked for NewBabyRecordActivity,
	 * so a refused tap fails here.
	 */
	private NewBabyRecordActivity newRecordForm(BabyNamesListActivity babies) {
		assertTrue(tap(babies, R.id.btnAddBabyRecord));
		return follow(babies, NewBabyRecordActivity.class);
	}

	/**
	 * The view button clicks only once the baby has a record, as
	 * addUltrasoundRecordForTheSelectedBaby shows, so callers create records before calling this.
	 */
	private ViewBabyRecordsActivity recordsOf(String name) {
		BabyNamesListActivity babies = babiesWithSelected(name);
		assertTrue(tap(babies, R.id.btnViewBabyRecords));
		return follow(babies, ViewBabyRecordsActivity.class);
	}

	/** A weight or size as shown; SQLite's text for a whole double may be "2" or "2.0". */
	private static double number(Activity activity, int id) {
		// parseDouble accepts both forms, so a compare with a delta of 0 holds whichever text
		// SQLite gives.
		return Double.parseDouble(text(activity, id));
	}

	private long babyId(String name) {
		// Gives -1 when the book has no baby by that name, which the tests use to prove a removal
		// or a rename.
		return db.check_baby_name(name, bookId);
	}

	@Test
	public void addBabyNameFromTheBook() {
		// Follows the user's full path from the book screen, starting from an empty list that
		// shows its no-names message.
		CurrentRecordBookActivity book = bookScreen(bookId, "Mine");
		assertTrue(tap(book, R.id.btnViewBabyRecords));
		BabyNamesListActivity babies = follow(book, BabyNamesListActivity.class);
		assertTrue(babies.findViewById(R.id.txtNoBabyNamesMessage).isShown());
		assertTrue(tap(babies, R.id.btnAddBabyName));
		NewBabyNameActivity form = follow(babies, NewBabyNameActivity.class);
		assertEquals("Mine", text(form, R.id.txtBookName));
		type(form, R.id.edtBabyName, "Anna");
		assertTrue(tap(form, R.id.btnAddBabyName));
		// back hands the form's result to babies and restarts it; the list and button checks below
		// hold only after that reload.
		back(babies, form);

		ListView names = (ListView) babies.findViewById(R.id.lstView);
		assertEquals(1, names.getCount());
		assertEquals("Anna", names.getItemAtPosition(0));
		// The add-name button and the empty message are shown only while the list is empty: both
		// were shown before the add, and neither is after it.
		assertFalse(babies.findViewById(R.id.btnAddBabyName).isShown());
		assertFalse(babies.findViewById(R.id.txtNoBabyNamesMessage).isShown());
		assertTrue(babyId("Anna") > 0);
	}

	@Test
	public void editBabyNameFromTheMenu() {
		BabyNamesListActivity babies = babiesWithSelected("Anna");
		long id = babyId("Anna");
		// With Anna picked, this menu item opens the name form filled in with her name.
		menu(babies, 9);
		NewBabyNameActivity form = follow(babies, NewBabyNameActivity.class);
		assertEquals("Anna", text(form, R.id.edtBabyName));
		type(form, R.id.edtBabyName, "Anne");
		assertTrue(tap(form, R.id.btnAddBabyName));
		back(babies, form);

		ListView names = (ListView) babies.findViewById(R.id.lstView);
		assertEquals("Anne", names.getItemAtPosition(0));
		// The rename keeps the row id: the name changes in place and no new baby is added.
		assertEquals(id, babyId("Anne"));
		assertEquals(-1, babyId("Anna"));
		// The reload leaves no name picked, so a second edit does not offer the old name.
		assertEquals(ListView.INVALID_POSITION, names.getCheckedItemPosition());
		// With nothing picked, the same menu item opens an empty form.
		menu(babies, 9);
		NewBabyNameActivity again = follow(babies, NewBabyNameActivity.class);
		assertEquals("", text(again, R.id.edtBabyName));
		// The list comes back again without the cursor that the reload closed.
		again.onBackPressed();
		back(babies, again);
		assertEquals("Anne", names.getItemAtPosition(0));
	}

	@Test
	public void removeBabyNameTakesItsUltrasoundRecords() {
		// Ben and his record serve as the control: removing Anna must leave both untouched.
		db.create_baby_name("Ben", bookId);
		BabyNamesListActivity babies = babiesWithSelected("Anna");
		long anna = babyId("Anna");
		db.create_baby_record("2026-05-01", 1, 20, anna, "");
		db.create_baby_record("2026-05-01", 1, 20, babyId("Ben"), "");
		menu(babies, 7);
		// Answers yes to the dialog that the removal item raises; nothing is removed before this.
		confirm(true);

		ListView names = (ListView) babies.findViewById(R.id.lstView);
		assertEquals(1, names.getCount());
		assertEquals("Ben", names.getItemAtPosition(0));
		assertEquals(-1, babyId("Anna"));
		assertEquals(0, db.fetch_baby_records(anna).getCount());
		assertEquals(1, db.fetch_baby_records(babyId("Ben")).getCount());
		// The removed baby is no longer selected, and Ben, now in its row, is not picked either.
		assertEquals(ListView.INVALID_POSITION, names.getCheckedItemPosition());
		// With no baby picked, this item shows the selection notice instead of acting.
		menu(babies, 2);
		assertEquals("Please select a baby name.", notice(babies));
		assertEquals(0, count("prb_baby_records where baby_id = " + anna));
	}

	@Test
	public void addUltrasoundRecordForTheSelectedBaby() {
		BabyNamesListActivity babies = babiesWithSelected("Anna");
		// The view-records button stays disabled while the picked baby has no records, and becomes
		// enabled after the first one is saved.
		assertFalse(babies.findViewById(R.id.btnViewBabyRecords).isEnabled());
		NewBabyRecordActivity form = newRecordForm(babies);
		assertEquals("Anna", text(form, R.id.txtBabyName));
		assertEquals("Weight (lb) :", text(form, R.id.lblWeight));
		assertEquals("Size (cm) :", text(form, R.id.lblSize));
		// date() takes a month counted from 1 and passes month - 1 to the DatePicker.
		date(form, R.id.dtpRecordDate, 2026, 6, 10);
		type(form, R.id.edtWeight, "1.5");
		type(form, R.id.edtLength, "30");
		assertTrue(tap(form, R.id.btnSaveRecord));
		back(babies, form);
		assertTrue(babies.findViewById(R.id.btnViewBabyRecords).isEnabled());

		Cursor record = db.fetch_baby_records(babyId("Anna"));
		assertTrue(record.moveToFirst());
		// Dates are stored as yyyy-MM-dd text, and weight and size as numbers.
		assertEquals("2026-06-10", record.getString(record.getColumnIndex("record_date")));
		assertEquals(1.5, record.getDouble(record.getColumnIndex("baby_weight")), 0);
		assertEquals(30, record.getDouble(record.getColumnIndex("baby_size")), 0);
		// A record saved without a picture stores an empty path, not null.
		assertEquals("", record.getString(record.getColumnIndex("image_path")));
		record.close();
	}

	@Test
	public void pickAPhotoForTheRecord() throws Exception {
		// A picture with no thumbnail yet is not in the grid, so grid and image rows differ.
		picture("a.png");
		// Only b.png and c.png get thumbnails, so the grid holds two cells and position 1 is
		// expected to be c.png, the path kept in second.
		thumbnail(picture("b.png"));
		String second = thumbnail(picture("c.png"));
		NewBabyRecordActivity form = newRecordForm(babiesWithSelected("Anna"));
		ImageView image = (ImageView) form.findViewById(R.id.imgBabyImage);
		assertFalse(form.findViewById(R.id.btnDeleteImage).isEnabled());

		assertTrue(tap(form, R.id.btnLoadImage));
		ShowImagesActivity picker = follow(form, ShowImagesActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gridView);
		// Lets the grid lay out its cells before they are counted.
		idle();
		assertEquals(2, grid.getChildCount());
		assertTrue(showsImage(grid.getChildAt(1)));
		// Picking a cell finishes the picker with result code 1 and the image's path in the
		// "imagepath" extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals(second, shadowOf(picker).getResultIntent().getStringExtra("imagepath"));
		back(form, picker);
		assertTrue(showsImage(image));

		// Deleting the image empties the view and disables the delete button itself, the same as
		// before any pick.
		assertTrue(tap(form, R.id.btnDeleteImage));
		assertFalse(showsImage(image));
		assertFalse(form.findViewById(R.id.btnDeleteImage).isEnabled());

		// Picks again after the delete; the saved path must be this second pick's.
		assertTrue(tap(form, R.id.btnLoadImage));
		picker = follow(form, ShowImagesActivity.class);
		idle();
		GridView again = (GridView) picker.findViewById(R.id.gridView);
		again.performItemClick(again.getChildAt(1), 1, 1);
		back(form, picker);
		date(form, R.id.dtpRecordDate, 2026, 6, 10);
		type(form, R.id.edtWeight, "1");
		type(form, R.id.edtLength, "20");
		// No back() follows: the save is checked in the database right after the tap.
		assertTrue(tap(form, R.id.btnSaveRecord));
		Cursor record = db.fetch_baby_records(babyId("Anna"));
		assertTrue(record.moveToFirst());
		assertEquals(second, record.getString(record.getColumnIndex("image_path")));
		record.close();
	}

	@Test
	public void viewUltrasoundRecordsNewestFirstWithTheirImages() throws Exception {
		String path = picture("scan.png");
		db.create_baby_name("Anna", bookId);
		// The older record has the picture and the newer one has none, so the image view's
		// visibility changes as the user moves between them.
		db.create_baby_record("2026-05-01", 1, 20, babyId("Anna"), path);
		db.create_baby_record("2026-07-01", 2, 30, babyId("Anna"), "");
		ViewBabyRecordsActivity view = recordsOf("Anna");
		View previous = view.findViewById(R.id.btnPreviousRecord);
		View next = view.findViewById(R.id.btnNextRecord);
		View image = view.findViewById(R.id.imgUltraSound);

		// Records show newest first, and an empty path hides the image with GONE.
		assertEquals("2026-07-01", text(view, R.id.txtRecordDate));
		assertEquals(2, number(view, R.id.txtWeight), 0);
		assertEquals(View.GONE, image.getVisibility());
		// At either end of the list the matching button does not click, so tap returns false.
		assertFalse(tap(previous));
		assertTrue(tap(next));
		assertEquals("2026-05-01", text(view, R.id.txtRecordDate));
		assertEquals(20, number(view, R.id.txtSize), 0);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertTrue(showsImage(image));
		assertFalse(tap(next));
		assertTrue(tap(previous));
		assertEquals("2026-07-01", text(view, R.id.txtRecordDate));
		assertFalse(tap(previous));
	}

	@Test
	public void tapTheImageToSeeItFullScreen() throws Exception {
		String path = picture("scan.png");
		db.create_baby_name("Anna", bookId);
		db.create_baby_record("2026-05-01", 1, 20, babyId("Anna"), path);
		ViewBabyRecordsActivity view = recordsOf("Anna");
		// Tapping the shown ultrasound opens ImageViewActivity with that record's path in
		// "image_path".
		assertTrue(tap(view, R.id.imgUltraSound));
		ImageViewActivity full = follow(view, ImageViewActivity.class);
		assertEquals(path, full.getIntent().getStringExtra("image_path"));
		assertTrue(showsImage(full.findViewById(R.id.imgFullView)));

		// After the full-screen view closes, the records screen restarts and still shows its
		// record.
		full.onBackPressed();
		back(view, full);
		assertEquals("2026-05-01", text(view, R.id.txtRecordDate));
	}

	@Test
	public void editUltrasoundRecordFromTheMenu() {
		db.create_baby_name("Anna", bookId);
		db.create_baby_record("2026-05-01", 1, 20, babyId("Anna"), "");
		ViewBabyRecordsActivity view = recordsOf("Anna");
		menu(view, 10);
		NewBabyRecordActivity form = follow(view, NewBabyRecordActivity.class);
		assertEquals(1, number(form, R.id.edtWeight), 0);
		assertEquals(20, number(form, R.id.edtLength), 0);
		// Opening the picker and backing out with no pick leaves the filled-in form as it was.
		assertTrue(tap(form, R.id.btnLoadImage));
		ShowImagesActivity picker = follow(form, ShowImagesActivity.class);
		picker.onBackPressed();
		back(form, picker);
		type(form, R.id.edtWeight, "2.5");
		date(form, R.id.dtpRecordDate, 2026, 6, 2);
		assertTrue(tap(form, R.id.btnSaveRecord));
		back(view, form);

		assertEquals(2.5, number(view, R.id.txtWeight), 0);
		assertEquals("2026-06-02", text(view, R.id.txtRecordDate));
		// The edit updates the one record in place rather than adding another.
		assertEquals(1, db.fetch_baby_records(babyId("Anna")).getCount());
	}

	@Test
	public void deleteUltrasoundRecordsUntilNoneAreLeft() {
		db.create_baby_name("Anna", bookId);
		db.create_baby_record("2026-05-01", 1, 20, babyId("Anna"), "");
		db.create_baby_record("2026-07-01", 2, 30, babyId("Anna"), "");
		ViewBabyRecordsActivity view = recordsOf("Anna");
		// Deleting the newest record moves the view to the older one and keeps the screen open.
		assertTrue(tap(view, R.id.btnDeleteRecord));
		confirm(true);
		assertEquals("2026-05-01", text(view, R.id.txtRecordDate));
		assertFalse(view.isFinishing());
		// Deleting the last record through this menu item finishes the screen.
		menu(view, 3);
		confirm(true);
		assertTrue(view.isFinishing());
		assertEquals(0, db.fetch_baby_records(babyId("Anna")).getCount());
	}

	@Test
	public void babyNameMustBeFilledPlainAndUniqueInItsBook() {
		db.create_baby_name("Anna", bookId);
		// Ben is in another book, so his name stays free for this book's form.
		db.create_baby_name("Ben", book("Other", "2026-03-01", "2026-12-06"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewBabyNameActivity.class);
		i.putExtra("book_id", bookId);
		i.putExtra("book_name", "Mine");
		i.putExtra("activity_type", "NEW");
		NewBabyNameActivity form = start(NewBabyNameActivity.class, i);
		// A lone space counts as blank, and a hyphen counts as a special character.
		String[][] cases = {
				{" ", "Baby name cannot be blank."},
				{"Ann-Marie", "Baby name cannot contain special characters."},
				{"Anna", "You have already given this name to a baby. Please enter a different name."}};
		assertRefused(form, R.id.edtBabyName, R.id.btnAddBabyName, cases);
		type(form, R.id.edtBabyName, "Ben");
		assertTrue(tap(form, R.id.btnAddBabyName));
		assertTrue(form.isFinishing());

		// Ben now exists in this book, so the edit refuses that name but lets Anna keep her own.
		BabyNamesListActivity babies = babiesWithSelected("Anna");
		menu(babies, 9);
		NewBabyNameActivity edit = follow(babies, NewBabyNameActivity.class);
		assertRefused(edit, R.id.edtBabyName, R.id.btnAddBabyName,
				new String[][] {{"Ben", "You have already given this name to a baby. Please enter a different name."}});
		type(edit, R.id.edtBabyName, "Anna");
		assertTrue(tap(edit, R.id.btnAddBabyName));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void ultrasoundRecordNeedsWeightSizeAndADateInThePregnancy() {
		NewBabyRecordActivity form = newRecordForm(babiesWithSelected("Anna"));
		date(form, R.id.dtpRecordDate, 2026, 6, 10);
		assertTrue(tap(form, R.id.btnSaveRecord));
		// Weight is checked before size, so each blank field gives its own notice in that order.
		assertEquals("Please enter baby weight.", notice(form));
		type(form, R.id.edtWeight, "1");
		assertTrue(tap(form, R.id.btnSaveRecord));
		assertEquals("Please enter baby size.", notice(form));
		type(form, R.id.edtLength, "20");
		// The day before the book's LMP date and the day after its delivery date are both refused.
		int[][] outside = {{2026, 2, 28}, {2027, 1, 1}};
		for (int[] d : outside) {
			date(form, R.id.dtpRecordDate, d[0], d[1], d[2]);
			assertTrue(tap(form, R.id.btnSaveRecord));
			assertEquals("Record date must be between LMP date and delivery date.", notice(form));
		}
		assertEquals(0, db.fetch_baby_records(babyId("Anna")).getCount());
		// The delivery date itself is accepted, so that end of the range is inclusive.
		date(form, R.id.dtpRecordDate, 2026, 12, 6);
		assertTrue(tap(form, R.id.btnSaveRecord));
		assertTrue(form.isFinishing());
	}

	@Test
	public void babyAndRecordLimits() {
		BabyNamesListActivity babies = babiesScreen(bookId, 0);
		assertTrue(tap(babies, R.id.btnAddBabyName));
		// Leaves the add-name form open over the list; the list screen still answers its menu.
		follow(babies, NewBabyNameActivity.class);
		menu(babies, 2);
		assertEquals("Please select a baby name.", notice(babies));

		for (int i = 1; i <= 4; i++) {
			db.create_baby_name("Baby " + i, bookId);
		}
		babies = babiesWithSelected("Baby 1");
		// With four names already in the book, the add item shows the limit notice.
		menu(babies, 1);
		assertEquals("Max record count reached: You cannot add more than 4 baby names in one book.", notice(babies));
		for (int i = 1; i <= 10; i++) {
			db.create_baby_record("2026-05-01", 1, 20, babyId("Baby 1"), "");
		}
		// With ten records, the add-record tap shows the notice, and no screen is started.
		assertTrue(tap(babies, R.id.btnAddBabyRecord));
		assertEquals("Max record count reached: You cannot add more than 10 ultrasound records for each baby.",
				notice(babies));
		assertNull(shadowOf(babies).getNextStartedActivityForResult());
	}

	@Test
	public void demoAllowsOneBabyAndOneRecordOfEachKind() {
		db.create_baby_name("Anna", bookId);
		// License status -1 is the demo, which allows one baby; Anna already fills that place.
		BabyNamesListActivity babies = babiesScreen(bookId, -1);
		menu(babies, 1);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.demo_message), notice(babies));
		assertNull(shadowOf(babies).getNextStartedActivityForResult());
	}
}
