/*
 * Collects a book name and two dates, then creates a new record book or edits an existing one,
 * depending on the "action_type" extra. onCreate opens the database adapter and, in edit mode,
 * fills the fields from the intent extras. createRecord checks the name, the span between the two
 * dates and whether the name is already taken, and reports each failure through a numbered notice
 * dialog. The adapter stays open from onCreate until onDestroy.
 */
package prb.pkg;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

public class NewRecordBookActivity extends Activity {
	
	/**
	 * Opened in onCreate and closed in onDestroy; createRecord uses it for the name lookup and the
	 * insert or update.
	 */
	private PRBDbAdapter mDbHelper;
	
	EditText edtBookName;
	DatePicker dtpLMPDate;
	DatePicker dtpDeliveryDate;
	/**
	 * Either "EDIT" or another value such as "NEW"; only "EDIT" makes onCreate prefill the fields
	 * and makes createRecord update instead of insert.
	 */
	String activityType;
	/**
	 * Whole-month difference from the LMP date to the delivery date, ignoring days; kept as a
	 * field but only read within createRecord.
	 */
	long lngDateCheck = 0;
	/**
	 * Set only in edit mode, so it stays 0 for a new book.
	 */
	long lngBookID; 
	
	//dialog id
    private static final int DIALOG_EMPTY_BOOK_NAME = 1;
    private static final int DIALOG_BOOK_NAME_SPECIAL_CHARS = 2;
    private static final int DIALOG_DUPLICATE_BOOK_NAME = 3;
    private static final int DIALOG_INVALID_LMP_DATE = 4;
    /**
     * Holds the id of the notice dialog last shown, so the OK button can remove that same dialog.
     */
    int intDialogID = 0;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_record_book);
		
		//create/open the db
        mDbHelper = new PRBDbAdapter(this);
        mDbHelper.open();
        
        Button btnCreateNewBook = (Button) findViewById(R.id.btnCreateNewBook);
        btnCreateNewBook.setOnClickListener(clickListener);
        
        edtBookName = (EditText) findViewById(R.id.edtBookName);
        dtpLMPDate = (DatePicker) findViewById(R.id.dtpLMPDate);
        dtpDeliveryDate = (DatePicker) findViewById(R.id.dtpDeliveryDate);
        
        // getExtras() is read without a null check, so every caller must pass "action_type".
        activityType = getIntent().getExtras().getString("action_type");
        if(activityType.contentEquals("EDIT"))
        {
        	this.edtBookName.setText(getIntent().getExtras().getString("book_name"));
        	// Each date extra must have three dash-separated numeric parts, or the Integer.valueOf
        	// calls below throw; for example "...-03-05" sets month index 2 and day 5.
        	String dt[] = getIntent().getExtras().getString("lmp_date").split("-");
        	//dates are stored as yyyy-mm-dd; DatePicker months are zero-based
        	dtpLMPDate.updateDate(Integer.valueOf(dt[0]), Integer.valueOf(dt[1])-1, Integer.valueOf(dt[2]));  
        	dt = getIntent().getExtras().getString("delivery_date").split("-");
        	dtpDeliveryDate.updateDate(Integer.valueOf(dt[0]), Integer.valueOf(dt[1])-1, Integer.valueOf(dt[2])); 
        	
        	lngBookID = getIntent().getExtras().getLong("book_id");
        }
        
	}
	
	
    
    /**
     * This listener also goes to every notice dialog, so their OK button arrives in the btnOk case
     * and removes the cached dialog, which onCreateDialog then rebuilds the next time it is shown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
    	
    	public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.btnOk:
					removeDialog(intDialogID);
					break;
				case R.id.btnCreateNewBook:
					createRecord();
					break;
			}
		}
	};
	
	/**
	 * The checks run in a fixed order: blank name, then disallowed characters, then date span,
	 * then duplicate name. Only the first failure is reported, and the activity finishes only
	 * after a successful save.
	 */
	private void createRecord()
    {
    	String bookName = edtBookName.getText().toString().trim();
    	if(bookName.length() == 0)
    	{
    		intDialogID = DIALOG_EMPTY_BOOK_NAME;
    		showDialog(intDialogID);
    	}
    	else
    	{
    		// Strips letters, digits and spaces; any remaining character is disallowed, e.g. "Baby
    		// #2" leaves "#".
    		String specialChars = bookName.replaceAll("[a-zA-Z0-9 ]", "");
    		if(specialChars.length() > 0)
    		{
    			intDialogID = DIALOG_BOOK_NAME_SPECIAL_CHARS;
    			showDialog(intDialogID);
    		}
    		else
    		{
    			//--------------------------------------Comparing LMP and delivery date/time-------------------------------------
                lngDateCheck = (dtpDeliveryDate.getYear() - dtpLMPDate.getYear()) * 12 // months
                		- dtpLMPDate.getMonth()
                		+ dtpDeliveryDate.getMonth();
                // Accept 6 to 9 months inclusive. A delivery date before the LMP date gives a
                // negative value and is rejected. Six months run from the LMP day, so a delivery
                // day before it in the sixth month is too early.
                if(lngDateCheck <= 9 && lngDateCheck >= 6
                		&& !(lngDateCheck == 6 && dtpDeliveryDate.getDayOfMonth() < dtpLMPDate.getDayOfMonth()))
                {
            				// Month is zero-based, so one is added and both month and day are
            				// zero-padded. Month index 2 and day 5 give "-03-05", the same
            				// yyyy-mm-dd form that edit mode splits back apart.
            				String LMPDate = String.valueOf(dtpLMPDate.getYear()) + "-" 
            						+ String.format("%02d", (dtpLMPDate.getMonth()+1)) + "-" 
            									+ String.format("%02d", (dtpLMPDate.getDayOfMonth()));
		        			
		        			String deliveryDate = String.valueOf(dtpDeliveryDate.getYear()) + "-" 
		        					+ String.format("%02d", (dtpDeliveryDate.getMonth()+1)) + "-" 
		        							+ String.format("%02d", (dtpDeliveryDate.getDayOfMonth()));
		        			
		        			//to check if there is already a book by the same name
		        			long bkID = mDbHelper.check_book_name(bookName);
		        			
		        			if(activityType.contentEquals("EDIT"))
		        			{
		        				// Finding the book itself is allowed, so a book can be saved again
		        				// under its unchanged name.
		        				if(bkID == lngBookID || bkID == -1)
			        			{
			        				//bkID is either the current book itself, or it is -1 which means that there is no other book
			        				mDbHelper.update_book(lngBookID, bookName, LMPDate, deliveryDate);
			    					finish();
			        			}
			        			else
			        			{
			        				intDialogID = DIALOG_DUPLICATE_BOOK_NAME;
	        						showDialog(intDialogID);
			        			}		        				
		        			}
		        			else
		        			{
		        				if(bkID == -1)
		        				{
		        					//there is no book by the same name, hence create 	    						 
	    							mDbHelper.create_book(bookName, LMPDate, deliveryDate);
					    			finish();
		        				}
		        				else
		        				{
		        					intDialogID = DIALOG_DUPLICATE_BOOK_NAME;
	        						showDialog(intDialogID);
		        				}
		        			}	        				
	        			}
                	else
                	{
                		intDialogID = DIALOG_INVALID_LMP_DATE;
                		showDialog(intDialogID);
                	}
    		}
    	}
    }
    
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case DIALOG_EMPTY_BOOK_NAME:
            dialog = prb_functions.createNoticeDialog(this, "Book name cannot be blank.", clickListener);
            break;
        case DIALOG_BOOK_NAME_SPECIAL_CHARS:
            dialog = prb_functions.createNoticeDialog(this, "Book name cannot contain special characters.", clickListener);
            break;
        case DIALOG_DUPLICATE_BOOK_NAME:
            dialog = prb_functions.createNoticeDialog(this, "You already have a book by this name. Please enter a different name.", clickListener);
            break;
        case DIALOG_INVALID_LMP_DATE:
            dialog = prb_functions.createNoticeDialog(this, "Delivey date cannot be less than 6 months and more than 9 months from LMP date.", clickListener);
            break;                
        default:
            dialog = null;
        }
        return dialog;
    }
	
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closes the adapter opened in onCreate.
		mDbHelper.close();
	}
}
