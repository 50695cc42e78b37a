/*
 * Displays one doctor's stored details, looked up by the doctor_id extra, and offers edit and
 * remove actions from a button and the options menu. Each display fetches a fresh cursor, fills
 * the text views and closes the cursor, so onActivityResult can call showDoctorDetails again after
 * NewDoctorActivity returns. Removal first counts the consultation records that reference the
 * doctor. A non-zero count shows a notice dialog; otherwise a confirmation dialog's Yes button
 * deletes the doctor and finishes the activity.
 */
package prb.pkg;

import static prb.pkg.menu_constants.DELETE_DOCTOR;
import static prb.pkg.menu_constants.EDIT_DOCTOR;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ViewDoctorDetailsActivity extends Activity {

	private static final int DOCTOR_IN_USE=1;
	private static final int CONFIRM_DELETION=2;
	/**
	 * Request code matched in onActivityResult; the dialog ids above belong to a separate id
	 * space.
	 */
	private static final int ACTIVITY_NEW_DOCTOR=20;

	private PRBDbAdapter mDbHelper;		
	/**
	 * Holds the id last passed to showDialog, so the removeDialog calls from the OK button and the
	 * Yes handler target the dialog actually shown.
	 */
	int intDialogID;
	long lngDoctorId=-1;
	TextView txtDoctorName,txtMobileNumber,txtClinicAddress,txtClinicDayTime,txtHomeAddress,txtNote,txtEmailId,txtClinicNumber; 
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);    
		setContentView(R.layout.view_doctor_details);

		mDbHelper=new PRBDbAdapter(this);
		mDbHelper.open();

		txtDoctorName=(TextView)findViewById(R.id.txtDoctorName);    	
		txtMobileNumber=(TextView)findViewById(R.id.txtMobileNumber);
		txtClinicAddress=(TextView)findViewById(R.id.txtClinicAddress);
		txtClinicDayTime=(TextView)findViewById(R.id.txtClinicDayTime);
		txtHomeAddress=(TextView)findViewById(R.id.txtHomeAddress);
		txtNote=(TextView)findViewById(R.id.txtNote);
		txtEmailId=(TextView)findViewById(R.id.txtEmailId);
		txtClinicNumber=(TextView)findViewById(R.id.txtClinicNumber);
		
		Button btnEditDoctorDetails=(Button)findViewById(R.id.btnEditDoctorDetails);
    	btnEditDoctorDetails.setOnClickListener(clickListener);
    	
		lngDoctorId=getIntent().getExtras().getLong("doctor_id");
		showDoctorDetails();
	}

	public void onDestroy(){

		super.onDestroy();
		mDbHelper.close();
	}

	private void showDoctorDetails(){

		Cursor cr=mDbHelper.fetch_doctor_details(lngDoctorId);

		// Only a null cursor is skipped, and the row is read right after moveToFirst, so the
		// cursor must hold the doctor's row. It is closed after reading because nothing else keeps
		// it, and each refresh opens a new one.
		if(cr != null){
			cr.moveToFirst();
			txtDoctorName.setText(cr.getString(cr.getColumnIndex("doctor_name")));
			txtMobileNumber.setText(cr.getString(cr.getColumnIndex("mobile_number")));
			txtClinicNumber.setText(cr.getString(cr.getColumnIndex("clinic_number")));
			txtEmailId.setText(cr.getString(cr.getColumnIndex("email_id")));
			txtClinicAddress.setText(cr.getString(cr.getColumnIndex("clinic_address")));
			txtClinicDayTime.setText(cr.getString(cr.getColumnIndex("clinic_day_time")));
			txtHomeAddress.setText(cr.getString(cr.getColumnIndex("home_address")));
			txtNote.setText(cr.getString(cr.getColumnIndex("doctor_note")));
			cr.close();
		}
	}

	private void editDoctorRecord(){

		Intent i = new Intent(this, NewDoctorActivity.class);
		i.putExtra("doctor_id",lngDoctorId);
		i.putExtra("action_type","EDIT");
		startActivityForResult(i, ACTIVITY_NEW_DOCTOR);
	}

	private void deleteDoctorRecord(){

		//Check if this doctor is used in consultation records and prompt the user accordingly

		String strQuery="prb_consultation_records where doctor_id = " + lngDoctorId;
		// The string names the consultation records table with a doctor_id condition built from
		// the numeric id, and get_record_count returns the matching row count; a doctor used in 2
		// records gives 2, which leads to the in-use notice.
		long lngCount=mDbHelper.get_record_count(strQuery);

		if(lngCount > 0){
			intDialogID=DOCTOR_IN_USE;
			showDialog(intDialogID);
		}

		else{
			intDialogID=CONFIRM_DELETION;
			showDialog(intDialogID);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent Data){

		// Runs for any result code, so the details are re-read even when the edit was cancelled.
		switch(requestCode){

		case ACTIVITY_NEW_DOCTOR:
			// Show the doctor details again
			showDoctorDetails();
			break;
		}		
	}

	
	public boolean onCreateOptionsMenu(Menu menu){

		menu.add(Menu.NONE,EDIT_DOCTOR,1,"Edit doctor");
		menu.add(Menu.NONE,DELETE_DOCTOR,2,"Remove doctor");

		return super.onCreateOptionsMenu(menu);
	}

	
	public boolean onOptionsItemSelected(MenuItem item){

		boolean result=super.onOptionsItemSelected(item);

		switch(item.getItemId()){

		case EDIT_DOCTOR:
			editDoctorRecord();
			break; 
		case DELETE_DOCTOR:
			deleteDoctorRecord();
			break;
		}
		return result;
	}

	protected Dialog onCreateDialog(int id){		
		Dialog dialog;
		switch(id){
		case DOCTOR_IN_USE:       	
			// The notice's OK button reports to clickListener, which removes this dialog through
			// intDialogID.
			dialog = prb_functions.createNoticeDialog(this,"You have used this doctor in consultation records. Cannot remove this doctor.",clickListener);
			break;
		case CONFIRM_DELETION:
			dialog = createConfirmDialog();
			break;
		default:
			dialog=null;
		}
		return dialog;
	}
	
	private Dialog createConfirmDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this record?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				mDbHelper.delete_doctor_record(lngDoctorId);
				// removeDialog dismisses the dialog and drops its cached instance before finish
				// closes the screen.
				removeDialog(intDialogID);
				finish();
			}
		})	
		.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		return builder.create();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {

			switch(v.getId()){
			
			case R.id.btnOk:
				// Uses removeDialog rather than dismiss, so the next showDialog for this id builds
				// the dialog anew through onCreateDialog.
				removeDialog(intDialogID);
				break;
			case R.id.btnEditDoctorDetails:
				editDoctorRecord();
				break;
			}
		}		
	};
}
