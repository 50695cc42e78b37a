package prb.pkg;

import static prb.pkg.menu_constants.DELETE_BABY_RECORD;
import static prb.pkg.menu_constants.EDIT_BABY_RECORD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ACTIVITY : VIEW RECORDS
 */

public class ViewBabyRecordsActivity extends Activity {

	/**
	 * ATTRIBUTES
	 */
	ImageView imgUltraSound;
	TextView txtWeight, txtSize, txtRecordDate;
	Button btnPreviousRecord, btnNextRecord, btnDeleteRecord;
	Cursor crecord;
	long lngBabyId = -1;
	long lngRecordId = -1;
	long lngBookId = -1;
	String imagePath;
	PRBDbAdapter mDbHelper;

	/**
	 * METHODS
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_baby_record);

		imgUltraSound = (ImageView) findViewById(R.id.imgUltraSound);
		imgUltraSound.setOnClickListener(clickListener);

		TextView txtBabyName = (TextView) findViewById(R.id.txtBabyName);
		// Needs the extras baby_name, baby_id and book_id. If the intent has no extras at all,
		// getExtras returns null and this line throws.
		txtBabyName.setText(getIntent().getExtras().getString("baby_name"));

		lngBabyId = getIntent().getExtras().getLong("baby_id");
		lngBookId = getIntent().getExtras().getLong("book_id");

		txtWeight = (TextView) findViewById(R.id.txtWeight);
		txtSize = (TextView) findViewById(R.id.txtSize);
		txtRecordDate = (TextView) findViewById(R.id.txtRecordDate);

		btnDeleteRecord = (Button) findViewById(R.id.btnDeleteRecord);
		btnDeleteRecord.setOnClickListener(clickListener);

		btnPreviousRecord = (Button) findViewById(R.id.btnPreviousRecord);
		btnPreviousRecord.setOnClickListener(clickListener);

		btnNextRecord = (Button) findViewById(R.id.btnNextRecord);
		btnNextRecord.setOnClickListener(clickListener);

		mDbHelper = new PRBDbAdapter(this);
		mDbHelper.open();

		TextView lblBabySize = (TextView) findViewById(R.id.lblSize);
		TextView lblBabyWeight = (TextView) findViewById(R.id.lblWeight);

		/* Display the units of size and weight */
		Cursor cr = mDbHelper.fetch_settings();
		if (cr != null) {
			cr.moveToFirst();
			lblBabySize.setText(getString(R.string.caption_baby_size) + " ("
					+ cr.getString(cr.getColumnIndex("size_unit"))
					+ ") :");
			lblBabyWeight.setText(getString(R.string.caption_baby_weight)
					+ " ("
					+ cr.getString(cr
							.getColumnIndex("weight_unit")) + ") :");
		}
		cr.close();

		// This one cursor stays open for the life of the screen and is closed in onDestroy. All
		// navigation moves it.
		crecord = mDbHelper.fetch_baby_records(lngBabyId);

