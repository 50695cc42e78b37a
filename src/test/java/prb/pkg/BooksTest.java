/*
 * Tests the book screens as a user meets them: the main screen's buttons, the new-book form, the
 * book picker, and the book screen's edit and delete menu. Each test seeds books through book() or
 * db, walks the screens with tap, menu, follow and back, and checks both the views and the
 * prb_books rows. Validation tests feed bad entries through assertRefused and the dialog helpers.
 */
package prb.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.Button;
import android.widget.DatePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BooksTest extends AppTestCase {

	/**
	 * Starts the form directly with action_type "NEW", the same extra the main screen is expected
	 * to send for a new book.
	 */
	private NewRecordBookActivity newBookForm() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewRecordBookActivity.class);
		i.putExtra("action_type", "NEW");
		return start(NewRecordBookActivity.class, i);
	}

	@Test
	public void startShowsSixButtonsWithOpenBookGreyUntilABookExists() {
		PRBActivity main = start(PRBActivity.class);
		int[] buttons = {R.id.btnNewBook, R.id.btnOpenBook, R.id.btnDoctorsList, R.id.btnSettings,
				R.id.btnHelp, R.id.btnQuit};
		for (int id : buttons) {
			assertTrue(main.findViewById(id).isShown());
		}
		Button openBook = (Button) main.findViewById(R.id.btnOpenBook);
		// Open book is drawn grey, and tap returns false, because it does not click while no book
		// exists.
		assertEquals(Color.GRAY, openBook.getCurrentTextColor());
		assertFalse(tap(openBook));
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void createBookFromMainMenu() {
		PRBActivity main = start(PRBActivity.class);
		assertTrue(tap(main, R.id.btnNewBook));
		NewRecordBookActivity form = follow(main, NewRecordBookActivity.class);
		// The spaces around the name are dropped before saving, since check_book_name finds "First
		// baby".
		type(form, R.id.edtBookName, " First baby ");
		date(form, R.id.dtpLMPDate, 2026, 3, 1);
		date(form, R.id.dtpDeliveryDate, 2026, 12, 6);
		assertTrue(tap(form, R.id.btnCreateNewBook));
		// After main gets the form's result and restarts, Open book turns black and clicks.
		back(main, form);

		Cursor book = db.fetch_book(db.check_book_name("First baby"));
		assertTrue(book.moveToFirst());
		assertEquals("2026-03-01", book.getString(book.getColumnIndex("lmp_date")));
		assertEquals("2026-12-06", book.getString(book.getColumnIndex("delivery_date")));
		book.close();
		Button openBook = (Button) main.findViewById(R.id.btnOpenBook);
		assertEquals(Color.BLACK, openBook.getCurrentTextColor());
		assertTrue(tap(openBook));
	}

	@Test
	public void openBookThroughThePicker() {
		book("Second", "2026-04-02", "2027-01-03");
		// First is made after Second, yet the test expects it in row 0 of the picker.
		long id = book("First", "2026-03-01", "2026-12-06");
		PRBActivity main = start(PRBActivity.class);
		assertTrue(tap(main, R.id.btnOpenBook));
		ListViewActivity picker = follow(main, ListViewActivity.class);
		assertEquals(2, picker.getListView().getCount());
		pickRow(picker.getListView(), 0);
		// The picker's result goes back to main, which then asks for the book screen with the
		// picked id.
		back(main, picker);

		CurrentRecordBookActivity book = follow(main, CurrentRecordBookActivity.class);
		assertEquals(id, book.getIntent().getLongExtra("book_id", -1));
		assertEquals("First", text(book, R.id.txtBookName));
		assertEquals("2026-03-01", text(book, R.id.txtLMPDate));
		assertEquals("2026-12-06", text(book, R.id.txtDeliveryDate));
	}

	@Test
	public void editBookFromItsMenu() {
		long id = book("First", "2026-03-01", "2026-12-06");
		CurrentRecordBookActivity book = bookScreen(id, "First");
		// This menu item opens the form filled in with the book's saved name and dates.
		menu(book, 8);
		NewRecordBookActivity form = follow(book, NewRecordBookActivity.class);
		assertEquals("First", text(form, R.id.edtBookName));
		DatePicker lmp = (DatePicker) form.findViewById(R.id.dtpLMPDate);
		assertEquals(2026, lmp.getYear());
		// DatePicker months count from 0, so 2 is the third month, which date() would set from 3.
		assertEquals(2, lmp.getMonth());
		assertEquals(1, lmp.getDayOfMonth());

		type(form, R.id.edtBookName, "Renamed");
		date(form, R.id.dtpDeliveryDate, 2026, 11, 30);
		assertTrue(tap(form, R.id.btnCreateNewBook));
		back(book, form);
		assertEquals("Renamed", text(book, R.id.txtBookName));
		assertEquals("2026-11-30", text(book, R.id.txtDeliveryDate));
		// Still one book, so the edit changed the row in place.
		assertEquals(1, count("prb_books"));
		// Opening the edit again shows the new name, so the book screen carries the renamed value
		// forward.
		menu(book, 8);
		assertEquals("Renamed", text(follow(book, NewRecordBookActivity.class), R.id.edtBookName));
	}

	@Test
	public void deleteBookTakesItsBabiesAndTheirUltrasoundRecords() {
		long id = book("First", "2026-03-01", "2026-12-06");
		long baby = db.create_baby_name("Anna", id);
		db.create_baby_record("2026-05-01", 1, 20, baby, "");
		// The other book, its baby and its record serve as the control, and must survive the
		// delete.
		long otherBook = book("Other", "2026-03-01", "2026-12-06");
		long otherBaby = db.create_baby_name("Ben", otherBook);
		db.create_baby_record("2026-05-01", 1, 20, otherBaby, "");

		CurrentRecordBookActivity book = bookScreen(id, "First");
		menu(book, 4);
		// A no answer deletes nothing and keeps both books.
		confirm(false);
		assertEquals(2, count("prb_books"));
		menu(book, 4);
		confirm(true);

		assertTrue(book.isFinishing());
		assertEquals(-1, db.check_book_name("First"));
		assertEquals(0, db.fetch_baby_names(id).getCount());
		assertEquals(0, db.fetch_baby_records(baby).getCount());
		assertEquals(1, db.fetch_baby_records(otherBaby).getCount());
	}

	@Test
	public void quitAsksFirst() {
		PRBActivity main = start(PRBActivity.class);
		assertTrue(tap(main, R.id.btnQuit));
		// Quit finishes main only after a yes.
		confirm(false);
		assertFalse(main.isFinishing());
		assertTrue(tap(main, R.id.btnQuit));
		confirm(true);
		assertTrue(main.isFinishing());
	}

	@Test
	public void bookNameMustBeFilledPlainAndUnique() {
		long other = book("Mine", "2026-03-01", "2026-12-06");
		NewRecordBookActivity form = newBookForm();
		date(form, R.id.dtpLMPDate, 2026, 3, 1);
		date(form, R.id.dtpDeliveryDate, 2026, 12, 6);
		// Three spaces count as blank, and '#' counts as a special character.
		String[][] cases = {
				{"   ", "Book name cannot be blank."},
				{"Baby #2", "Book name cannot contain special characters."},
				{"Mine", "You already have a book by this name. Please enter a different name."}};
		assertRefused(form, R.id.edtBookName, R.id.btnCreateNewBook, cases);
		assertEquals(1, count("prb_books"));

		// On edit a book may keep its own name, not take another's.
		long id = book("Yours", "2026-03-01", "2026-12-06");
		CurrentRecordBookActivity book = bookScreen(id, "Yours");
		menu(book, 8);
		NewRecordBookActivity edit = follow(book, NewRecordBookActivity.class);
		assertRefused(edit, R.id.edtBookName, R.id.btnCreateNewBook,
				new String[][] {{"Mine", "You already have a book by this name. Please enter a different name."}});
		type(edit, R.id.edtBookName, "Yours");
		assertTrue(tap(edit, R.id.btnCreateNewBook));
		assertTrue(edit.isFinishing());
		// The saved "Yours" is still its own book, not the one named "Mine".
		assertNotEquals(other, db.check_book_name("Yours"));
	}

	@Test
	public void deliveryMustBeSixToNineMonthsAfterLmp() {
		NewRecordBookActivity form = newBookForm();
		type(form, R.id.edtBookName, "Dates");
		date(form, R.id.dtpLMPDate, 2026, 1, 15);
		// Each refused pick is under six months after the LMP, over nine months after it, or
		// before it.
		int[][] refused = {{2026, 6, 30}, {2026, 11, 1}, {2025, 12, 1}};
		for (int[] d : refused) {
			date(form, R.id.dtpDeliveryDate, d[0], d[1], d[2]);
			assertTrue(tap(form, R.id.btnCreateNewBook));
			assertEquals("Delivey date cannot be less than 6 months and more than 9 months from LMP date.", notice(form));
		}
		// This delivery date falls between six and nine months after the LMP, so the book is
		// saved.
		date(form, R.id.dtpDeliveryDate, 2026, 8, 1);
		assertTrue(tap(form, R.id.btnCreateNewBook));
		assertTrue(form.isFinishing());
		assertEquals(1, count("prb_books"));
	}

	@Test
	public void noMoreThanMaxBookCountBooks() {
		for (int i = 1; i <= 4; i++) {
			book("Book " + i, "2026-03-01", "2026-12-06");
		}
		PRBActivity main = start(PRBActivity.class);
		assertTrue(tap(main, R.id.btnNewBook));
		// startsWith allows the notice to carry more text after this sentence.
		assertTrue(notice(main).startsWith("Max record count reached: You cannot create more than 4 books."));
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
	}
}
