package prb.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.Button;

import org.junit.Test;

public class BooksTest extends AppTestCase {

	@Test
	public void startShowsSixButtonsWithOpenBookGreyUntilABookExists() {
		PRBActivity main = start(PRBActivity.class);
		int[] buttons = {R.id.btnNewBook, R.id.btnOpenBook, R.id.btnDoctorsList, R.id.btnSettings,
				R.id.btnHelp, R.id.btnQuit};
		for (int id : buttons) {
			assertTrue(main.findViewById(id).isShown());
		}
		Button openBook = (Button) main.findViewById(R.id.btnOpenBook);
		assertEquals(Color.GRAY, openBook.getCurrentTextColor());
		assertFalse(tap(openBook));
	}
}
