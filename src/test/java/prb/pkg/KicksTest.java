/*
 * Tests the kick-count screens for one baby: the names list's menu opens either a new-record form
 * or the record viewer, the viewer pages through records and offers edit and delete, and the form
 * checks its input before saving. Each test starts from a fresh book and one baby made in
 * createBaby, and checks results in both the views and fetch_kick_records.
 */
package prb.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;

public class KicksTest extends AppTestCase {

	/**
	 * Both ids are set before every test by createBaby and are used to seed records and to open
	 * the names list with this baby selected.
	 */
	long bookId;
	long babyId;

	@Before
	public void createBaby() {
		bookId = book("Mine", "2026-03-01", "2026-12-06");
		babyId = db.create_baby_name("Anna", bookId);
	}

	/**
	 * The viewer's menu entry stays disabled until a kick record exists, so tests seed one before
	 * calling this.
	 */
	private ViewKickRecordsActivity kickRecords() {
		BabyNamesListActivity babies = babiesWithSelected(bookId, "Anna");
		menu(babies, 14);
		return follow(babies, ViewKickRecordsActivity.class);
	}

	@Test
	public void addKickCountFromTheNamesMenu() {
		BabyNamesListActivity babies = babiesWithSelected(bookId, "Anna");
		// With no kick records yet this entry is disabled; the final check shows a save enables
		// it.
		assertFalse(menuEnabled(babies, 14));
		menu(babies, 11);
		NewKickRecordActivity form = follow(babies, NewKickRecordActivity.class);
		assertEquals("Anna", text(form, R.id.txtBabyName));
		// date takes a 1-based month: the 8 here is stored as month 08.
		date(form, R.id.dtpKickDate, 2026, 8, 9);
		// The time is stored zero-padded as hours and minutes, so 7 and 5 become 07:05.
		time(form, R.id.tipKickTime, 7, 5);
		type(form, R.id.edtKickCount, "12");
		assertTrue(tap(form, R.id.btnSaveKickRecord));
		back(babies, form);

		Cursor kick = db.fetch_kick_records(babyId);
		assertTrue(kick.moveToFirst());
		assertEquals("2026-08-09", kick.getString(kick.getColumnIndex("kick_date")));
		assertEquals("07:05", kick.getString(kick.getColumnIndex("kick_time")));
		assertEquals(12, kick.getInt(kick.getColumnIndex("kick_count")));
		kick.close();
		assertTrue(menuEnabled(babies, 14));
	}

	@Test
	public void viewKickRecordsNewestFirst() {
		db.create_kick_record("2026-08-09", 12, "07:05", babyId);
		db.create_kick_record("2026-08-09", 20, "18:30", babyId);
		// The viewer must open on the record with the later time, and tapping past either end must
		// fail, so paging stops instead of wrapping.
		ViewKickRecordsActivity view = kickRecords();
		assertEquals("Anna", text(view, R.id.txtBabyName));
		assertEquals("18:30", text(view, R.id.txtKickTime));
		assertEquals("20", text(view, R.id.txtKickCount));
		assertFalse(tap(view, R.id.btnPreviousRecord));
		assertTrue(tap(view, R.id.btnNextRecord));
		assertEquals("07:05", text(view, R.id.txtKickTime));
		assertEquals("2026-08-09", text(view, R.id.txtKickDate));
		assertFalse(tap(view, R.id.btnNextRecord));
		assertTrue(tap(view, R.id.btnPreviousRecord));
		assertEquals("18:30", text(view, R.id.txtKickTime));
		assertFalse(tap(view, R.id.btnPreviousRecord));
	}

	@Test
	public void editKickRecordFromTheMenu() {
		db.create_kick_record("2026-08-09", 12, "07:05", babyId);
		ViewKickRecordsActivity view = kickRecords();
		// The edit form is filled from the shown record, including the time picker set back from
		// the stored time text.
		menu(view, 10);
		NewKickRecordActivity form = follow(view, NewKickRecordActivity.class);
		assertEquals("12", text(form, R.id.edtKickCount));
		TimePicker time = (TimePicker) form.findViewById(R.id.tipKickTime);
		assertEquals(7, time.getHour());
		assertEquals(5, time.getMinute());
		type(form, R.id.edtKickCount, "15");
		assertTrue(tap(form, R.id.btnSaveKickRecord));
		back(view, form);

		assertEquals("15", text(view, R.id.txtKickCount));
		// Saving the edit changes the record in place, so the baby still has one.
		assertEquals(1, db.fetch_kick_records(babyId).getCount());
	}

	@Test
	public void deleteKickRecordClosesTheViewWhenNoneAreLeft() {
		db.create_kick_record("2026-08-09", 12, "07:05", babyId);
		ViewKickRecordsActivity view = kickRecords();
		// Both the delete button and the menu ask to confirm; declining keeps the viewer open, and
		// deleting the last record leaves none, so the viewer finishes.
		assertTrue(tap(view, R.id.btnDeleteRecord));
		confirm(false);
		assertFalse(view.isFinishing());
		menu(view, 3);
		confirm(true);
		assertTrue(view.isFinishing());
		assertEquals(0, db.fetch_kick_records(babyId).getCount());
	}

	@Test
	public void kickCountIsRequiredAndItsDateInThePregnancy() {
		BabyNamesListActivity babies = babiesWithSelected(bookId, "Anna");
		menu(babies, 11);
		NewKickRecordActivity form = follow(babies, NewKickRecordActivity.class);
		date(form, R.id.dtpKickDate, 2026, 8, 9);
		// The date set here lies inside the pregnancy, so this refusal can only come from the
		// empty count.
		assertTrue(tap(form, R.id.btnSaveKickRecord));
		assertEquals("Kick count cannot be blank.", notice(form));
		type(form, R.id.edtKickCount, "3");
		// The first date is one day before the first date given to book, the second falls after
		// the second; both get the same notice.
		int[][] outside = {{2026, 2, 28}, {2027, 1, 1}};
		for (int[] d : outside) {
			date(form, R.id.dtpKickDate, d[0], d[1], d[2]);
			assertTrue(tap(form, R.id.btnSaveKickRecord));
			assertEquals("Kick date must be between LMP date and delivery date.", notice(form));
		}
		assertEquals(0, db.fetch_kick_records(babyId).getCount());
	}

	@Test
	public void noMoreThanMaxKickCountRecords() {
		// Seeds exactly 250 records, the limit; the notice appears on the names list and no form
		// opens.
		for (int i = 0; i < 250; i++) {
			db.create_kick_record("2026-08-09", i, "07:05", babyId);
		}
		BabyNamesListActivity babies = babiesWithSelected(bookId, "Anna");
		menu(babies, 11);
		assertEquals("Max record count reached: You cannot add more than 250 kick count records for each baby.",
				notice(babies));
	}
}
