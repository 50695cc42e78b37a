/*
 * Lets the user pick one book or doctor name and hands the choice back to the caller. The
 * "record_type" extra picks the query (1 for books, 3 for doctors) and the column to show, and a
 * SimpleCursorAdapter binds that column into R.id.txtListItem of each row. A tap puts the name,
 * keyed by that column name, and the row's _id into the result with result code 1, then finishes.
 */
package prb.pkg;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ListViewActivity extends ListActivity {
	String strRecordType;
	String selectedItem = "";
	String recordTypeCaption = "";
	int recordType = 0; 
	
	Cursor cr;
	
	String[] names_array; //columns to bind
	int[] to_array; //columns to bind to
	
	PRBDbAdapter mDbHelper = new PRBDbAdapter(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		recordType = getIntent().getExtras().getInt("record_type");
		//recordTypeCaption is only used for showing the title bar
		recordTypeCaption = getIntent().getExtras().getString("record_type_caption");
		setTitle(getText(R.string.app_name) + " : select " + recordTypeCaption + " name");
		
		mDbHelper.open();
		// Only types 1 and 3 run a query and set the binding arrays.
		switch(recordType) {
			case 1: {
				cr = mDbHelper.fetch_all_books();
				
				if (cr != null)
				{
					cr.moveToFirst();
					startManagingCursor(cr);
				}
				else
					return;
				
				names_array = new String[] {"book_name"};
				to_array = new int[] { R.id.txtListItem };
				// strRecordType also serves as the result key, so the caller reads the name under
				// "book_name" or "doctor_name".
				strRecordType = "book_name";
				
				break;
			}
			
			case 3: {
				cr = mDbHelper.fetch_all_doctors();
				
				if (cr != null)
				{
					cr.moveToFirst();
					startManagingCursor(cr);
				}
				else
					return;

				
				names_array = new String[] {"doctor_name"};
				to_array = new int[] { R.id.txtListItem };
				strRecordType = "doctor_name";
			
				break;
			}
			
		}
		
		// Now create a cursor adapter and set it to display using our row
		SimpleCursorAdapter names_list = 
			new SimpleCursorAdapter(this, R.layout.list_item, cr, names_array, to_array);
		
		setListAdapter(names_list);
		
		ListView lv = getListView();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				selectedItem = (String)((TextView)view).getText();//returns texts from selected list item
				
				Bundle bundle = new Bundle();
				bundle.putString(strRecordType, selectedItem);
				// Moving the cursor to the tapped position reads the _id of the same row the
				// adapter drew.
				cr.moveToPosition(position);
				
				bundle.putLong("_id", cr.getLong(cr.getColumnIndex("_id"))); //gives row id from database (value)

				Intent i = new Intent();
		         i.putExtras(bundle); 
		         // The caller must test for result code 1, not RESULT_OK.
		         setResult(1, i);
		         finish();
				
			}
			
			 
		});
		      

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the cursor from onCreate and then the helper.
		cr.close();
		mDbHelper.close();
	}
	
}
