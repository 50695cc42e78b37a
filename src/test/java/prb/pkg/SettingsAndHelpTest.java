/*
 * Tests the settings screen and the help screen, both opened from the main menu. Units picked in
 * the settings spinners are saved in the single settings row, which the baby records viewer then
 * reads for its labels; the "(select)" placeholder is refused for either unit. The help list shows
 * rows whose answer view unfolds and folds each time the row is picked.
 */
package prb.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

public class SettingsAndHelpTest extends AppTestCase {

	/**
	 * Selects the spinner item whose text equals the unit; if none matches, the selection stays as
	 * it was, and idle lets the posted selection be handled before the next step.
	 */
	private static void choose(SettingsActivity settings, int spinnerId, String unit) {
		Spinner spinner = (Spinner) settings.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (unit.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
			}
		}
		idle();
	}

	@Test
	public void settingsSaveTheUnitsTheUltrasoundScreensShow() {
		PRBActivity main = start(PRBActivity.class);
		assertTrue(tap(main, R.id.btnSettings));
		SettingsActivity settings = follow(main, SettingsActivity.class);
		// Defaults before any save: cm for size and lb for weight.
		assertEquals("cm", ((Spinner) settings.findViewById(R.id.spnSize)).getSelectedItem().toString());
		assertEquals("lb", ((Spinner) settings.findViewById(R.id.spnWeight)).getSelectedItem().toString());
		choose(settings, R.id.spnSize, "inch");
		choose(settings, R.id.spnWeight, "kg");
		assertTrue(tap(settings, R.id.btnSaveSettings));
		back(main, settings);

		Cursor saved = db.fetch_settings();
		// The settings live in one row, so a save changes it rather than adding a second.
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		assertEquals("inch", saved.getString(saved.getColumnIndex("size_unit")));
		assertEquals("kg", saved.getString(saved.getColumnIndex("weight_unit")));
		saved.close();

		long bookId = book("Mine", "2026-03-01", "2026-12-06");
		long babyId = db.create_baby_name("Anna", bookId);
		// One baby record is enough for the viewer to open and show its labels with the saved
		// units.
		db.create_baby_record("2026-05-01", 1, 20, babyId, "");
		BabyNamesListActivity babies = babiesWithSelected(bookId, "Anna");
		assertTrue(tap(babies, R.id.btnViewBabyRecords));
		ViewBabyRecordsActivity view = follow(babies, ViewBabyRecordsActivity.class);
		assertEquals("Size (inch) :", text(view, R.id.lblSize));
		assertEquals("Weight (kg) :", text(view, R.id.lblWeight));
	}

	@Test
	public void settingsRefuseSelect() {
		SettingsActivity settings = start(SettingsActivity.class);
		// Each refusal is tested with the other unit valid: size first, then weight once size
		// holds a real unit.
		choose(settings, R.id.spnSize, "(select)");
		assertTrue(tap(settings, R.id.btnSaveSettings));
		assertEquals("Please select the unit of size", notice(settings));
		choose(settings, R.id.spnSize, "mm");
		choose(settings, R.id.spnWeight, "(select)");
		assertTrue(tap(settings, R.id.btnSaveSettings));
		assertEquals("Please select the unit of weight", notice(settings));
		assertFalse(settings.isFinishing());
		// Neither refused save changed the stored row, which keeps its default size unit.
		Cursor saved = db.fetch_settings();
		saved.moveToFirst();
		assertEquals("cm", saved.getString(saved.getColumnIndex("size_unit")));
		saved.close();
	}

	@Test
	public void helpRowsUnfoldAndFoldOnATap() {
		PRBActivity main = start(PRBActivity.class);
		assertTrue(tap(main, R.id.btnHelp));
		ShowHelpActivity help = follow(main, ShowHelpActivity.class);
		ListView titles = help.getListView();
		assertEquals(8, titles.getCount());
		// idle lets the list lay out its rows so getChildAt can return them.
		idle();
		// Child 1 of a row view is its answer; row 1 is the one picked, so its own answer is
		// checked.
		View answer = ((ViewGroup) titles.getChildAt(1)).getChildAt(1);
		assertFalse(answer.isShown());
		pickRow(titles, 1);
		// The child is looked up again after each pick, since the list may rebuild its row views.
		answer = ((ViewGroup) titles.getChildAt(1)).getChildAt(1);
		assertTrue(answer.isShown());
		pickRow(titles, 1);
		answer = ((ViewGroup) titles.getChildAt(1)).getChildAt(1);
		assertFalse(answer.isShown());
	}
}
