/*
 * Lets the user pick a size unit and a weight unit from two spinners. Each spinner opens on the
 * value stored in the settings table, and the choice is written back through PRBDbAdapter. A
 * shared listener copies each spinner selection into strSizeUnit or strWeightUnit. Save checks
 * both values, then either shows a numbered notice dialog or saves and closes. The dialog's Ok
 * button uses the same click listener, which removes the dialog whose id was last stored in
 * intDialogId.
 */
package prb.pkg;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class SettingsActivity extends Activity {


	/**
	 * Built with the activity itself as context; opened in onCreate and closed in onDestroy, so it
	 * is usable only between those two calls.
	 */
	PRBDbAdapter mDbHelper = new PRBDbAdapter(this);
	String strSizeUnit = "";
	String strWeightUnit = "";
	/**
	 * Id of the notice dialog last shown: 1 for size, 2 for weight, -1 before any has been shown.
	 * The Ok handler reads it to remove that same dialog.
	 */
	int intDialogId = -1;
	
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prb_settings);

		Button btnSaveSettings = (Button) findViewById(R.id.btnSaveSettings);
		btnSaveSettings.setOnClickListener(clickListener);
		
		Spinner spnSize = (Spinner) findViewById(R.id.spnSize);
		ArrayAdapter<CharSequence> adapterSize = ArrayAdapter.createFromResource(this,
				R.array.size_units,	android.R.layout.simple_spinner_item);
		adapterSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnSize.setAdapter(adapterSize);
		spnSize.setOnItemSelectedListener(itemSelectedListener);
		
		Spinner spnWeight = (Spinner) findViewById(R.id.spnWeight);
		ArrayAdapter<CharSequence> adapterWeight = ArrayAdapter.createFromResource(this,
				R.array.weight_units,android.R.layout.simple_spinner_item);
		adapterWeight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnWeight.setAdapter(adapterWeight);
		spnWeight.setOnItemSelectedListener(itemSelectedListener);

		

		mDbHelper.open();

		// The first row's unit strings are matched against the spinner entries so each spinner
		// opens on the stored choice, which the selection listener then copies into the unit
		// fields.
		Cursor cr = mDbHelper.fetch_settings();
		if (cr != null) {
			cr.moveToFirst();
			
			//Locate the selected size in the spinner
			spnSize.setSelection(adapterSize.getPosition(cr.getString(cr.getColumnIndex("size_unit"))));
			//Locate the selected weight in the spinner
			spnWeight.setSelection(adapterWeight.getPosition(cr.getString(cr.getColumnIndex("weight_unit"))));
			
			
		}
		cr.close();

	}


	// deallocate resources
	@Override
	public void onDestroy() {
		super.onDestroy();

		mDbHelper.close();
	}


	// save setting
	private void saveSettings() {

		// validate the data in the spinners
		if(strSizeUnit.contentEquals("(select)") || strSizeUnit.trim().length() == 0){
			// The placeholder entry and a blank value both count as no choice. Size is checked
			// first, so at most one notice shows per click.
			intDialogId = 1;
			showDialog(intDialogId);
		
		}else if(strWeightUnit.contentEquals("(select)") || strWeightUnit.trim().length() == 0){
			intDialogId = 2;
			showDialog(intDialogId);
		
		}else{
			//save the settings to database
			mDbHelper.save_settings(strSizeUnit, strWeightUnit);
			
			// Closes the screen only after saving; a failed check leaves it open.
			finish();
		}
	}
	

	
	
	// capture the clicks on the Save settings button and the notice dialog's Ok button
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnSaveSettings:
				saveSettings();
				break;
			case R.id.btnOk:
				// removeDialog rather than dismiss, so onCreateDialog builds the notice again the
				// next time that id is shown.
				removeDialog(intDialogId);
				break;
			default:
				break;
			}

		}
	};

	//Capture the click event on the spinner
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The view for a spinner item is a TextView, so its text is the chosen unit string.
			TextView selectedItem = (TextView) view;
			
			switch(parent.getId()){
				case R.id.spnSize:
					strSizeUnit = selectedItem.getText().toString();
					break;
				case R.id.spnWeight:
					strWeightUnit = selectedItem.getText().toString();
					break;
			}			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	};
	
	
	// generate alert dialogs
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
			case 1:
				dialog = prb_functions.createNoticeDialog(this,
						"Please select the unit of size", clickListener);
				break;
			case 2:
				dialog = prb_functions.createNoticeDialog(this,
						"Please select the unit of weight", clickListener);
				break;
		}

		// Any id other than 1 or 2 yields null.
		return dialog;
	}

}
