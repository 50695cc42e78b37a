/*
 * Records a baby's weight, size, date and optional image, either as a new row for "baby_id" or as
 * an update of "record_id" when "action_type" is "EDIT". onCreate labels the fields with the units
 * from the settings row. In edit mode it also loads the passed values, parses "record_date" as
 * year-month-day, and shows the image only if MediaStore still has a row for its path. Images come
 * from ShowImagesActivity through onActivityResult. Saving needs non-blank weight and size and a
 * date inside the book's LMP-to-delivery span, counted in whole months, and then writes through
 * mDbHelper and finishes.
 */
package prb.pkg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class NewBabyRecordActivity extends Activity {
	ImageView imgBabyImage;
	Button btnDeleteImage;
	DatePicker dtpRecordDate;
	EditText edtBabyWeight;   
    EditText edtBabySize;
    
	int intDialogID;
	
	private static final int DIALOG_EMPTY_WEIGHT = 1;
	private static final int DIALOG_EMPTY_SIZE = 2;
	private static final int DIALOG_INVALID_RECORD_DATE = 3;

	private PRBDbAdapter mDbHelper = new PRBDbAdapter(this);
	
	/**
	 * An empty path means no image; the delete button resets it to this.
	 */
	String imagePath = "";
	long lngBookId = -1;
	/**
	 * Stays -1 unless edit mode sets it from the "record_id" extra.
	 */
	long lngRecordId = -1;
	String actionType = "";
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnOk:
    			removeDialog(intDialogID);
    			break;
    			
    		case R.id.btnLoadImage:
    			showGalleryActivity();
    			break;
    			
    		case R.id.btnDeleteImage:
    			// With the image and path cleared there is nothing left to delete, so the button
    			// is disabled.
    			imgBabyImage.setImageBitmap(null);
    			imagePath = "";
    			btnDeleteImage.setEnabled(false);
    			break;
    			
    		case R.id.btnSaveRecord:
    			saveBabyRecord();
    			break;
			
			}
			
        }
        
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_baby_record);
		
		TextView txtBabyName = (TextView)findViewById(R.id.txtBabyName);
		txtBabyName.setText(getIntent().getExtras().getString("baby_name"));
		
		dtpRecordDate = (DatePicker)findViewById(R.id.dtpRecordDate);
		
		mDbHelper.open();
		
		imgBabyImage = (ImageView)findViewById(R.id.imgBabyImage);
		imgBabyImage.setOnClickListener(clickListener);
		
		Button btnSaveRecord = (Button)findViewById(R.id.btnSaveRecord);
		btnSaveRecord.setOnClickListener(clickListener);
		
		Button btnLoadImage = (Button)findViewById(R.id.btnLoadImage);
		btnLoadImage.setOnClickListener(clickListener);
		
		btnDeleteImage = (Button)findViewById(R.id.btnDeleteImage);
		btnDeleteImage.setOnClickListener(clickListener);
		btnDeleteImage.setEnabled(false);
		
		edtBabyWeight = (EditText)findViewById(R.id.edtWeight);
		edtBabySize = (EditText)findViewById(R.id.edtLength);
		
		lngBookId = getIntent().getExtras().getLong("book_id");
		actionType = getIntent().getExtras().getString("action_type");

		TextView lblBabySize = (TextView)findViewById(R.id.lblSize);
		TextView lblBabyWeight = (TextView)findViewById(R.id.lblWeight);
		
		// Only the first settings row is read, for the size and weight unit captions.
		Cursor cr = mDbHelper.fetch_settings();

		if (cr != null)
		{
			cr.moveToFirst();
			lblBabySize.setText(getString(R.string.caption_baby_size) + " (" + cr.getString(cr.getColumnIndex("size_unit")) + ") :");
            lblBabyWeight.setText(getString(R.string.caption_baby_weight) + " (" + cr.getString(cr.getColumnIndex("weight_unit")) + ") :");
		}
		cr.close();
		
		if (actionType.contentEquals("EDIT"))
		{
			lngRecordId = getIntent().getExtras().getLong("record_id");
			edtBabySize.setText(getIntent().getExtras().getString("baby_size"));
			edtBabyWeight.setText(getIntent().getExtras().getString("baby_weight"));
			
			String[] recordDate = getIntent().getExtras().getString("record_date").split("-");
			// DatePicker months are zero-based, so a stored month of 5 is passed as 4.
			dtpRecordDate.updateDate(Integer.parseInt(recordDate[0]), Integer.parseInt(recordDate[1])-1, Integer.parseInt(recordDate[2]));
			
			imagePath = getIntent().getExtras().getString("image_path");
			
			String[] proj = { MediaStore.Images.Media.DATA };
			// Looks up MediaStore rows whose DATA column equals the saved path. A count above zero
			// means the image is still indexed and can be shown.
			Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				proj, MediaStore.Images.Media.DATA + " = ?", new String[] {imagePath}, null);
			
			if(cursor.getCount() > 0)
			{
				imgBabyImage.setImageURI(Uri.parse(imagePath));
				btnDeleteImage.setEnabled(true);
			} else
			{
				imgBabyImage.setImageBitmap(null);
				btnDeleteImage.setEnabled(false);
			}
			
			// The cursor came from managedQuery, so the activity stops managing it before it is
			// closed here.
			stopManagingCursor(cursor);
			cursor.close();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
	
	private void saveBabyRecord()
	{
		if (edtBabyWeight.getText().toString().trim().length() == 0)
        {
        	intDialogID = DIALOG_EMPTY_WEIGHT;
        	showDialog(intDialogID);
        
        } else if (edtBabySize.getText().toString().trim().length() == 0)
        {
        	intDialogID = DIALOG_EMPTY_SIZE;
        	showDialog(intDialogID);
        
        } else
        {
        	//checking record date between delivery and LMP date
        	
        	Cursor crecord = mDbHelper.fetch_book(lngBookId);
        	String[] strLMPDate;
        	String[] strDeliveryDate;
        	// Stays 0 if the book has no row, so the date check then passes.
        	long lngDateCheck = 0;
        	
        	if (crecord != null)
        	{
        		if (crecord.getCount() > 0)
        		{
	        		crecord.moveToFirst();
	        		
					strLMPDate = crecord.getString(crecord.getColumnIndex("lmp_date")).split("-");
	        		strDeliveryDate = crecord.getString(crecord.getColumnIndex("delivery_date")).split("-");
	        		
	        		// Months from the record month to the delivery month, with days ignored. If
	        		// delivery is month 3 of year Y and the record is month 11 of year Y-1, then
	        		// (1)*12 - 11 + 3 = 4. The same month gives 0, which skips the LMP check below
	        		// and passes.
	        		lngDateCheck = (Integer.parseInt(strDeliveryDate[0])-dtpRecordDate.getYear())*12 - (dtpRecordDate.getMonth()+1) + 
	        				Integer.parseInt(strDeliveryDate[1]);
	        		
	        		// A negative value here means the record is after the delivery month; it is
	        		// left unchanged and fails below.
	        		if (lngDateCheck > 0)
	        		{
	        			// Months from the LMP month to the record month. If LMP is month 8 of year
	        			// Y and the record is month 6 of year Y, then 0*12 - 8 + 6 = -2, which
	        			// fails; the LMP month itself gives 0 and passes.
	        			lngDateCheck = (dtpRecordDate.getYear()-Integer.parseInt(strLMPDate[0]))*12 - Integer.parseInt(strLMPDate[1]) +
	            		(dtpRecordDate.getMonth()+1);
	        		}
	        		
        		}
        	}
        	
        	crecord.close();
        	
        	// A negative result from either step rejects the date.
        	if (lngDateCheck < 0)
        	{
        		intDialogID = DIALOG_INVALID_RECORD_DATE;
            	showDialog(intDialogID);
        	} else
        	{
	        	// Builds a zero-padded year-month-day string, the same form that onCreate splits
	        	// on "-" for editing.
	        	String recordDate = dtpRecordDate.getYear() + "-" + 
					String.format("%02d", (dtpRecordDate.getMonth()+1)) + "-" + String.format("%02d", dtpRecordDate.getDayOfMonth());
	        	
	        	if (actionType.contentEquals("EDIT"))
	        	{
	        		mDbHelper.update_baby_record(lngRecordId, recordDate, Double.parseDouble(edtBabyWeight.getText().toString()), Double.parseDouble(edtBabySize.getText().toString()),
	    	    			imagePath);
	        	} else
	        	{
	        		// A new record is attached to the baby given by the "baby_id" extra.
	        		mDbHelper.create_baby_record(recordDate, Double.parseDouble(edtBabyWeight.getText().toString()), Double.parseDouble(edtBabySize.getText().toString()),
	        			getIntent().getExtras().getLong("baby_id"), imagePath);
	        	}
	        	
	    		finish();
        	}
        }
	}

	private void showGalleryActivity()
	{
		Intent i = new Intent(this, ShowImagesActivity.class);

    	// Request code 1 is the case that onActivityResult handles.
    	startActivityForResult(i, 1);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        case 1:{
             // Result code 1 means an image was picked, and its path arrives under "imagepath".
             if (resultCode == 1)
            {
            	imagePath = data.getStringExtra("imagepath");
        		imgBabyImage.setImageURI(Uri.parse(imagePath));
        		btnDeleteImage.setEnabled(true);
            }
            break;
        }
        
        }
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null; 
		
		switch(id) {
		case DIALOG_EMPTY_WEIGHT:
			dialog = prb_functions.createNoticeDialog(this, "Please enter baby weight.", clickListener);
			break;
		case DIALOG_EMPTY_SIZE:
			dialog = prb_functions.createNoticeDialog(this, "Please enter baby size.", clickListener);
			break;
		case DIALOG_INVALID_RECORD_DATE:
			dialog = prb_functions.createNoticeDialog(this, "Record date must be between LMP date and delivery date.", clickListener);
			break;
		}

		return dialog;
	}
}
