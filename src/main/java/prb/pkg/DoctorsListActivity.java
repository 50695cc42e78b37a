/*
 * Shows doctor names from the database in a single-choice list and opens either a details screen
 * or an add screen from it. A cursor from fetch_all_doctors fills a plain string list behind an
 * ArrayAdapter, and the cursor is kept so a tapped position can be mapped back to that row's _id.
 * fillArrayList reloads both whenever a child started for ADD_DOCTOR or VIEW_DOCTOR returns.
 * Adding checks the trial flag and a maximum count read from resources before starting the
 * new-doctor screen, and shows a notice dialog otherwise; intDialogId records which dialog is up
 * so its OK button can remove it.
 */
package prb.pkg;

import static prb.pkg.menu_constants.ADD_DOCTOR;
import static prb.pkg.menu_constants.VIEW_DOCTOR;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class DoctorsListActivity extends Activity {
	PRBDbAdapter mDbHelper = new PRBDbAdapter(this);
	private static final int SHOW_NO_MORE_DOCTOR_DIALOG = 0;
	
	Cursor cr;
	Button btnAddDoctorName;
	ListView lstView;
	
	private ArrayList<String> doctorNames = new ArrayList<String>();
	
	ArrayAdapter<String> mAdapter;
	int intDialogId;
	
	/**
	 * The value -1 marks the trial case in addDoctor. onCreate overwrites it with the
	 * "license_status" extra, and Bundle.getInt yields 0 when that key is absent, so -1 lasts only
	 * until onCreate runs.
	 */
	int licenseStatus = -1;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnOk:
					removeDialog(intDialogId);
					break;
					
			case R.id.btnAddDoctor:
				addDoctor();
				break;
			}
			
        }
        
        
	};
	
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A list position equals a cursor row because doctorNames is filled in cursor order,
			// one name per row.
			cr.moveToPosition(position);
		
			long lngDoctorId = cr.getLong(cr.getColumnIndex("_id"));
			showDoctorDetails(lngDoctorId);
			
		}
		
		 
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctors_list);
		licenseStatus = getIntent().getExtras().getInt("license_status");
		
		btnAddDoctorName = (Button)findViewById(R.id.btnAddDoctor);
		btnAddDoctorName.setOnClickListener(clickListener);
			
		mDbHelper.open();
		
		// The adapter is built over doctorNames itself, so fillArrayList can clear and refill that
		// same list and then only needs notifyDataSetChanged.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, doctorNames);
	
		// Has to come after mAdapter is created, because fillArrayList ends by calling
		// mAdapter.notifyDataSetChanged.
		fillArrayList();
		
		lstView = (ListView)findViewById(R.id.lstDoctorsList);
		lstView.setAdapter(mAdapter);
		lstView.setItemsCanFocus(false);
		lstView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	
		lstView.setOnItemClickListener(itemClickListener);
		
	}
	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so the list reloads whenever either child returns, even when
        // it was backed out of.
        switch(requestCode) {
	        case ADD_DOCTOR:{
				 fillArrayList();
		        break;
	        }
	        
	        case VIEW_DOCTOR:{
	        	//Number of doctors and their names might have changed in doctor details activity.
	        	//Hence, re-fill the array.
				 fillArrayList();
		        break;
	        }
			        
        }
    }
	
	
	private void showDoctorDetails(long lngDoctorId)
	{
		Intent i = new Intent(this, ViewDoctorDetailsActivity.class);
		i.putExtra("doctor_id", lngDoctorId);
		startActivityForResult(i, VIEW_DOCTOR);
	}
	
	private void fillArrayList()
	{
		if (cr != null)
		{
			// Stops managing and closes the previous cursor before it is replaced on every reload.
			stopManagingCursor(cr);
			cr.close();
		}
		
		cr = mDbHelper.fetch_all_doctors();
		startManagingCursor(cr);
		
		if (cr != null)
		{
			// Clearing before the walk keeps names aligned with cursor positions. An empty cursor
			// leaves the list empty, because isAfterLast is already true.
			doctorNames.clear();
			cr.moveToFirst();
			
			 while (cr.isAfterLast() == false) {
				 doctorNames.add(cr.getString(cr.getColumnIndex("doctor_name")));
		         cr.moveToNext();
		     }
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	private void addDoctor()
	{
		// Counts the rows of table "prb_doctors", which is the basis for both limits below.
		long doctorCount = mDbHelper.get_record_count("prb_doctors");
    	
    	// In trial mode only one doctor is allowed: once a row exists, further adds show the demo
    	// notice.
    	if (doctorCount > 0 && licenseStatus == -1) //if trial version
    	{
    		intDialogId = prb_constants.SHOW_DEMO_LICENSE_DIALOG;
    		showDialog(intDialogId);
    	} else
    	{
    		// The limit comes from a string resource parsed as an int. If it were 5, five existing
    		// rows would show the limit notice and four would open the add screen.
    		if (doctorCount >= Integer.parseInt(getString(R.string.max_doctor_count)))
        	{
        		intDialogId = SHOW_NO_MORE_DOCTOR_DIALOG;
        		showDialog(intDialogId);
        	} else
        	{
        		Intent i = new Intent(this, NewDoctorActivity.class);
            	i.putExtra("action_type", "NEW");
            	startActivityForResult(i, ADD_DOCTOR);
        	}
    	}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the helper that onCreate opened.
		mDbHelper.close();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case SHOW_NO_MORE_DOCTOR_DIALOG:
			dialog = prb_functions.createNoticeDialog(this, "Max record count reached: " +
					"You cannot add more than " + getString(R.string.max_doctor_count) + " doctors.", clickListener);
			break;
		// SHOW_DEMO_LICENSE_DIALOG must stay distinct from SHOW_NO_MORE_DOCTOR_DIALOG, because
		// intDialogId selects the dialog.
		case prb_constants.SHOW_DEMO_LICENSE_DIALOG:
			dialog = prb_functions.createNoticeDialog(this, getString(R.string.demo_message), clickListener);
			break;
		default:
			break;
		}
		return dialog;
	}

}
