/*
 * Lists the baby names stored for one record book, given by the "book_id" and "book_name" extras,
 * and lets the user pick one name as the target for adding, viewing, editing or removing records.
 * fillArrayList loads a cursor from PRBDbAdapter into babyNames. A click copies the chosen row's
 * id and name into lngBabyID and strBabyName, which every later action reads; -1 and null mean no
 * name is selected. Buttons, options menu items and dialogs all lead into the same private
 * methods, and onActivityResult reloads the list or re-checks the buttons when a launched screen
 * returns. The database helper is opened in onCreate and closed in onDestroy.
 */
package prb.pkg;

import static prb.pkg.menu_constants.ADD;
import static prb.pkg.menu_constants.ADD_BABY_NAME;
import static prb.pkg.menu_constants.ADD_BABY_RECORD;
import static prb.pkg.menu_constants.ADD_KICK_COUNT;
import static prb.pkg.menu_constants.EDIT_BABY_NAME;
import static prb.pkg.menu_constants.REMOVE_BABY_NAME;
import static prb.pkg.menu_constants.VIEW;
import static prb.pkg.menu_constants.VIEW_BABY_RECORDS;
import static prb.pkg.menu_constants.VIEW_KICK_RECORDS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BabyNamesListActivity extends Activity {
	/**
	 * Rows of the current query, in the same order as babyNames, so a list position also indexes
	 * this cursor.
	 */
	Cursor cr;
	ListView lstView;
	Button btnAddBabyName, btnAddBabyRecord, btnViewBabyRecords;
	TextView txtNoBabyNamesMessage;
	/**
	 * Id of the last notice dialog shown, so the shared btnOk handler knows which dialog to
	 * remove.
	 */
	int intDialogId;
	private static final int SHOW_NO_MORE_BABY_DIALOG = 0;
	private static final int SHOW_NO_MORE_BABY_RECORD_DIALOG = 1;
	private static final int SHOW_SELECT_BABY_DIALOG = 2;
	private static final int SHOW_NO_MORE_KICK_RECORD_DIALOG = 3;
	private static final int SHOW_DELETE_CONFIRMATION_DIALOG = 4;
	ArrayAdapter<String> mAdapter;
    PRBDbAdapter mDbHelper = new PRBDbAdapter(this);
    private ArrayList<String> babyNames = new ArrayList<String>();
    String strBabyName=null;
    /**
     * For lngBabyID, -1 means no name is selected; the action methods treat any value of 0 or less
     * that way.
     */
    long lngBabyID=-1, lngBookID=-1;
    /**
     * Copied from the "license_status" extra; the add methods treat -1 as the demo state.
     */
    int licenseStatus=-1;
    
    
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.baby_names_list);
		    
		    // getExtras() must not be null here, since "license_status", "book_id" and "book_name"
		    // are all read from it.
		    licenseStatus = getIntent().getExtras().getInt("license_status");
		    
		    btnAddBabyName = (Button)findViewById(R.id.btnAddBabyName);
		    btnAddBabyName.setOnClickListener(clickListener);
		    
		    btnAddBabyRecord = (Button)findViewById(R.id.btnAddBabyRecord); 
		    btnAddBabyRecord.setOnClickListener(clickListener);
		    
		    btnViewBabyRecords = (Button)findViewById(R.id.btnViewBabyRecords);
		    btnViewBabyRecords.setOnClickListener(clickListener);
		    
		    lngBookID = this.getIntent().getExtras().getLong("book_id");
		    
		    TextView txtBookName = (TextView)findViewById(R.id.txtBookName);
		    txtBookName.setText(this.getIntent().getExtras().getString("book_name"));
		    
		    txtNoBabyNamesMessage=(TextView)findViewById(R.id.txtNoBabyNamesMessage);
		    
		    
		    // The database must be open, and mAdapter, the list and the buttons must exist,
		    // before fillArrayList runs, because it queries, clears the selection, toggles the
		    // buttons and notifies the adapter.
		    mDbHelper.open();
		    // The adapter wraps the babyNames list object itself, so later changes to that list
		    // appear after notifyDataSetChanged.
		    mAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_single_choice,babyNames);
		    lstView = (ListView)findViewById(R.id.lstView);
		    fillArrayList();
		    lstView.setAdapter(mAdapter);
		    lstView.setItemsCanFocus(false);
		    // Single choice mode marks the clicked row; clearChoices in fillArrayList removes the
		    // mark on each reload.
		    lstView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		    lstView.setOnItemClickListener(itemClickListener);	 
		    
		    
	  }
	 
	    
	 private View.OnClickListener clickListener = new View.OnClickListener() {
    		// Shared by the three buttons in the layout and by the OK button of every notice
    		// dialog built in onCreateDialog.
    		public void onClick(View v) {
    			switch (v.getId())
    			{
    			case R.id.btnAddBabyName:
    				addBabyName();
    				break;
    			case R.id.btnAddBabyRecord:
    				addNewRecord();
    				break;	
    			case R.id.btnOk:
					// removeDialog discards the cached dialog, so the next showDialog for that id
					// builds it again through onCreateDialog.
					removeDialog(intDialogId);
					break;				
    			case R.id.btnViewBabyRecords:
    				viewBabyRecords();
    				break;
    			}  				
    		
    		}
        };
    
        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            	// Works because fillArrayList built babyNames from this same cursor in row order,
            	// so position 2 is the third row of cr.
            	cr.moveToPosition(position);
            	strBabyName = cr.getString(cr.getColumnIndex("baby_name"));
            	lngBabyID = cr.getLong(cr.getColumnIndex("_id")); 
            	// Any selected name can take a new record; only the view button depends on records
            	// already existing.
            	btnAddBabyRecord.setEnabled(true);
            	checkButtonStatus();
            }
        };
        
     
        private void checkButtonStatus()
        {
        	// The where clause is appended to the table name and passed to get_record_count as one
        	// string.
        	if (mDbHelper.get_record_count("prb_baby_records where baby_id = " + lngBabyID) > 0)
        	{
	        	btnViewBabyRecords.setEnabled(true);
        	}
        	else
        	{
        		btnViewBabyRecords.setEnabled(false);
        	}
        }
        
        /**
         * Adding or editing a name reloads the list. Adding or viewing records only re-checks
         * whether the selected name has records.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent Data) {
           // resultCode is not checked, so the reload or re-check also runs when the launched
           // screen was cancelled. Other codes, such as ADD_KICK_COUNT and VIEW_KICK_RECORDS,
           // change nothing on return.
           switch (requestCode) {
	           case ADD_BABY_NAME:
	           case EDIT_BABY_NAME:
	        	    fillArrayList(); 
	           		break;
	           case ADD_BABY_RECORD:
	           case VIEW_BABY_RECORDS:
	        	    checkButtonStatus();
	        	    break;
           }    
        }
        
        /**
         * Reloads the names for lngBookID with no name selected. When names exist, both record
         * buttons start disabled until a name is clicked.
         */
        private void fillArrayList()
        {
        	// A reload can move rows to new positions, so the old selection is dropped rather than
        	// left pointing at a different row.
        	lngBabyID = -1;
        	strBabyName = null;
        	lstView.clearChoices();
        	// Stops managing and closes the previous cursor before it is replaced.
        	if(cr != null){
        		stopManagingCursor(cr);
        		cr.close();
        	}
        	cr = mDbHelper.fetch_baby_names(lngBookID);
			// Hands the cursor to the activity's lifecycle until the next reload stops managing
			// it.
			startManagingCursor(cr);
			if (cr != null)
			{
				// Cleared and refilled in place because mAdapter wraps this same list object.
				babyNames.clear();
				for (cr.moveToFirst(); cr.isAfterLast() == false; cr.moveToNext()) 
				{
					babyNames.add(cr.getString(cr.getColumnIndex("baby_name")));
				}
				if (cr.getCount() > 0)
				{
					// With at least one name, the add-name button and the empty message hide, and
					// the record buttons show but stay disabled until a click sets a selection.
					btnAddBabyName.setVisibility(View.GONE);
					txtNoBabyNamesMessage.setVisibility(View.GONE);
					btnViewBabyRecords.setVisibility(View.VISIBLE);
					btnAddBabyRecord.setVisibility(View.VISIBLE);
					btnViewBabyRecords.setEnabled(false);
					btnAddBabyRecord.setEnabled(false);
					
				}
				else
				{
					// With no names, only the add-name path is offered.
					btnAddBabyName.setVisibility(View.VISIBLE);
					txtNoBabyNamesMessage.setVisibility(View.VISIBLE);
					btnViewBabyRecords.setVisibility(View.GONE);
					btnAddBabyRecord.setVisibility(View.GONE);
				}
			}	
			// Must follow the list changes so the ListView redraws from the new contents.
			mAdapter.notifyDataSetChanged();	
        }
        
        private void addBabyName()
        {
        	// Counts the names in this book. Example: a demo user with one name gets the demo
        	// dialog; a licensed user whose book already holds as many names as max_baby_count
        	// gets the limit dialog.
        	long babyCount = mDbHelper.get_record_count("prb_baby_names where book_id = " + this.getIntent().getExtras().getLong("book_id"));
        	// Unlicensed (demo) users may add only one baby name
        	if (babyCount > 0 && licenseStatus==-1){
        		intDialogId=prb_constants.SHOW_DEMO_LICENSE_DIALOG;
        		showDialog(intDialogId);
        	}
        	else if (babyCount >= Integer.parseInt(getString(R.string.max_baby_count)))
        	{
        		intDialogId=SHOW_NO_MORE_BABY_DIALOG; 
        		showDialog(intDialogId);
        	}
        	else 
        	{
        		Intent i = new Intent(this, NewBabyNameActivity.class);	
        		i.putExtra("book_id", this.getIntent().getExtras().getLong("book_id"));
        		i.putExtra("book_name", this.getIntent().getExtras().getString("book_name"));
        		i.putExtra("activity_type", "NEW");
        		// ADD_BABY_NAME makes onActivityResult reload the list.
        		startActivityForResult(i, ADD_BABY_NAME);
        	}	
        	
        }
        
        private void editBabyName()
        {        		
        	// Reuses the add screen in EDIT mode with the current selection; the list reloads on
        	// return.
        	Intent i = new Intent(this, NewBabyNameActivity.class);	
    		i.putExtra("book_id", this.getIntent().getExtras().getLong("book_id"));
    		i.putExtra("book_name", this.getIntent().getExtras().getString("book_name"));
    		i.putExtra("baby_name", strBabyName);
    		i.putExtra("baby_id", lngBabyID);
    		i.putExtra("activity_type", "EDIT");
    		startActivityForResult(i, EDIT_BABY_NAME);
        }
        
        public void onDestroy() { 
			super.onDestroy();
		
			// Closes the helper opened in onCreate.
			mDbHelper.close();
		
		}
		

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
        	// Item ids double as request codes and dialog triggers. onPrepareOptionsMenu looks up
        	// VIEW_BABY_RECORDS and VIEW_KICK_RECORDS, so those ids must stay unique across the
        	// submenus.
        	SubMenu mnuAdd = menu.addSubMenu(Menu.NONE, ADD, Menu.FIRST, "Add");
        	mnuAdd.add(Menu.NONE, ADD_KICK_COUNT, Menu.FIRST, "Add kick count");
        	mnuAdd.add(Menu.NONE, ADD_BABY_RECORD, 2, "Add ultrasound record");
        	mnuAdd.add(Menu.NONE, ADD_BABY_NAME, 3, "Add baby name");
        	
        	SubMenu mnuView = menu.addSubMenu(Menu.NONE, VIEW, Menu.FIRST, "View");
        	mnuView.add(Menu.NONE, VIEW_KICK_RECORDS, Menu.FIRST, "View kick records");
        	mnuView.add(Menu.NONE, VIEW_BABY_RECORDS, 2, "View ultrasound records");
        	
        	menu.add(Menu.NONE, REMOVE_BABY_NAME, 5, "Remove baby name");
        	menu.add(Menu.NONE, EDIT_BABY_NAME, 6, "Edit baby name");
	        return super.onCreateOptionsMenu(menu);

        }

        @Override
        public boolean onPrepareOptionsMenu(Menu menu) {
        	
        	// Runs each time the menu is shown, so the enabled states follow the current selection
        	// and record counts.
        	boolean result = super.onPrepareOptionsMenu(menu);
        	if (mDbHelper.get_record_count("prb_baby_records where baby_id = " + lngBabyID) > 0)
            {
            	menu.findItem(VIEW_BABY_RECORDS).setEnabled(true);
            }
            else
            {
            	menu.findItem(VIEW_BABY_RECORDS).setEnabled(false);
            	// Keeps the on-screen view button in step with the disabled menu item.
            	btnViewBabyRecords.setEnabled(false);
            	
            }
        	if (mDbHelper.get_record_count("prb_kick_records where baby_id = " + lngBabyID) > 0)
            {
            	menu.findItem(VIEW_KICK_RECORDS).setEnabled(true);
            	
            }
            else
            {
            	menu.findItem(VIEW_KICK_RECORDS).setEnabled(false);
            	
            	
            }
                
            return result;
        }
        
        @Override
        public boolean onOptionsItemSelected (MenuItem item)
        {
        		
        	 // The superclass result is returned whatever case runs below.
        	 boolean result = super.onOptionsItemSelected(item);
            switch (item.getItemId())
            {
            case ADD_BABY_NAME:
            	addBabyName();
            	break;
            case ADD_BABY_RECORD:
            	addNewRecord();
            	break;
            case VIEW_BABY_RECORDS:
            	viewBabyRecords();
            	break;
            case REMOVE_BABY_NAME:
            	// Unlike the notice dialogs, this leaves intDialogId unchanged, since the
            	// confirmation dialog closes through its own Yes and No buttons.
            	showDialog(SHOW_DELETE_CONFIRMATION_DIALOG);
            	break;
            case EDIT_BABY_NAME:
            	editBabyName();
            	break;
            
            case ADD_KICK_COUNT:
        		addKickCount();
        		break;
        	case VIEW_KICK_RECORDS:
        		viewKickRecords();
        		break;
            }
            return result;        
        }
        
        
        private void addNewRecord()
        {
        	// The demo check comes before the selection check. A demo user whose selected baby
        	// already has one record gets the demo dialog before the limit is compared.
        	long babyRecordCount = mDbHelper.get_record_count("prb_baby_records where baby_id = " + lngBabyID);
        	if (babyRecordCount > 0 && licenseStatus==-1){
        		intDialogId=prb_constants.SHOW_DEMO_LICENSE_DIALOG;
        		showDialog(intDialogId);
        	}
        	else if (lngBabyID<=0)
        	{
        		// Reached when no name is selected.
        		intDialogId=SHOW_SELECT_BABY_DIALOG; 
        		showDialog(intDialogId);
        	}
        	else
        	{
	        	// Example: if max_baby_record_count held 5, a baby with five records gets the
	        	// limit dialog, while one with four opens the add screen.
	        	if (babyRecordCount >= 
		     			Integer.parseInt(getString(R.string.max_baby_record_count)))
	        	{
	        		intDialogId=SHOW_NO_MORE_BABY_RECORD_DIALOG; 
	        		showDialog(intDialogId);
	        	}
	        	else 
	        	{			        	
		        	Intent i = new Intent(this, NewBabyRecordActivity.class);	
		    		i.putExtra("baby_name", strBabyName);
		    		i.putExtra("baby_id", lngBabyID);
		    		i.putExtra("book_id", lngBookID);
		    		i.putExtra("action_type", "NEW");
		    		// On return, ADD_BABY_RECORD runs checkButtonStatus, which can enable the view
		    		// button once the first record exists.
		    		startActivityForResult(i, ADD_BABY_RECORD);
	        	}
        	}
        }
        
        private void addKickCount()
        {
        	
        	// Same order of checks as addNewRecord, using kick records and max_baby_kick_count.
        	long kickRecordCount = mDbHelper.get_record_count("prb_kick_records where baby_id = " + lngBabyID);
        	if (kickRecordCount > 0 && licenseStatus==-1){
        		intDialogId=prb_constants.SHOW_DEMO_LICENSE_DIALOG;
        		showDialog(intDialogId);
        	}
        	else if (lngBabyID<=0)
        	{
        		intDialogId=SHOW_SELECT_BABY_DIALOG; 
        		showDialog(intDialogId);
        	}
        	else
        	{
        		
	        	if (kickRecordCount >= 
		     			Integer.parseInt(getString(R.string.max_baby_kick_count)))
	        	{
	        		intDialogId=SHOW_NO_MORE_KICK_RECORD_DIALOG; 
	        		showDialog(intDialogId);
	        	}
	        	else 
	        	{			        	
		        	Intent i = new Intent(this, NewKickRecordActivity.class);	
		    		i.putExtra("baby_name", strBabyName);
		    		i.putExtra("baby_id", lngBabyID);
		    		i.putExtra("book_id", lngBookID);
		    		i.putExtra("action_type", "NEW");
		    		// onActivityResult has no case for ADD_KICK_COUNT; onPrepareOptionsMenu
		    		// re-counts kick records the next time the menu is shown.
		    		startActivityForResult(i, ADD_KICK_COUNT);
	        	}
        	}
        	
        }
        
        
        private void viewBabyRecords()
        {
        	if (lngBabyID<=0)
        	{
        		intDialogId=SHOW_SELECT_BABY_DIALOG; 
        		showDialog(intDialogId);
        	}
        	else {
        	
	        	Intent i = new Intent(this, ViewBabyRecordsActivity.class);	
	    		i.putExtra("baby_name", strBabyName);
	    		i.putExtra("baby_id", lngBabyID);
	    		i.putExtra("book_id", lngBookID);
	    		// VIEW_BABY_RECORDS re-checks the view button on return, since records may have been
	    		// removed.
	    		startActivityForResult(i, VIEW_BABY_RECORDS);
        	}
        }
        
        private void viewKickRecords()
        {
        	if (lngBabyID<=0)
        	{
        		intDialogId=SHOW_SELECT_BABY_DIALOG; 
        		showDialog(intDialogId);
        	}
        	else {
        	
	        	Intent i = new Intent(this, ViewKickRecordsActivity.class);	
	    		i.putExtra("baby_name", strBabyName);
	    		i.putExtra("baby_id", lngBabyID);
	    		i.putExtra("book_id", lngBookID);
	    		startActivityForResult(i, VIEW_KICK_RECORDS);
        	}
        	
        }
        
        
        private void deleteBabyName()
        {
        	// The confirmation dialog can be opened from the menu with no name selected, so this
        	// guard shows the select-baby dialog instead of deleting.
        	if (lngBabyID<=0)
        	{
        		intDialogId=SHOW_SELECT_BABY_DIALOG; 
        		showDialog(intDialogId);
        	}
        	else {
        	
        		mDbHelper.delete_baby_name(lngBabyID);
        	
        		// The reload drops the selection and sets the buttons for the new list, which may
        		// now be empty.
        		fillArrayList();
        	}
        }
        
		
		 /**
		  * Notice dialogs use clickListener so that their btnOk removes them.
		  */
		 @Override
		 protected Dialog onCreateDialog(int id) {
			 // onCreateDialog runs only the first time an id is shown after creation or removal,
			 // so each message string is built at that point.
			 Dialog dialog;
			 switch(id) {
			 case SHOW_NO_MORE_BABY_DIALOG:
				 dialog = prb_functions.createNoticeDialog(this,
		    	            "Max record count reached: You cannot add more than " + getString(R.string.max_baby_count) + 
		    	            " baby names in one book.", clickListener );				 
					return dialog;
			 case SHOW_NO_MORE_BABY_RECORD_DIALOG:
				 dialog = prb_functions.createNoticeDialog(this,
		    	            "Max record count reached: You cannot add more than " + getString(R.string.max_baby_record_count) + 
		    	            " ultrasound records for each baby.", clickListener );				 
					return dialog;
			 case SHOW_SELECT_BABY_DIALOG:
				 dialog = prb_functions.createNoticeDialog(this,
			    	            "Please select a baby name.", clickListener );				 
						return dialog;
				 
			 case SHOW_NO_MORE_KICK_RECORD_DIALOG:
				 dialog = prb_functions.createNoticeDialog(this,
		    	            "Max record count reached: You cannot add more than " + getString(R.string.max_baby_kick_count) + 
		    	            " kick count records for each baby.", clickListener );				 
					return dialog;	
				 
			 case SHOW_DELETE_CONFIRMATION_DIALOG:
				 dialog = createConfirmDialog();
				 return dialog;	
				 
			 case prb_constants.SHOW_DEMO_LICENSE_DIALOG:
				 dialog = prb_functions.createNoticeDialog(this, getString(R.string.demo_message), clickListener);
		        	return dialog;
				
			 default:
				 // Unknown ids produce no dialog.
				 return null;
			 }
			 		
		}
		
		private Dialog createConfirmDialog() {
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        // Not cancelable, so only Yes or No closes it; Yes runs deleteBabyName with
		        // whatever selection is current at that moment.
		        builder.setMessage("Are you sure you want to delete this record?")
		               .setCancelable(false)
		               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {

		                	  deleteBabyName();
		                   }
		               })
		               .setNegativeButton("No", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                   }
		               });
		        return builder.create();
		       
		 }
		
		    
}
