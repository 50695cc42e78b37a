/*
 * Tests consultation records kept in a book: adding one from the book screen's menu with a doctor
 * picked from a list, paging through saved visits, editing, deleting, and the checks on doctor and
 * dates. The setup makes one book and two doctors, so the doctor picker has two rows. Tests seed
 * visits through db.create_consultation_record, move between screens with menu or tap plus follow,
 * return with back, and check both the views and fetch_consultation_records.
 */
package prb.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;

import org.junit.Before;
import org.junit.Test;

public class ConsultationsTest extends AppTestCase {

	long bookId;
	/**
	 * Smith's doctor id; saved visits must carry it in doctor_id.
	 */
	long smith;

	@Before
	public void createBookAndDoctors() {
		bookId = book("Mine", "2026-03-01", "2026-12-06");
		// Jones is made first; the test expects Smith in picker row 1 and Jones in row 0.
		db.create_doctor_record("Dr Jones", "", "", "", "2 Main St", "", "", "");
		smith = db.create_doctor_record("Dr Smith", "", "", "", "1 Main St", "", "", "");
	}

	private NewConsultationRecordActivity newVisitForm(CurrentRecordBookActivity book) {
		// With a normal license and room left, this book menu item opens the new-visit form.
		menu(book, 15);
		return follow(book, NewConsultationRecordActivity.class);
	}

	private ViewConsultationRecordsActivity visits() {
		CurrentRecordBookActivity book = bookScreen(bookId, "Mine");
		assertTrue(tap(book, R.id.btnViewConsultationRecords));
		return follow(book, ViewConsultationRecordsActivity.class);
	}

	@Test
	public void addConsultationRecordFromTheBookMenu() {
		CurrentRecordBookActivity book = bookScreen(bookId, "Mine");
		// The view button does not click while the book has no visits.
		assertFalse(tap(book, R.id.btnViewConsultationRecords));
		NewConsultationRecordActivity form = newVisitForm(book);
		assertEquals("Mine", text(form, R.id.txtBookName));

		assertTrue(tap(form, R.id.imbShowDoctorsList));
		ListViewActivity picker = follow(form, ListViewActivity.class);
		pickRow(picker.getListView(), 1);
		back(form, picker);
		assertEquals("Dr Smith", text(form, R.id.txtDoctorName));

		date(form, R.id.dtpVisitDate, 2026, 5, 4);
		time(form, R.id.tipVisitTime, 10, 30);
		type(form, R.id.edtAdvice, "Rest");
		// The next-visit section stays hidden until its button is tapped, and the button's text
		// then changes to unset.
		assertFalse(form.findViewById(R.id.layNextVisitDetails).isShown());
		assertTrue(tap(form, R.id.btnSetNextVisitDetails));
		assertTrue(form.findViewById(R.id.layNextVisitDetails).isShown());
		assertEquals("Unset next visit details", text(form, R.id.btnSetNextVisitDetails));
		date(form, R.id.dtpNextVisitDate, 2026, 6, 1);
		time(form, R.id.tipNextVisitTime, 9, 0);
		assertTrue(tap(form, R.id.btnSaveRecord));
		back(book, form);

		assertTrue(book.findViewById(R.id.btnViewConsultationRecords).isEnabled());
		Cursor visit = db.fetch_consultation_records(bookId);
		assertTrue(visit.moveToFirst());
		assertEquals(smith, visit.getLong(visit.getColumnIndex("doctor_id")));
		assertEquals("2026-05-04", visit.getString(visit.getColumnIndex("visit_date")));
		// Times are stored zero-padded as HH:mm, so 9 and 0 are stored as "09:00".
		assertEquals("10:30", visit.getString(visit.getColumnIndex("visit_time")));
		assertEquals("Rest", visit.getString(visit.getColumnIndex("advice")));
		assertEquals("2026-06-01", visit.getString(visit.getColumnIndex("next_visit_date")));
		assertEquals("09:00", visit.getString(visit.getColumnIndex("next_visit_time")));
		visit.close();
	}

	@Test
	public void viewConsultationRecordsNewestFirst() {
		db.create_consultation_record(bookId, "2026-05-04", "10:30", smith, "Rest", "", "");
		db.create_consultation_record(bookId, "2026-06-01", "09:00", smith, "Walk", "2026-07-01", "09:00");
		ViewConsultationRecordsActivity view = visits();
		assertEquals("Mine", text(view, R.id.txtBookName));
		// The newest visit shows first, with its doctor's name looked up from doctor_id.
		assertEquals("Dr Smith", text(view, R.id.txtDoctor));
		assertEquals("2026-06-01", text(view, R.id.txtVisitDate));
		assertEquals("Walk", text(view, R.id.txtAdvice));
		assertEquals("2026-07-01", text(view, R.id.txtNextVisitDate));
		assertFalse(tap(view, R.id.btnPreviousRecord));
		assertTrue(tap(view, R.id.btnNextRecord));
		assertEquals("2026-05-04", text(view, R.id.txtVisitDate));
		assertEquals("10:30", text(view, R.id.txtVisitTime));
		assertFalse(tap(view, R.id.btnNextRecord));
		assertTrue(tap(view, R.id.btnPreviousRecord));
		assertEquals("2026-06-01", text(view, R.id.txtVisitDate));
		assertFalse(tap(view, R.id.btnPreviousRecord));
	}

