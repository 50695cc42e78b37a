/*
 * Shows the consultation records of one book one row at a time, with previous and next buttons
 * walking a single cursor that stays open for the activity's life. onCreate reads the book id and
 * name from the launching intent's extras, opens the database adapter and fetches the records.
 * CheckCursorStatus then resets the buttons, moves to the first row and displays it, or finishes
 * the activity when no rows remain. Deleting through a confirmation dialog and editing in
 * NewConsultationRecordActivity both requery the cursor and rerun CheckCursorStatus, so the view
 * returns to the first record afterwards.
 */
package prb.pkg;

import static prb.pkg.menu_constants.DELETE_CONSULTATION_RECORD;
import static prb.pkg.menu_constants.EDIT_CONSULTATION_RECORD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ViewConsultationRecordsActivity extends Activity {

	/**
	 * The dialog id and the request code below share the value 1 without colliding, because dialog
	 * ids go to showDialog and request codes are matched only in onActivityResult.
	 */
	private static final int DIALOG_CONFIRM_DELETE=1;
	private static final int ACTIVITY_NEW_CONSULTATION_RECORD=1;

	PRBDbAdapter mDbHelper;
	Cursor crecord;
	/**
	 * lngRecordId mirrors the row currently shown and is refreshed by ShowCurrentRecord; -1 means
	 * nothing has been shown yet.
	 */
	long lngRecordId=-1,lngBookId=-1;
	Button btnDeleteRecord,btnNextRecord,btnPreviousRecord;
	TextView txtDoctor,txtAdvice,txtNextVisitDate,txtNextVisitTime,txtVisitDate,txtVisitTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_consultation_record);

		TextView txtBookName = (TextView) findViewById(R.id.txtBookName); 
		// getExtras() is dereferenced directly, so the launching intent must carry extras;
		// book_name is read again in editRecord to pass it on.
		txtBookName.setText(getIntent().getExtras().getString("book_name"));

		lngBookId = getIntent().getExtras().getLong("book_id");

		txtVisitDate=(TextView)findViewById(R.id.txtVisitDate);
		txtVisitTime=(TextView)findViewById(R.id.txtVisitTime);
		txtNextVisitDate=(TextView)findViewById(R.id.txtNextVisitDate);
		txtNextVisitTime=(TextView)findViewById(R.id.txtNextVisitTime);
		txtDoctor=(TextView)findViewById(R.id.txtDoctor);
		txtAdvice=(TextView)findViewById(R.id.txtAdvice);

		btnDeleteRecord = (Button) findViewById(R.id.btnDeleteRecord);
		btnDeleteRecord.setOnClickListener(clickListener);

		btnPreviousRecord = (Button) findViewById(R.id.btnPreviousRecord);
		btnPreviousRecord.setOnClickListener(clickListener);

		btnNextRecord = (Button) findViewById(R.id.btnNextRecord);
		btnNextRecord.setOnClickListener(clickListener);

		mDbHelper=new PRBDbAdapter(this);
		mDbHelper.open();
		// The cursor is kept in a field and closed only in onDestroy, because navigation, deletion
		// and editing all reuse and requery it.
		crecord=mDbHelper.fetch_consultation_records(lngBookId);
		// Must come after the button lookups above, because CheckCursorStatus sets their state
		// right away.
		CheckCursorStatus();
	}

	public void onDestroy(){
		super.onDestroy();
		// The cursor is closed before the adapter that produced it.
		crecord.close();
		mDbHelper.close();
	}

	private void CheckCursorStatus(){

		// Both navigation buttons start greyed out; only a count above one re-enables next, and
		// previous is enabled only after a forward move.
		btnPreviousRecord.setClickable(false);
		btnPreviousRecord.setTextColor(Color.GRAY);
		
		btnNextRecord.setClickable(false);
		btnNextRecord.setTextColor(Color.GRAY);	

		if(crecord.getCount() > 0){

			btnDeleteRecord.setClickable(true);
			crecord.moveToFirst();

			// If there is more than one record enable next button
			if(crecord.getCount() > 1){
				btnNextRecord.setClickable(true);
				btnNextRecord.setTextColor(Color.BLACK);
			}

			ShowCurrentRecord();
		}

		else{
			// No records available in the cursor
			finish();
		}
	}

	private void ShowCurrentRecord() {

		// Columns are looked up by name on every call and read from the cursor's current row, so
		// callers must place the cursor on a valid row first.
		lngRecordId=crecord.getLong(crecord.getColumnIndex("record_id"));
		txtDoctor.setText(crecord.getString(crecord.getColumnIndex("doctor_name")));
		txtAdvice.setText(crecord.getString(crecord.getColumnIndex("advice")));
		txtVisitDate.setText(crecord.getString(crecord.getColumnIndex("visit_date")));
		txtNextVisitDate.setText(crecord.getString(crecord.getColumnIndex("next_visit_date")));
		txtVisitTime.setText(crecord.getString(crecord.getColumnIndex("visit_time")));
		txtNextVisitTime.setText(crecord.getString(crecord.getColumnIndex("next_visit_time")));
	}

	private void ShowPreviousRecord(){

		// Relies on previous being clickable only when the cursor is past the first row; with
		// three rows at position 1, the move lands on 0, isFirst is true and previous is greyed,
		// while next is re-enabled below.
		crecord.moveToPrevious();

		// On first position disable the previous button
		if(crecord.isFirst()){
			btnPreviousRecord.setClickable(false);
			btnPreviousRecord.setTextColor(Color.GRAY);
		}

		ShowCurrentRecord();

		btnNextRecord.setClickable(true);
		btnNextRecord.setTextColor(Color.BLACK);
	}

	private void ShowNextRecord(){

		// With three rows at position 0, one move lands on 1 and next stays enabled; a second
		// lands on 2, isLast is true and next is greyed out.
		crecord.moveToNext();

		// On last position disable the next button
		if(crecord.isLast()){
			btnNextRecord.setClickable(false);
			btnNextRecord.setTextColor(Color.GRAY);
		}

		ShowCurrentRecord();

		btnPreviousRecord.setClickable(true);
		btnPreviousRecord.setTextColor(Color.BLACK);
	}

	private void deleteRecord(){
		// Android's managed dialogs call onCreateDialog only the first time this id is shown and
		// reuse that dialog afterwards.
		showDialog(DIALOG_CONFIRM_DELETE);
	}

	protected Dialog onCreateDialog(int id){

		Dialog dialog;

		switch(id){
		case DIALOG_CONFIRM_DELETE:
			dialog = createConfirmDialog();
			break;
		default:
			dialog = null;
			break;
		}

		return dialog;		
	}

	private Dialog createConfirmDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this record?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				// The id is read from the cursor's current row at click time. Requery reloads the
				// rows, and CheckCursorStatus jumps back to the first one or closes the screen
				// when the last record was deleted.
				mDbHelper.delete_consultation_record(crecord.getLong(crecord.getColumnIndex("record_id")));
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

	private void editRecord(){

		Intent i = new Intent(this, NewConsultationRecordActivity.class);
		// The displayed texts are passed as CharSequence extras so the edit screen starts from the
		// shown values. doctor_id comes from the cursor, since it is not displayed.
		i.putExtra("record_id",lngRecordId);
		i.putExtra("book_id",lngBookId);
		i.putExtra("doctor_id",crecord.getLong(crecord.getColumnIndex("doctor_id")));
		i.putExtra("doctor_name",txtDoctor.getText());
		i.putExtra("visit_date",txtVisitDate.getText());
		i.putExtra("visit_time",txtVisitTime.getText());
		i.putExtra("advice",txtAdvice.getText());
		i.putExtra("next_visit_date",txtNextVisitDate.getText());
		i.putExtra("next_visit_time",txtNextVisitTime.getText());
		i.putExtra("book_name",getIntent().getExtras().getString("book_name"));
		i.putExtra("action_type","EDIT");
		startActivityForResult(i, ACTIVITY_NEW_CONSULTATION_RECORD);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent Data){

		switch(requestCode){
		case ACTIVITY_NEW_CONSULTATION_RECORD:
			// The result code is ignored, so the cursor is reloaded whether or not the edit was
			// saved, and the display moves back to the first record.
			crecord.requery();
			CheckCursorStatus();
			break;
		}		
	}

	
	public boolean onCreateOptionsMenu(Menu menu){

		menu.add(Menu.NONE,DELETE_CONSULTATION_RECORD,1,"Delete record");
		menu.add(Menu.NONE,EDIT_CONSULTATION_RECORD,2,"Edit record");

		return super.onCreateOptionsMenu(menu);
	}

	
	public boolean onOptionsItemSelected(MenuItem item){

		// super's return value is passed back unchanged even when one of the items below was
		// handled.
		boolean result=super.onOptionsItemSelected(item);

		switch(item.getItemId()){

		case DELETE_CONSULTATION_RECORD:
			deleteRecord();
			break;		
		case EDIT_CONSULTATION_RECORD:
			editRecord();
			break;		
		}
		return result;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// One listener serves all three buttons, dispatching on view id.
			switch(v.getId()){

			case R.id.btnPreviousRecord:
				ShowPreviousRecord();
				break;
			case R.id.btnNextRecord:
				ShowNextRecord();
				break;
			case R.id.btnDeleteRecord:
				deleteRecord();
				break;
			}
		}		
	};
}