		CheckCursorStatus();

	}

	/*
	 * Close open resources
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		crecord.close();
		mDbHelper.close();

	}

	/**
	 * This function checks the number of records for the baby and then depending
	 * on the value of the cursor decides whether to enable button Next Record or
	 * Previous Record. As a default when the screen is displayed Previous Record
	 * button is disabled, if there is only one record then Next Record button
	 * is also disabled. If there is more than one record then Next Record
	 * button is enabled and Previous Record is still disabled. If there are no
	 * records the screen is closed.
	 */
	private void CheckCursorStatus() {

		// Disable buttons
		btnPreviousRecord.setClickable(false);
		// Both navigation buttons are reset to off first. Being off means not clickable and gray
		// text.
		btnPreviousRecord.setTextColor(Color.GRAY);
		btnNextRecord.setClickable(false);
		btnNextRecord.setTextColor(Color.GRAY);

		// An empty cursor closes the screen. That also happens when the last record is deleted or
		// disappears after an edit.
		if (crecord.getCount() > 0) {
			btnDeleteRecord.setClickable(true);
			// After every requery the view starts again from the first record.
			crecord.moveToFirst();

			if (crecord.getCount() > 1) {
				btnNextRecord.setClickable(true);
				btnNextRecord.setTextColor(Color.BLACK);
			}
			ShowCurrentRecord();

		} else {
			finish();
		}
	}

	/*
	 * This function pulls details of the current record and displays the same on
	 * the screen.
	 */
	private void ShowCurrentRecord() {

		lngRecordId = crecord.getLong(crecord
				.getColumnIndex("record_id"));

		txtWeight.setText(crecord.getString(crecord
				.getColumnIndex("baby_weight")));
		txtSize.setText(crecord.getString(crecord
				.getColumnIndex("baby_size")));
		txtRecordDate.setText(crecord.getString(crecord
				.getColumnIndex("record_date")));

		imagePath = crecord.getString(crecord
				.getColumnIndex("image_path"));

		// Check if image exists, if no hide the image view else display the file
		String[] proj = { MediaStore.Images.Media.DATA };
		// The image is shown only if its path is a DATA value in the media store. Otherwise the
		// view is hidden and cleared, so no image from an earlier record stays on screen.
		Cursor cursor = managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Images.Media.DATA + " = ?", new String[] { imagePath },
				null);
		if (cursor.getCount() > 0) {
			imgUltraSound.setImageURI(Uri.parse(imagePath));
			imgUltraSound.setVisibility(View.VISIBLE);
		} else {
			imgUltraSound.setImageBitmap(null);
			imgUltraSound.setVisibility(View.GONE);
		}
		stopManagingCursor(cursor);
		cursor.close();
	}

	/* Display Previous record */

	private void ShowPreviousRecord() {

		crecord.moveToPrevious();

		// Moving back always leaves a later record, so Next is turned on. Reaching the first
		// record turns Previous off.
		if (crecord.isFirst()) {
			btnPreviousRecord.setClickable(false);
			btnPreviousRecord.setTextColor(Color.GRAY);
		}

		ShowCurrentRecord();
		btnNextRecord.setClickable(true);
		btnNextRecord.setTextColor(Color.BLACK);

	}

	/* Display Next Record */

	private void ShowNextRecord() {

		// Mirrors ShowPreviousRecord: Previous is turned on, and reaching the last record turns
		// Next off.
		crecord.moveToNext();

		/*
		 * Disables the Next Record button when you reach the last record.
		 * Also enables the Previous Record button.
		 */
		if (crecord.isLast()) {

			btnNextRecord.setClickable(false);
			btnNextRecord.setTextColor(Color.GRAY);
		}

		ShowCurrentRecord();
		btnPreviousRecord.setClickable(true);
		btnPreviousRecord.setTextColor(Color.BLACK);
	}

	/**
	 * Launch ImageViewActivity when the user selects the image view.
	 */
	private void viewFullScreenImage() {

		Intent i = new Intent(this, ImageViewActivity.class);
		i.putExtra("image_path", imagePath);

		// Request code 1 is shared with editRecord. onActivityResult reloads the records for
		// either, whatever the result code.
		startActivityForResult(i, 1);

	}

	/*
	 * Delete current record
	 */
	private void deleteRecord() {
		// display a warning asking you if you want to delete the record
		showDialog(1);
	}

	// generate dialog box
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		switch (id) {
			case 1:
				dialog = createConfirmDialog();
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	// generate confirmation alert
	private Dialog createConfirmDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setMessage("Are you sure you want to delete this record?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Deletes the record under the cursor's current position. requery
								// and CheckCursorStatus then go back to the first record, or close
								// the screen if none remain.
								mDbHelper.delete_baby_record(crecord.getLong(crecord
										.getColumnIndex("record_id")));

								crecord.requery();
								CheckCursorStatus();

							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		return builder.create();
	}

	/* Edit the current record */
	private void editRecord() {
		Intent i = new Intent(this, NewBabyRecordActivity.class);
		i.putExtra("record_id", lngRecordId);
		// The shown text is passed on as CharSequence extras, so the editor receives the values as
		// displayed.
		i.putExtra("baby_size", txtSize.getText());
		i.putExtra("baby_weight", txtWeight.getText());
		i.putExtra("record_date", txtRecordDate.getText());
		i.putExtra("image_path", imagePath);
		i.putExtra("baby_id", lngBabyId);
		i.putExtra("book_id", lngBookId);
		i.putExtra("baby_name", getIntent().getExtras().getString("baby_name"));
		i.putExtra("action_type", "EDIT");
		startActivityForResult(i, 1);
	}

	// capture the clicks on the navigation and delete buttons and the image
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btnPreviousRecord:
				ShowPreviousRecord();
				break;

			case R.id.btnNextRecord:
				ShowNextRecord();
				break;

			case R.id.imgUltraSound:
				viewFullScreenImage();
				break;

			case R.id.btnDeleteRecord:
				deleteRecord();
				break;

			default:
				break;
			}

		}
	};

	// Reload the records when a launched activity returns
	public void onActivityResult(int requestCode, int resultCode, Intent Data) {

		switch (requestCode) {
		case 1:
			crecord.requery();
			CheckCursorStatus();
			break;
		}
	}

	/*
	 * OPTION MENUS
	 * ============
	 */
	// Creates menu
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(Menu.NONE, DELETE_BABY_RECORD, 1, "Delete record");
		menu.add(Menu.NONE, EDIT_BABY_RECORD, 2, "Edit record");

		return super.onCreateOptionsMenu(menu);

	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass result is returned whether or not the item was handled here.
		boolean result = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case DELETE_BABY_RECORD:
			deleteRecord();
			break;

		case EDIT_BABY_RECORD:
			editRecord();
			break;
		}
		return result;
	}
}
