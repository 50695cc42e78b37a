/*
 * Steps through one baby's kick records, fetched by the baby_id extra, showing count, date and
 * time for one row at a time. A single cursor lives from onCreate to onDestroy. CheckCursorStatus
 * greys both navigation buttons, moves to the first row and displays it, and finishes the activity
 * once the cursor is empty. Previous and next move the cursor one row and adjust the buttons at
 * either end. Deleting through a confirmation dialog and editing in NewKickRecordActivity both
 * requery the cursor and rerun CheckCursorStatus, which returns the display to the first record.
 */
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
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ViewKickRecordsActivity extends Activity {

	private static final int DIALOG_CONFIRM_DELETE=1;
	/**
	 * Request codes and dialog ids are matched in different callbacks, so sharing the value 1 with
	 * the dialog id above does not collide.
	 */
	private static final int ACTIVITY_NEW_KICK_RECORD=1;

	PRBDbAdapter mDbHelper;
	/**
	 * lngBookId plays no part in the query; it is only carried through to the edit screen.
	 */
	long lngBabyId=-1,lngRecordId=-1,lngBookId=-1; 
	Button btnDeleteRecord,btnNextRecord,btnPreviousRecord;
	TextView txtKickTime,txtKickDate,txtKickCount;
	Cursor crecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_kick_record);

		TextView txtBabyName = (TextView) findViewById(R.id.txtBabyName); 
		// Requires extras on the launching intent; baby_name is fetched again in editRecord to
		// pass it along.
		txtBabyName.setText(getIntent().getExtras().getString("baby_name"));

		lngBabyId=getIntent().getExtras().getLong("baby_id");
		lngBookId=getIntent().getExtras().getLong("book_id");

		txtKickCount=(TextView)findViewById(R.id.txtKickCount);
		txtKickTime=(TextView)findViewById(R.id.txtKickTime);
		txtKickDate=(TextView)findViewById(R.id.txtKickDate);

		btnDeleteRecord = (Button) findViewById(R.id.btnDeleteRecord);
		btnDeleteRecord.setOnClickListener(clickListener);

		btnPreviousRecord = (Button) findViewById(R.id.btnPreviousRecord);
		btnPreviousRecord.setOnClickListener(clickListener);

		btnNextRecord = (Button) findViewById(R.id.btnNextRecord);
		btnNextRecord.setOnClickListener(clickListener);

		mDbHelper=new PRBDbAdapter(this);
		mDbHelper.open();
		crecord=mDbHelper.fetch_kick_records(lngBabyId);
		// Must follow the button lookups above, because CheckCursorStatus sets their state
		// immediately.
		CheckCursorStatus();
	}

	public void onDestroy(){
		super.onDestroy();
		crecord.close();
		mDbHelper.close();
	}

	private void CheckCursorStatus(){

		btnPreviousRecord.setClickable(false);
		btnPreviousRecord.setTextColor(Color.GRAY);
		
		btnNextRecord.setClickable(false);
		btnNextRecord.setTextColor(Color.GRAY);	
			
		// An empty cursor, such as after the last record is deleted, closes the screen instead of
		// showing blank fields.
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

		    // Reads only the current row, so callers must place the cursor first; lngRecordId is
		    // kept for editRecord.
		    lngRecordId=crecord.getLong(crecord.getColumnIndex("record_id"));
			txtKickTime.setText(crecord.getString(crecord.getColumnIndex("kick_time")));
			txtKickCount.setText(crecord.getString(crecord.getColumnIndex("kick_count")));
			txtKickDate.setText(crecord.getString(crecord.getColumnIndex("kick_date")));
	}

	private void ShowPreviousRecord(){

		// With two rows at position 1, the move lands on 0 and previous is greyed, and next is
		// re-enabled below.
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

		// With two rows at position 0, the move lands on 1 and isLast is true, so next is greyed
		// while previous is re-enabled below.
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
				
				// The record deleted is the one under the cursor when Yes is pressed; after
				// requery the display restarts at the first remaining row.
				mDbHelper.delete_kick_record(crecord.getLong(crecord.getColumnIndex("record_id")));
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

		Intent i = new Intent(this, NewKickRecordActivity.class);
		i.putExtra("record_id",lngRecordId);
		// Values are copied from the text views, so the edit screen receives the text exactly as
		// displayed.
		i.putExtra("kick_count",txtKickCount.getText());
		i.putExtra("kick_date",txtKickDate.getText());
		i.putExtra("kick_time",txtKickTime.getText());
		i.putExtra("baby_id",lngBabyId);
		i.putExtra("book_id",lngBookId);
		i.putExtra("baby_name",getIntent().getExtras().getString("baby_name"));
		i.putExtra("action_type","EDIT");
		startActivityForResult(i, ACTIVITY_NEW_KICK_RECORD);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent Data){

		switch(requestCode){
		case ACTIVITY_NEW_KICK_RECORD:
			// The result code is ignored, so the list is reloaded and reset to the first row
			// whether or not the edit was saved.
			crecord.requery();
			CheckCursorStatus();
			break;
		}		
	}
	
	public boolean onCreateOptionsMenu(Menu menu){

		// Reuses the baby record menu ids (3 and 10) for kick records; the switch in
		// onOptionsItemSelected matches on the same constants.
		menu.add(Menu.NONE,DELETE_BABY_RECORD,1,"Delete record");
		menu.add(Menu.NONE,EDIT_BABY_RECORD,2,"Edit record");

		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item){

		// super's result is returned as is, whether or not one of the items below was handled.
		boolean result=super.onOptionsItemSelected(item);

		switch(item.getItemId()){

		case DELETE_BABY_RECORD:
			deleteRecord();
			break;		
		case EDIT_BABY_RECORD:
			editRecord();
			break;		
		}
		return result;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// One listener handles all three buttons by view id.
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
