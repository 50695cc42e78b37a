/*
 * Adds a doctor or edits an existing one through a form of name, phone numbers, addresses, clinic
 * hours, email and note. onCreate opens the database adapter and, when action_type is EDIT, loads
 * the row for doctor_id into the fields. Saving checks the name, looks up a duplicate name through
 * the adapter, then creates or updates the row and closes the screen. A failed check shows a
 * notice dialog whose OK button goes to the same click listener as the save button.
 */
package prb.pkg;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class NewDoctorActivity extends Activity {
	
	private PRBDbAdapter mDbHelper;
	/**
	 * Id of the notice dialog on screen, so the OK handler removes the right one.
	 */
	int intDialogID;
	
	String actionType = "";
	
	/**
	 * Compared against the duplicate lookup on save, so an edited doctor may keep its own name.
	 */
	long lngDoctorId = -1; // For edit doctor
	
	EditText edtDoctorName, edtMobileNumber, edtClinicNumber, edtClinicAddress, 
				 edtClinicDayTime, edtHomeAddress, edtNote, edtEmailId;
	
	private static final int DIALOG_EMPTY_DOCTOR_NAME = 1;
	private static final int DIALOG_DUPLICATE_DOCTOR_NAME = 2;
	private static final int DIALOG_NAME_SPECIAL_CHARS = 3;
	
	
	//-- Button onclick events.
    private View.OnClickListener clickListener = new View.OnClickListener() 
    {
      public void onClick(View v) 
      {
    	  switch(v.getId()) {
    	  	case R.id.btnSaveRecord:
    	  			saveDoctorRecord();
    	  			break;
			
    	  	// removeDialog discards the dialog, so the next showDialog for that id rebuilds it in
    	  	// onCreateDialog.
    	  	case R.id.btnOk: removeDialog(intDialogID);
					break;
    	  }
      }
    };

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		setContentView(R.layout.new_doctor);
		
		mDbHelper = new PRBDbAdapter(this);
		mDbHelper.open();

		edtDoctorName = (EditText) findViewById(R.id.edtDoctorName);
		edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
		edtClinicAddress = (EditText) findViewById(R.id.edtClinicAddress);
		edtClinicDayTime = (EditText) findViewById(R.id.edtClinicDayTime);
		edtHomeAddress = (EditText) findViewById(R.id.edtHomeAddress);
		edtNote = (EditText) findViewById(R.id.edtNote);
		edtEmailId = (EditText) findViewById(R.id.edtEmailId);
		edtClinicNumber = (EditText) findViewById(R.id.edtClinicNumber);
				
		Button btnSaveRecord;
	    btnSaveRecord = (Button) findViewById(R.id.btnSaveRecord);
	    btnSaveRecord.setOnClickListener(clickListener);
	    
	    //-- Check if Add or Edit
	    actionType = getIntent().getExtras().getString("action_type");
	    if (actionType.contentEquals("EDIT"))
	    {
	    	lngDoctorId = getIntent().getExtras().getLong("doctor_id");
	    	
	    	// For a non-null cursor, moveToFirst moves to the row and each field is filled by
	    	// column name; the cursor is closed right after.
	    	Cursor cr = mDbHelper.fetch_doctor_details(lngDoctorId);
	    	if (cr != null) {
	    		cr.moveToFirst();
	    		edtDoctorName.setText(cr.getString(cr.getColumnIndex("doctor_name")));
	    		edtMobileNumber.setText(cr.getString(cr.getColumnIndex("mobile_number")));
	    		edtClinicAddress.setText(cr.getString(cr.getColumnIndex("clinic_address")));
	    		edtClinicDayTime.setText(cr.getString(cr.getColumnIndex("clinic_day_time")));
	    		edtHomeAddress.setText(cr.getString(cr.getColumnIndex("home_address")));
	    		edtNote.setText(cr.getString(cr.getColumnIndex("doctor_note")));
	    		edtEmailId.setText(cr.getString(cr.getColumnIndex("email_id"))); 
	    		edtClinicNumber.setText(cr.getString(cr.getColumnIndex("clinic_number")));
	    		cr.close();
	    	}	    	
	    	
	    }

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mDbHelper.close();
	}

    /**
     * Checks run in order: blank name, disallowed characters, duplicate name; each failure shows
     * its dialog and leaves the form open.
     */
    private void saveDoctorRecord() {
		long existingDoctorID;
		String doctorName, specialChars;
		doctorName = edtDoctorName.getText().toString().trim();

		if(doctorName.length() == 0) {
			intDialogID = DIALOG_EMPTY_DOCTOR_NAME;
			showDialog(intDialogID);
		}
		else {
			//-- Use regular expression to check for special chars present in doctor name
			specialChars = doctorName.replaceAll("[a-zA-Z0-9 ]","");
			// Removing letters, digits and spaces leaves only disallowed characters: "Dr. X"
			// leaves "." and is refused, while "Dr X 2" leaves nothing and passes.
			if(specialChars.length() > 0) {
				intDialogID = DIALOG_NAME_SPECIAL_CHARS;
				showDialog(intDialogID);
			}
			else {
				//-- Check if doctor already exists
				existingDoctorID = mDbHelper.check_doctor_name(doctorName);
				// The code treats -1 as no doctor having this name. An edit may go ahead when the
				// match is this same doctor, for example when only the phone number changed.
				if (actionType.contentEquals("EDIT")) {
					if (existingDoctorID == lngDoctorId || existingDoctorID == -1) {					
						mDbHelper.update_doctor_record(lngDoctorId, 
													edtDoctorName.getText().toString(),
													edtMobileNumber.getText().toString(),
													edtEmailId.getText().toString(),
													edtClinicNumber.getText().toString(),
													edtClinicAddress.getText().toString(),
													edtHomeAddress.getText().toString(),
													edtNote.getText().toString(),
													edtClinicDayTime.getText().toString());
					}
					else {
						intDialogID = DIALOG_DUPLICATE_DOCTOR_NAME;
						showDialog(intDialogID);
						// Returning keeps the form open so the user can change the name.
						return;
					}
				}
				else {		
					// A new row is created only when no doctor has the name.
					if(existingDoctorID == -1){
						//-- Save new doctor record		
						mDbHelper.create_doctor_record(edtDoctorName.getText().toString(),
												edtMobileNumber.getText().toString(),
												edtEmailId.getText().toString(),
												edtClinicNumber.getText().toString(),			
												edtClinicAddress.getText().toString(),
												edtHomeAddress.getText().toString(),
												edtNote.getText().toString(),
												edtClinicDayTime.getText().toString());
					} else {
						intDialogID = DIALOG_DUPLICATE_DOCTOR_NAME;
						showDialog(intDialogID);
						return;
					}
				}
				
				mDbHelper.close();
				finish();
			}			
		}
    }
    
    /**
     * Each id maps to one notice text; the OK button of every notice is routed to clickListener.
     */
    @Override
  	protected Dialog onCreateDialog(int id){
  		Dialog dialog = null;

  		switch (id){
  			case DIALOG_EMPTY_DOCTOR_NAME: dialog = prb_functions.createNoticeDialog(this, "Doctor's name cannot be blank.", clickListener );
  											break;
  			
  			case DIALOG_DUPLICATE_DOCTOR_NAME: dialog = prb_functions.createNoticeDialog(this, "This doctor is already added.", clickListener );
					break;
			
  			case DIALOG_NAME_SPECIAL_CHARS: dialog = prb_functions.createNoticeDialog(this, "Doctor's name can only contain characters and numbers.", clickListener );
					break;
  		}
  				
  		return dialog;  		
  	}
}
