/*
 * Adds or edits a kick-count entry for a baby: a count, a date and a time. onCreate reads the baby
 * name, book id and action from the Intent extras and, for EDIT, preloads the count, date and
 * time. Saving needs a count that is not blank and a date inside the book's LMP-to-delivery months
 * before it creates or updates the row and closes the screen. A failed check shows a notice dialog
 * that is dismissed through the shared click listener.
 */
package prb.pkg;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

public class NewKickRecordActivity extends Activity
{
    /**
     * Opened in onCreate and closed in onDestroy.
     */
    PRBDbAdapter mDbHelper = new PRBDbAdapter(this);

    /**
     * lngBookId is used only to fetch the LMP and delivery dates; lngRecordId picks the row for an
     * EDIT.
     */
    long lngBookId = -1, lngRecordId = -1;
    String actionType = "";
    
    EditText edtKickCount;
    DatePicker dtpKickDate;
    TimePicker tipKickTime;
    
    private static final int DIALOG_EMPTY_KICK_COUNT = 1;
    private static final int DIALOG_INVALID_KICK_DATE = 2;
    
    /**
     * Id of the notice dialog on screen, so the OK handler removes the right one.
     */
    int intDialogID;
    
  //-- Button onclick events.
    private View.OnClickListener clickListener = new View.OnClickListener() 
    {
      public void onClick(View v) 
      {
    	  switch(v.getId()) {
    	  	case R.id.btnSaveKickRecord:
    	  			saveKickRecord();
    	  			break;
			
    	  	// removeDialog discards the dialog, so the next showDialog for that id rebuilds it in
    	  	// onCreateDialog.
    	  	case R.id.btnOk: removeDialog(intDialogID);
					break;
    	  }
    	  
      }
    };	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_kick_count);

		//-- Get UI elements reference
		TextView txtBabyName;

		txtBabyName = (TextView) findViewById(R.id.txtBabyName);
		txtBabyName.setText(getIntent().getExtras().getString("baby_name"));

		dtpKickDate = (DatePicker) findViewById(R.id.dtpKickDate);
		tipKickTime = (TimePicker) findViewById(R.id.tipKickTime);
		
		mDbHelper.open();

		Button btnSaveRecord;

		btnSaveRecord = (Button) findViewById(R.id.btnSaveKickRecord);
		btnSaveRecord.setOnClickListener(clickListener);

		edtKickCount = (EditText) findViewById(R.id.edtKickCount);
		
		// A new record is attached to the baby_id extra at save time, not to this book id.
		lngBookId = getIntent().getExtras().getLong("book_id");

		actionType = getIntent().getExtras().getString("action_type");

	    if (actionType.contentEquals("EDIT"))
	    {
	    	lngRecordId = getIntent().getExtras().getLong("record_id");
	    	edtKickCount.setText(getIntent().getExtras().getString("kick_count"));
	    	// kick_count arrives as a String; kick_date is yyyy-MM-dd, and its month is lowered by
	    	// one for the zero-based DatePicker.
	    	String[] kickDate = getIntent().getExtras().getString("kick_date").split("-");
	    	dtpKickDate.updateDate(Integer.parseInt(kickDate[0]), Integer.parseInt(kickDate[1]) - 1, Integer.parseInt(kickDate[2]));
	    	
	    	// kick_time is HH:mm in 24-hour form.
	    	String[] kickTime = getIntent().getExtras().getString("kick_time").split(":");
	    	tipKickTime.setCurrentHour(Integer.parseInt(kickTime[0]));
	    	tipKickTime.setCurrentMinute(Integer.parseInt(kickTime[1]));
	    }
	}
	
	/**
	 * The count is trimmed, so a count of only spaces counts as blank; the date check runs only
	 * after the count passes.
	 */
	private void saveKickRecord(){
		//-- Validate kick count
		if (edtKickCount.getText().toString().trim().length() == 0){
			intDialogID = DIALOG_EMPTY_KICK_COUNT;
			showDialog(intDialogID);
		} else {
			//-- Validate kick date
			long lngDateCheck = 0;
			Cursor crecord;
			crecord = mDbHelper.fetch_book(lngBookId);
			
			// When no book row is found, lngDateCheck stays 0 and the date passes.
			if (crecord != null && crecord.getCount() > 0){
				crecord.moveToFirst();
				String[] strLMPDate = crecord.getString(crecord.getColumnIndex("lmp_date")).split("-");
				String[] strDeliveryDate = crecord.getString(crecord.getColumnIndex("delivery_date")).split("-");
				
				//-- Check if kick date is between LMP date & delivery date...
				lngDateCheck = ((Integer.parseInt(strDeliveryDate[0]) - dtpKickDate.getYear()) * 12) - (dtpKickDate.getMonth() + 1) + Integer.parseInt(strDeliveryDate[1]);
				// Whole months only, as on the consultation screen. With delivery in month 5 and a
				// kick in July of the same year, 5 - 7 = -2, which is refused; 0 (the same month)
				// skips the LMP check and passes.
				if (lngDateCheck > 0) {
					lngDateCheck = ((dtpKickDate.getYear() - Integer.parseInt(strLMPDate[0])) * 12) - Integer.parseInt(strLMPDate[1]) + (dtpKickDate.getMonth() + 1);
				}
			}
			crecord.close();
			
			// Only a negative month difference is refused.
			if(lngDateCheck < 0) {
				intDialogID = DIALOG_INVALID_KICK_DATE;
				showDialog(intDialogID);
			} else {
				String kickDate;
				String kickTime;
				
				// Zero-padded into the same yyyy-MM-dd and HH:mm form that onCreate parses for
				// edits.
				kickDate = dtpKickDate.getYear() + "-"
	   					+ String.format("%02d", dtpKickDate.getMonth() + 1) + "-"
	   					+ String.format("%02d", dtpKickDate.getDayOfMonth());
	   			
	    		kickTime = String.format("%02d", tipKickTime.getCurrentHour()) + ":"
		    					+ String.format("%02d", tipKickTime.getCurrentMinute());
										
				// EDIT updates the row found by lngRecordId; otherwise the new row gets the
				// baby_id extra.
				if(actionType.contentEquals("EDIT")) {
					mDbHelper.update_kick_record(lngRecordId, 
	    							kickDate,
	    							Integer.parseInt(edtKickCount.getText().toString()),
	    							kickTime);
				} else {
					mDbHelper.create_kick_record(kickDate,
								Integer.parseInt(edtKickCount.getText().toString()),
								kickTime,
								getIntent().getExtras().getLong("baby_id"));
				}
				
				finish();
			}
		}
	}
	
	/**
	 * Each id maps to one notice text; the OK button of every notice goes to clickListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;

		switch (id){
			case DIALOG_EMPTY_KICK_COUNT: dialog = prb_functions.createNoticeDialog(this, "Kick count cannot be blank.", clickListener );
											break;
		
			case DIALOG_INVALID_KICK_DATE: dialog = prb_functions.createNoticeDialog(this, "Kick date must be between LMP date and delivery date.", clickListener );
											break;
		}
				
		return dialog;  		
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        mDbHelper.close();
    }
}
