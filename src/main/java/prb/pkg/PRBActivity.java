/*
 * Main menu that starts the other screens from its buttons and enables the Open Book button only
 * when at least one book is stored. Creating a book is gated first by the license status and then
 * by a maximum count held in a string resource. When the book list returns resultCode 1,
 * onActivityResult opens the chosen book in CurrentRecordBookActivity. After a new book or current
 * book screen returns, the button state is recomputed. Quitting needs a confirmation dialog.
 */
package prb.pkg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PRBActivity extends Activity
{
	private PRBDbAdapter mDbHelper;
	//license status, -1 when no valid license exists
	int licenseStatus = 0;
	private static final int NEW_BOOK = 1;
	private static final int CURRENT_BOOK = 2;
	private static final int LIST_VIEW = 3;
	private static final int SETTINGS = 4;
	private static final int DOCTORS_LIST = 5;
	/**
	 * Id of the notice dialog last shown, which the OK button removes; the quit dialog is shown
	 * directly and is not recorded here.
	 */
	private int intDialogId;
	private static final int SHOW_QUIT_DIALOG = 1;
	private static final int SHOW_NO_MORE_CREATE_BOOK_DIALOG = 2;
	
	Button btnOpenBook;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button btnNewBook = (Button) findViewById(R.id.btnNewBook);
		btnNewBook.setOnClickListener(clickListener);
		
		btnOpenBook = (Button) findViewById(R.id.btnOpenBook);
		btnOpenBook.setOnClickListener(clickListener);
		
		Button btnQuit = (Button) findViewById(R.id.btnQuit);
		btnQuit.setOnClickListener(clickListener);
		
		Button btnSettings = (Button) findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(clickListener);
		
		Button btnDoctorsList = (Button) findViewById(R.id.btnDoctorsList);
		btnDoctorsList.setOnClickListener(clickListener);
		
		Button btnHelp = (Button) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(clickListener);
		
		//create/open the db
        mDbHelper = new PRBDbAdapter(this);        
        mDbHelper.open();        
        
        checkButtonStatus();
	}
	
	/**
	 * Uses setClickable and a text colour so the button stays visible but ignores clicks while the
	 * book count is 0.
	 */
	private void checkButtonStatus() {
		if(mDbHelper.get_record_count("prb_books") == 0)
        {
        	btnOpenBook.setClickable(false);
        	btnOpenBook.setTextColor(Color.GRAY);
        }
        else
        {
        	btnOpenBook.setClickable(true);
        	btnOpenBook.setTextColor(Color.BLACK);
        }
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOk:
				removeDialog(intDialogId);
				break;
			case R.id.btnNewBook:
				createNewRecordBook();
				break;
			case R.id.btnOpenBook:
				showListView();
				break;
			case R.id.btnDoctorsList:
				showDoctorsList();
				break;
			case R.id.btnSettings:
				showSettings();
				break;
			case R.id.btnHelp:
				showHelp();
				break;
			case R.id.btnQuit:
				showDialog(SHOW_QUIT_DIALOG);
				break;
			}
		}
	};
	
	private void showHelp() {
		Intent i = new Intent(PRBActivity.this,
				ShowHelpActivity.class);
		startActivity(i);
	}
	
	private void showDoctorsList() {
		Intent i = new Intent(PRBActivity.this,
				DoctorsListActivity.class);
		i.putExtra("license_status", licenseStatus);
		startActivityForResult(i, DOCTORS_LIST);
	}

	/**
	 * The license check comes before the count limit. Without a license only the first book can be
	 * created: with ct 1 and licenseStatus -1, the demo dialog appears. With a license and
	 * max_book_count "5", a ct of 5 shows the limit dialog.
	 */
	private void createNewRecordBook() {
		long ct = this.mDbHelper.get_record_count("prb_books");
		//if there are more than 0 saved and no valid license exists
		if (ct > 0 && licenseStatus == -1)
		{
			intDialogId = prb_constants.SHOW_DEMO_LICENSE_DIALOG;
			showDialog(intDialogId);
		}
		//if the maximum number of books is reached
		else if(ct >= Integer.parseInt(getString(R.string.max_book_count)))
		{
			intDialogId = SHOW_NO_MORE_CREATE_BOOK_DIALOG;
			showDialog(intDialogId);
		}
			else
			{
				Intent i = new Intent(PRBActivity.this,
						NewRecordBookActivity.class);
				// NewRecordBookActivity reads this extra without a null check, so it must always
				// be supplied.
				i.putExtra("action_type", "NEW");
				startActivityForResult(i, NEW_BOOK);
			}
	}
	
	private void showSettings() {
		Intent i = new Intent(PRBActivity.this,
				SettingsActivity.class);
		startActivityForResult(i, SETTINGS);
	}
	
	private void showListView() {
		Intent i = new Intent(PRBActivity.this,
				ListViewActivity.class);
		i.putExtra("record_type_caption", "book");
		i.putExtra("record_type", 1);
		
		startActivityForResult(i, LIST_VIEW);
	}

	/**
	 * The new book and current book screens can change the number of stored books, so both results
	 * recompute the Open Book state whatever their result code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent Data) {
		switch (requestCode) {
		case NEW_BOOK:
			checkButtonStatus();
			break;
		case CURRENT_BOOK:
			checkButtonStatus();
			break;
		case LIST_VIEW:
			// resultCode 1 means a book was picked; Data must then carry "book_name" and "_id",
			// with the id falling back to 0 when "_id" is missing.
			if(resultCode == 1)
			{
				Intent i = new Intent(PRBActivity.this,
					CurrentRecordBookActivity.class);
				i.putExtra("book_name", Data.getStringExtra("book_name"));
				i.putExtra("book_id", Data.getLongExtra("_id", 0));
				i.putExtra("license_status", licenseStatus);
				startActivityForResult(i, CURRENT_BOOK);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case SHOW_NO_MORE_CREATE_BOOK_DIALOG:
            dialog = prb_functions.createNoticeDialog(this, "Max record count reached: " + 
            		"You cannot create more than " + getString(R.string.max_book_count) + " books. " + 
            		"Please delete one of the books to create a new one or use one of the existing books.", clickListener);
            break;
		case prb_constants.SHOW_DEMO_LICENSE_DIALOG:
            dialog = prb_functions.createNoticeDialog(this, getString(R.string.demo_message), clickListener);
            break;
        case SHOW_QUIT_DIALOG:
            dialog = createQuitDialog();
        	break;
        }
        return dialog;		
	}
	
	private Dialog createQuitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the back key cannot dismiss it: "Yes" finishes this activity and "No"
		// cancels the dialog.
		builder.setMessage("Are you sure you want to quit?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				PRBActivity.this.finish();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		return builder.create();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreate.
		mDbHelper.close();
	}
}