	@Test
	public void editConsultationRecordFromTheMenu() {
		db.create_consultation_record(bookId, "2026-06-01", "09:00", smith, "Walk", "2026-07-01", "09:15");
		ViewConsultationRecordsActivity view = visits();
		menu(view, 17);
		NewConsultationRecordActivity form = follow(view, NewConsultationRecordActivity.class);
		assertEquals("Dr Smith", text(form, R.id.txtDoctorName));
		assertEquals("Walk", text(form, R.id.edtAdvice));
		// A saved next visit opens the form with that section shown.
		assertTrue(form.findViewById(R.id.layNextVisitDetails).isShown());
		type(form, R.id.edtAdvice, "Swim");
		// Tapping the button here unsets the next visit, so the save leaves its date empty.
		assertTrue(tap(form, R.id.btnSetNextVisitDetails));
		assertTrue(tap(form, R.id.btnSaveRecord));
		back(view, form);

		assertEquals("Swim", text(view, R.id.txtAdvice));
		assertEquals("", text(view, R.id.txtNextVisitDate));
		assertEquals(1, db.fetch_consultation_records(bookId).getCount());
	}

	@Test
	public void deleteConsultationRecordClosesTheViewWhenNoneAreLeft() {
		db.create_consultation_record(bookId, "2026-05-04", "10:30", smith, "Rest", "", "");
		ViewConsultationRecordsActivity view = visits();
		assertTrue(tap(view, R.id.btnDeleteRecord));
		// A no answer keeps both the record and the screen.
		confirm(false);
		assertFalse(view.isFinishing());
		menu(view, 16);
		// Deleting the only visit finishes the view.
		confirm(true);
		assertTrue(view.isFinishing());
		assertEquals(0, db.fetch_consultation_records(bookId).getCount());
	}

	@Test
	public void visitNeedsADoctorAndDatesInThePregnancy() {
		NewConsultationRecordActivity form = newVisitForm(bookScreen(bookId, "Mine"));
		date(form, R.id.dtpVisitDate, 2026, 5, 4);
		assertTrue(tap(form, R.id.btnSaveRecord));
		// With no doctor picked, saving gives the doctor notice before any date is checked.
		assertEquals("Please select the doctor you consulted.", notice(form));

		assertTrue(tap(form, R.id.imbShowDoctorsList));
		ListViewActivity picker = follow(form, ListViewActivity.class);
		pickRow(picker.getListView(), 0);
		back(form, picker);
		String refused = "Visit date / Next visit date must be between LMP date and delivery date.";
		// A visit after the delivery date is refused, and so is a next visit before the LMP date;
		// both share one notice.
		date(form, R.id.dtpVisitDate, 2027, 1, 2);
		assertTrue(tap(form, R.id.btnSaveRecord));
		assertEquals(refused, notice(form));
		date(form, R.id.dtpVisitDate, 2026, 5, 4);
		assertTrue(tap(form, R.id.btnSetNextVisitDetails));
		date(form, R.id.dtpNextVisitDate, 2026, 2, 1);
		assertTrue(tap(form, R.id.btnSaveRecord));
		assertEquals(refused, notice(form));
		assertEquals(0, db.fetch_consultation_records(bookId).getCount());
		// The refused save leaves the next-visit section open.
		assertEquals(View.VISIBLE, form.findViewById(R.id.layNextVisitDetails).getVisibility());
	}

	@Test
	public void consultationLimits() {
		db.create_consultation_record(bookId, "2026-05-04", "10:30", smith, "", "", "");
		// Copies the book screen's intent with license status -1, the demo, which allows one
		// visit; one exists already.
		android.content.Intent demo = bookScreen(bookId, "Mine").getIntent();
		demo.putExtra("license_status", -1);
		CurrentRecordBookActivity demoBook = start(CurrentRecordBookActivity.class, demo);
		menu(demoBook, 15);
		assertEquals(demoBook.getString(R.string.demo_message), notice(demoBook));

		// Brings the book to 50 visits, the most a book allows.
		for (int i = 1; i < 50; i++) {
			db.create_consultation_record(bookId, "2026-05-04", "10:30", smith, "", "", "");
		}
		CurrentRecordBookActivity book = bookScreen(bookId, "Mine");
		menu(book, 15);
		assertEquals("Max record count reached: You cannot add more than 50 consultation records in each book.",
				notice(book));
		// No form is started once the limit notice shows.
		assertNull(shadowOf(book).getNextStartedActivityForResult());
	}
}
