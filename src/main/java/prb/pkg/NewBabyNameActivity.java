/*
 * Adds a baby name to a book, or renames an existing one when the "activity_type" extra is "EDIT".
 * The name is trimmed and then checked in order for blankness, for any character other than
 * letters, digits and space, and for a duplicate in the same book via check_baby_name. Each
 * failure shows its own notice dialog and keeps the screen open. Only a passing name is created or
 * updated, after which the activity finishes. The helper is opened for each save attempt and
 * closed on every path out of it.
 */
package prb.pkg;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class NewBabyNameActivity extends Activity {
	/**
	 * The book this name belongs to, which scopes both the duplicate check and the new row.
	 */
	long lngBookId = 0;
	
	/**
	 * Remembers which notice is showing so the OK button removes that one.
	 */
	int intDialogID = 0;
	
	private static final int DIALOG_BLANK_NAME = 2;
	private static final int DIALOG_DUPLICATE_NAME = 1;
	private static final int DIALOG_NAME_SPECIAL_CHARS = 3;
	
    Button btnAddBabyName;
    EditText edtBabyName;
    
    String activityType;
    long lngBabyId;
    
    private PRBDbAdapter mDbHelper;
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	switch(v.getId())
        	{
        	case R.id.btnAddBabyName:
        		createRecord();
    	        break;
        	
        	case R.id.btnOk:
				removeDialog(intDialogID);
    			break;
            }	
        }
        
    };
	
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
   	    public boolean onKey(View v, int keyCode, KeyEvent event) {
       	    // Enter on the add button saves once, on key up, just as a click does; returning true
       	    // consumes both the key down and the key up.
       	    if (keyCode == KeyEvent.KEYCODE_ENTER) {
       	    	switch(v.getId())
           		{
           		case R.id.btnAddBabyName: 
           			if (event.getAction() == KeyEvent.ACTION_UP)
           				createRecord();  
           			return true;
           			    		
           		}	
       	    }
   	    	// Other keys, and keys on other views, fall through to default handling.
   	    	return false;
       }
    };
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_baby_name);
		
		lngBookId = getIntent().getExtras().getLong("book_id");
		
		TextView txtBookName = (TextView)findViewById(R.id.txtBookName);
		txtBookName.setText(getIntent().getExtras().getString("book_name"));
		
		btnAddBabyName = (Button)findViewById(R.id.btnAddBabyName);
		btnAddBabyName.setOnClickListener(clickListener);
		btnAddBabyName.setOnKeyListener(keyListener);
		
		edtBabyName = (EditText)findViewById(R.id.edtBabyName);
		activityType = getIntent().getExtras().getString("activity_type");
		
		// Any value other than "EDIT" is handled as an add, and lngBabyId is set only in edit
		// mode.
		if (activityType.contentEquals("EDIT"))
		{
			edtBabyName.setText(getIntent().getExtras().getString("baby_name"));
			lngBabyId = getIntent().getExtras().getLong("baby_id");
		}
	}
	
	private void createRecord()
	{
		long existingBabyID;
		
		String babyName = edtBabyName.getText().toString().trim();
        
        if (babyName.length() == 0)
        {
        	intDialogID = DIALOG_BLANK_NAME;
        	showDialog(intDialogID);
        	
        } else
        {
        	//generate a string with just the special characters in babyName. This string should be zero length in the ideal case.
        	String specialChars = babyName.replaceAll("[a-zA-Z0-9 ]", ""); 
        	// Trailing and leading spaces were already trimmed. "Ann-Marie" leaves "-", whose
        	// length is 1, so the notice shows; "Ann Marie 2" leaves "" and goes on to the
        	// duplicate check.
        	if (specialChars.length() > 0)
        	{
        		intDialogID = DIALOG_NAME_SPECIAL_CHARS;
                showDialog(intDialogID);
        	} else
        	{
        		mDbHelper = new PRBDbAdapter(this);
                mDbHelper.open();
                
                // The branches below read -1 as meaning no baby in this book has the name, and any
                // other value as the id of the baby that has it.
                existingBabyID = mDbHelper.check_baby_name(babyName, lngBookId);
                
                if (activityType.contentEquals("EDIT"))
        		{
                	// When editing, a match on the baby's own id means the name is unchanged and
                	// is saved anyway. A match on any other id blocks the save.
                	if (existingBabyID == lngBabyId)
                	{
                		//save anyway because the baby name is the same
                	} else if (existingBabyID == -1)
        			{
                		//save anyway because the baby name is different
                	} else //if duplicate baby name exists in other record
        			{
                		// The helper is closed before the early return, and the next attempt opens
                		// a fresh one.
                		mDbHelper.close();
        				intDialogID = DIALOG_DUPLICATE_NAME;
                    	showDialog(intDialogID);
                    	return;
        			}
                	
                	mDbHelper.update_baby_name(lngBabyId, babyName);
        		}else
        		{
        			if (existingBabyID != -1)
                	{
        				mDbHelper.close();
                		intDialogID = DIALOG_DUPLICATE_NAME;
                    	showDialog(intDialogID);
                    	return;
                	}
        				
                	mDbHelper.create_baby_name(babyName, lngBookId);
        		}
        
                mDbHelper.close();
        		
                // finish is called without setResult, so the caller receives the default
                // RESULT_CANCELED.
                finish();
        	}
         
        }
        
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null; 
		
		switch(id) {
		case DIALOG_DUPLICATE_NAME:
			dialog = prb_functions.createNoticeDialog(this, "You have already given this name to a baby. Please enter a different name.", clickListener);
			break;
		case DIALOG_BLANK_NAME:
			dialog = prb_functions.createNoticeDialog(this, "Baby name cannot be blank.", clickListener);
			break;
		case DIALOG_NAME_SPECIAL_CHARS:
			dialog = prb_functions.createNoticeDialog(this, "Baby name cannot contain special characters.", clickListener);
			break;
		}

		return dialog;
	}
}
