/*
 * Drives the doctor screens on Robolectric: the main menu opens the doctor list, a row opens the
 * details screen, and the details screen opens the add or edit form or removes the record. Most
 * tests seed doctors straight through the shared db and check the outcome in both the views and
 * the table. The private helpers open each screen with the extras the list and form read.
 * Validation tests also check that a refused save leaves the table as it was.
 */
package prb.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DoctorsTest extends AppTestCase {

	/**
	 * Opens the doctor list with a license_status extra: the tests pass 0 for the normal list and
	 * -1 where the add button must show the demo message instead of the form.
	 */
	private DoctorsListActivity doctorsList(int licenseStatus) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DoctorsListActivity.class);
		i.putExtra("license_status", licenseStatus);
		return start(DoctorsListActivity.class, i);
	}

	/**
	 * Inserts a doctor with fixed values in every other field and returns the id
	 * create_doctor_record gives, which tests later compare with check_doctor_name.
	 */
	private long doctor(String name) {
		return db.create_doctor_record(name, "0123", "dr@clinic.example", "4567", "1 Main St", "2 Home Rd",
				"Kind", "Mon 9-12");
	}

	/**
	 * Picks a row of the doctor list and returns the details screen it starts; with two doctors,
	 * the tests expect row 0 to be the name that sorts first, even when that doctor was added
	 * second.
	 */
	private ViewDoctorDetailsActivity details(DoctorsListActivity list, int row) {
		pickRow((ListView) list.findViewById(R.id.lstDoctorsList), row);
		return follow(list, ViewDoctorDetailsActivity.class);
	}

	/**
	 * Opens the form directly as a new-record form through the action_type extra, so the list's
	 * count limit is not involved.
	 */
	private NewDoctorActivity newDoctorForm() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDoctorActivity.class);
		i.putExtra("action_type", "NEW");
		return start(NewDoctorActivity.class, i);
	}

	@Test
	public void addDoctorFromTheMainMenu() {
		PRBActivity main = start(PRBActivity.class);
		assertTrue(tap(main, R.id.btnDoctorsList));
		DoctorsListActivity list = follow(main, DoctorsListActivity.class);
		assertTrue(tap(list, R.id.btnAddDoctor));
		NewDoctorActivity form = follow(list, NewDoctorActivity.class);
		type(form, R.id.edtDoctorName, "Dr Smith");
		type(form, R.id.edtMobileNumber, "0123");
		type(form, R.id.edtClinicAddress, "1 Main St");
		assertTrue(tap(form, R.id.btnSaveRecord));
		// The form's return is handed to the list before the list is read, since the new row is
		// only expected after that return.
		back(list, form);

		ListView doctors = (ListView) list.findViewById(R.id.lstDoctorsList);
		assertEquals(1, doctors.getCount());
		assertEquals("Dr Smith", doctors.getItemAtPosition(0));
		// check_doctor_name gives the stored row's id, so a positive value shows the save reached
		// the table; a name that is not stored gives -1.
		assertTrue(db.check_doctor_name("Dr Smith") > 0);
		// The list comes back again without the cursor that the reload closed.
		ViewDoctorDetailsActivity view = details(list, 0);
		view.onBackPressed();
		back(list, view);
		assertEquals(1, doctors.getCount());
	}

	@Test
	public void viewDoctorShowsAllFields() {
		doctor("Dr Smith");
		// With one doctor, row 0 is that doctor, and each field is compared with the value
		// doctor() stored for it, so two swapped fields would fail.
		ViewDoctorDetailsActivity view = details(doctorsList(0), 0);
		assertEquals("Dr Smith", text(view, R.id.txtDoctorName));
		assertEquals("0123", text(view, R.id.txtMobileNumber));
		assertEquals("4567", text(view, R.id.txtClinicNumber));
		assertEquals("dr@clinic.example", text(view, R.id.txtEmailId));
		assertEquals("1 Main St", text(view, R.id.txtClinicAddress));
		assertEquals("Mon 9-12", text(view, R.id.txtClinicDayTime));
		assertEquals("2 Home Rd", text(view, R.id.txtHomeAddress));
		assertEquals("Kind", text(view, R.id.txtNote));
	}

	@Test
	public void editDoctorRefreshesDetailsAndList() {
		doctor("Dr Smith");
		DoctorsListActivity list = doctorsList(0);
		ViewDoctorDetailsActivity view = details(list, 0);
		assertTrue(tap(view, R.id.btnEditDoctorDetails));
		NewDoctorActivity form = follow(view, NewDoctorActivity.class);
		assertEquals("Dr Smith", text(form, R.id.edtDoctorName));
		assertEquals("Mon 9-12", text(form, R.id.edtClinicDayTime));
		type(form, R.id.edtDoctorName, "Dr Jones");
		type(form, R.id.edtNote, "Moved");
		assertTrue(tap(form, R.id.btnSaveRecord));
		// The details screen must re-read the record when the form returns, not keep the values it
		// first showed.
		back(view, form);
		assertEquals("Dr Jones", text(view, R.id.txtDoctorName));
		assertEquals("Moved", text(view, R.id.txtNote));

		// Opening the form again from the details menu shows it now carries the edited record, not
		// the one it was opened with.
		menu(view, 20);
		NewDoctorActivity again = follow(view, NewDoctorActivity.class);
		assertEquals("Dr Jones", text(again, R.id.edtDoctorName));

		// Finishing the details screen and returning to the list checks that the list's row text
		// was refreshed as well.
		view.finish();
		back(list, view);
		assertEquals("Dr Jones", ((ListView) list.findViewById(R.id.lstDoctorsList)).getItemAtPosition(0));
	}

	@Test
	public void removeDoctorOnlyWhileNoVisitNamesHim() {
		long used = doctor("Dr Busy");
		doctor("Dr Free");
		// Only the first doctor's id is named in a consultation, which is what blocks its removal;
		// the second doctor has none.
		db.create_consultation_record(book("Mine", "2026-03-01", "2026-12-06"), "2026-05-01", "10:00", used,
				"", "", "");
		DoctorsListActivity list = doctorsList(0);
		ViewDoctorDetailsActivity busy = details(list, 0);
		// The blocked removal gives a notice without asking to confirm, and the doctor keeps its
		// id.
		menu(busy, 21);
		assertEquals("You have used this doctor in consultation records. Cannot remove this doctor.",
				notice(busy));
		assertEquals(used, db.check_doctor_name("Dr Busy"));

		ViewDoctorDetailsActivity free = details(list, 1);
		menu(free, 21);
		// For the unreferenced doctor a confirmation is asked; accepting it deletes the row and
		// closes the details screen.
		confirm(true);
		assertTrue(free.isFinishing());
		back(list, free);
		assertEquals(-1, db.check_doctor_name("Dr Free"));
		assertEquals(1, ((ListView) list.findViewById(R.id.lstDoctorsList)).getCount());
	}

	@Test
	public void doctorNameMustBeFilledPlainAndUnique() {
		doctor("Dr Smith");
		NewDoctorActivity form = newDoctorForm();
		// Each pair is a typed name and the notice it must give: blank, a name with a period (the
		// space in the accepted names is allowed), then a copy of the seeded name.
		String[][] cases = {
				{"", "Doctor's name cannot be blank."},
				{"Dr. Smith", "Doctor's name can only contain characters and numbers."},
				{"Dr Smith", "This doctor is already added."}};
		assertRefused(form, R.id.edtDoctorName, R.id.btnSaveRecord, cases);
		// None of the refused saves added a row, so only the seeded doctor is counted.
		assertEquals(1, count("prb_doctors"));

		long other = doctor("Dr Jones");
		DoctorsListActivity list = doctorsList(0);
		ViewDoctorDetailsActivity jones = details(list, 0);
		assertTrue(tap(jones, R.id.btnEditDoctorDetails));
		NewDoctorActivity edit = follow(jones, NewDoctorActivity.class);
		// While editing, taking another doctor's name is still refused.
		assertRefused(edit, R.id.edtDoctorName, R.id.btnSaveRecord,
				new String[][] {{"Dr Smith", "This doctor is already added."}});
		// Keeping the record's own name must pass the uniqueness check, so the save finishes the
		// form and the id is unchanged.
		type(edit, R.id.edtDoctorName, "Dr Jones");
		assertTrue(tap(edit, R.id.btnSaveRecord));
		assertTrue(edit.isFinishing());
		assertEquals(other, db.check_doctor_name("Dr Jones"));
	}

	@Test
	public void doctorLimits() {
		doctor("Dr 1");
		// With license_status -1, one stored doctor is enough for the add button to show the demo
		// message and start nothing.
		DoctorsListActivity demo = doctorsList(-1);
		assertTrue(tap(demo, R.id.btnAddDoctor));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.demo_message), notice(demo));
		assertNull(shadowOf(demo).getNextStartedActivityForResult());

		// Brings the table to ten doctors, the count at which the normal list refuses to add.
		for (int i = 2; i <= 10; i++) {
			doctor("Dr " + i);
		}
		DoctorsListActivity list = doctorsList(0);
		assertTrue(tap(list, R.id.btnAddDoctor));
		assertEquals("Max record count reached: You cannot add more than 10 doctors.", notice(list));
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		// The refusal keeps the list open.
		assertFalse(list.isFinishing());
	}
}
