/*
 * Shows one record book's name, LMP date and delivery date, read from PRBDbAdapter by the
 * "book_id" extra, and opens that book's baby names, consultation records, editing and deletion.
 * onCreate opens the helper, sets the consultation button from the record count and loads the
 * book. Each action checks demo and maximum limits where they apply and launches a screen with
 * startActivityForResult. When a screen returns, onActivityResult reloads the book or re-checks
 * the button. Notice dialogs come from prb_functions and are removed through the shared btnOk
 * handler using intDialogId.
 */
package prb.pkg;

import static prb.pkg.menu_constants.ADD_CONSULTATION_RECORD;
import static prb.pkg.menu_constants.DELETE_BOOK;
import static prb.pkg.menu_constants.EDIT_BOOK;
import static prb.pkg.menu_constants.VIEW;
import static prb.pkg.menu_constants.VIEW_BABY_RECORDS;
import static prb.pkg.menu_constants.VIEW_CONSULTATION_RECORDS;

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
import android.widget.Button;
import android.widget.TextView;

public class CurrentRecordBookActivity extends Activity{
	private PRBDbAdapter mDbHelper;
	Button btnViewConsultationRecords;
	TextView txtBookName,txtLMPDate,txtDeliveryDate;
	int intDialogId;
	private static final int SHOW_NO_MORE_CONSULTATION_RECORDS_DIALOG = 0;
	private static final int SHOW_DELETE_CONFIRMATION_DIALOG = 1;
	/**
	 * The book this screen shows, copied from the "book_id" extra.
	 */
	long lngBookId=0;
	/**
	 * Passed on to the baby names screen; addConsultationRecord treats -1 as the demo state.
	 */
	int licenseStatus=-1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_book);
        
        licenseStatus = getIntent().getExtras().getInt("license_status");
        
        txtBookName = (TextView)findViewById(R.id.txtBookName);
        lngBookId = this.getIntent().getExtras().getLong("book_id");      
      
        Button btnViewBabyRecords = (Button)findViewById(R.id.btnViewBabyRecords);
        btnViewBabyRecords.setOnClickListener(clickListener);
        btnViewConsultationRecords = (Button)findViewById(R.id.btnViewConsultationRecords);
        btnViewConsultationRecords.setOnClickListener(clickListener);
        
        
        mDbHelper = new PRBDbAdapter(this);
		// Opened before checkButtonStatus and showCurrentBook, which both query it.
		mDbHelper.open();
		
		checkButtonStatus();
		
		showCurrentBook();
    }
    
    public void onDestroy() {                     
		super.onDestroy();
	
		mDbHelper.close();
	
	}
    
    private void showCurrentBook()
    {
    	 // Reads one book row; if the row is missing, the text views keep whatever they already
    	 // held.
    	 Cursor crecord;
    	 crecord = mDbHelper.fetch_book(lngBookId);
    	 
         if (crecord != null && crecord.getCount() > 0)
         {    
        	 crecord.moveToFirst();
        	 txtBookName.setText(crecord.getString(
        			 			crecord.getColumnIndex("book_name")));
        	 // The screens opened from here read the name from this extra, so it follows a rename.
        	 getIntent().putExtra("book_name", txtBookName.getText().toString());
        	                   
        	 // The date views are looked up only here, when the row exists, and editBook reads
        	 // their text.
        	 txtLMPDate = (TextView)findViewById(R.id.txtLMPDate);
        	 txtLMPDate.setText(crecord.getString(
        			 			crecord.getColumnIndex("lmp_date")));
             
        	 txtDeliveryDate = (TextView)findViewById(R.id.txtDeliveryDate);
        	 txtDeliveryDate.setText(crecord.getString(
        			 			crecord.getColumnIndex("delivery_date")));
        	
         }
         // Closed at once because every value has already been copied into the views.
         crecord.close();
    }
    
    private void deleteBook()
    {
    	// Only a successful delete closes the helper and leaves the screen; otherwise the book
    	// stays shown.
    	if (mDbHelper.delete_book(lngBookId))
         {
    		mDbHelper.close();
       	    finish();
         }
    }
    
    private void editBook()
    {
    	// The name comes from the intent extra that showCurrentBook keeps current, and the dates
    	// come from the text views.
    	Intent i = new Intent(this, NewRecordBookActivity.class);
		i.putExtra("action_type", "EDIT");
		i.putExtra("book_id", lngBookId);
		i.putExtra("book_name", this.getIntent().getExtras().getString("book_name"));
		i.putExtra("lmp_date", txtLMPDate.getText().toString());
		i.putExtra("delivery_date", txtDeliveryDate.getText().toString());
		// EDIT_BOOK re-reads the book on return.
		startActivityForResult(i, EDIT_BOOK);
    	
    }
    
    
    private void viewBabyRecords()
    {
    	Intent i = new Intent(this, BabyNamesListActivity.class);	
		i.putExtra("book_id", lngBookId);
		i.putExtra("book_name", this.getIntent().getExtras().getString("book_name"));
		// Passed on so the names screen applies the same demo limits.
		i.putExtra("license_status", licenseStatus);
		// onActivityResult has no case for VIEW_BABY_RECORDS, so nothing here is refreshed on
		// return.
		startActivityForResult(i, VIEW_BABY_RECORDS);
    	
    }
    
    private void viewConsultationRecords()
    {
    	Intent i = new Intent(this, ViewConsultationRecordsActivity.class);	
		i.putExtra("book_id", lngBookId);
		i.putExtra("book_name", this.getIntent().getExtras().getString("book_name"));
		startActivityForResult(i, VIEW_CONSULTATION_RECORDS);
    }
    
    private void addConsultationRecord()
    {
    	// There is no where clause, so the count covers consultation records in every book, and
    	// the demo limit applies to that total; max_consultation_count applies to this book's.
    	long consultationRecordCount = mDbHelper.get_record_count("prb_consultation_records");
    	// The per-book count is the cursor's size, and the cursor is closed as soon as it is
    	// counted.
    	Cursor crBookRecords = mDbHelper.fetch_consultation_records(lngBookId);
    	long bookRecordCount = crBookRecords.getCount();
    	crBookRecords.close();
    	// Unlicensed (demo) users may add only one consultation record
    	if (consultationRecordCount > 0 && licenseStatus==-1){
    		intDialogId=prb_constants.SHOW_DEMO_LICENSE_DIALOG;
    		showDialog(intDialogId);
    	}else if (bookRecordCount >= 
     			Integer.parseInt(getString(R.string.max_consultation_count)))
    	{
    		// Example: if max_consultation_count held 10, a licensed user with ten records in this
    		// book gets this dialog.
    		intDialogId=SHOW_NO_MORE_CONSULTATION_RECORDS_DIALOG; 
    		showDialog(intDialogId);
    	}
    	else 
    	{			        	
        	Intent i = new Intent(this, NewConsultationRecordActivity.class);	
    		i.putExtra("book_id", lngBookId);
    		i.putExtra("book_name", this.getIntent().getExtras().getString("book_name"));
    		i.putExtra("action_type", "NEW");
    		// On return, ADD_CONSULTATION_RECORD runs checkButtonStatus, which enables the view
    		// button once this book has a record.
    		startActivityForResult(i, ADD_CONSULTATION_RECORD);
    	}
    }
    
    /**
     * EDIT_BOOK reloads the book details. ADD_CONSULTATION_RECORD and VIEW_CONSULTATION_RECORDS
     * re-check whether this book has any consultation records.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        // resultCode is ignored, so a cancelled edit still reloads the book.
        switch (requestCode) {

        case EDIT_BOOK:
       	   	showCurrentBook();
       	   	break;
        case ADD_CONSULTATION_RECORD:
        case VIEW_CONSULTATION_RECORDS:
        	checkButtonStatus();
        	break;
        }    
     }
    
   
    private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId())
			{
				
			case R.id.btnOk:
				// Discards the notice dialog, so onCreateDialog builds it again the next time it
				// is shown.
				removeDialog(intDialogId);
				break;	
			case R.id.btnViewBabyRecords:
				viewBabyRecords();
				break;
			case R.id.btnViewConsultationRecords:
				viewConsultationRecords();
				break;
			}  				
		
		}
     };  
     
     private void checkButtonStatus()
     {
     	// Same count as onPrepareOptionsMenu, with the where clause appended to the table name as
     	// one string.
     	if (mDbHelper.get_record_count("prb_consultation_records where book_id = " + lngBookId) > 0)
     	{
     		btnViewConsultationRecords.setEnabled(true);
     	}
     	else
     	{
     		btnViewConsultationRecords.setEnabled(false);
     	}
     }
     
     @Override
	 protected Dialog onCreateDialog(int id) {
		 Dialog dialog;
		 // Each id is built once until removeDialog discards it; unknown ids return null.
		 switch(id) {
			 case SHOW_NO_MORE_CONSULTATION_RECORDS_DIALOG:
				 dialog = prb_functions.createNoticeDialog(this,
		    	            "Max record count reached: You cannot add more than " + getString(R.string.max_consultation_count) + 
		    	            " consultation records in each book.", clickListener );				 
					return dialog;
			 case SHOW_DELETE_CONFIRMATION_DIALOG: 
				 dialog = createConfirmDialog();	
					return dialog;
				
			 case prb_constants.SHOW_DEMO_LICENSE_DIALOG:
				 dialog = prb_functions.createNoticeDialog(this, getString(R.string.demo_message), clickListener);
		        	return dialog;
			 default:
				 return null;
			 }
			 		
	}
     
     private Dialog createConfirmDialog() {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // Not cancelable, so only Yes or No closes it; Yes deletes the book and, if that
	        // succeeds, finishes this screen.
	        builder.setMessage("Are you sure you want to delete this record?")
	               .setCancelable(false)
	               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   deleteBook();
	                   }
	               })
	               .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                   }
	               });
	        return builder.create();
	       
     }
     
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The item ids also serve as request codes, and onPrepareOptionsMenu looks up
    	// VIEW_CONSULTATION_RECORDS.
    	menu.add(Menu.NONE, ADD_CONSULTATION_RECORD, 1, "Add consultation records");
    	SubMenu mnuView = menu.addSubMenu(Menu.NONE, VIEW, 2, "View");
    	mnuView.add(Menu.NONE, VIEW_BABY_RECORDS, 1, "View baby records");
    	mnuView.add(Menu.NONE, VIEW_CONSULTATION_RECORDS, 2, "View consultation records");
    	menu.add(Menu.NONE, EDIT_BOOK, 5, "Edit book");
    	menu.add(Menu.NONE, DELETE_BOOK, 6, "Delete book");
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Runs each time the menu is shown, so the item reflects records added or removed since it
    	// was last shown.
    	boolean result = super.onPrepareOptionsMenu(menu);
    	if (mDbHelper.get_record_count("prb_consultation_records where book_id = " + lngBookId) > 0)
        {
        	menu.findItem(VIEW_CONSULTATION_RECORDS).setEnabled(true);
        }
        else
        {
        	menu.findItem(VIEW_CONSULTATION_RECORDS).setEnabled(false);
        }
    	
    	return result;
    }
    
 @Override
     public boolean onOptionsItemSelected (MenuItem item)
     {
         // The superclass result is returned whatever case runs.
         boolean result = super.onOptionsItemSelected(item);
         
         switch (item.getItemId())
         { 
        	 case ADD_CONSULTATION_RECORD:
        		 addConsultationRecord();
        		 break;
        	 case VIEW_CONSULTATION_RECORDS:
        		 viewConsultationRecords();
        		 break;
             case VIEW_BABY_RECORDS:
	            viewBabyRecords();
	            break;
             case EDIT_BOOK:
	        	editBook();
	            break;
             case DELETE_BOOK:
 	        	// Records the confirmation dialog's id in intDialogId, although that dialog is
 	        	// closed by its own Yes and No buttons.
 	        	intDialogId=SHOW_DELETE_CONFIRMATION_DIALOG; 
 	        	showDialog(intDialogId);

 	        	break;
         }
         return result;
     }
}
