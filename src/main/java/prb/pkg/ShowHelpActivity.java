/*
 * Shows a fixed list of help topics where tapping a title expands or collapses the text under it.
 * HelpListAdapter holds three parallel arrays indexed by position: titles, texts and one expanded
 * flag per topic. onListItemClick flips a flag through toggle, which tells the list to redraw.
 * getView then builds or refreshes a HelpView, whose second TextView is shown or hidden from that
 * flag.
 */
package prb.pkg;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ShowHelpActivity extends ListActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setListAdapter(new HelpListAdapter(this));
		}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		((HelpListAdapter) getListAdapter()).toggle(position);
		
	}

	/**
	 * A vertical pair of text views, with the title on top and the body below it.
	 */
	private class HelpView extends LinearLayout{

		private TextView mTitle;
		private TextView mDialogue;

		
		public HelpView(Context context, String title, String dialogue, boolean expanded){
			
			super(context);
			
			this.setOrientation(VERTICAL);
			
			mTitle = new TextView(context);
			mTitle.setText(title);
			addView(mTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			mDialogue = new TextView(context);
			mDialogue.setText(dialogue);
			addView(mDialogue, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT
					, LayoutParams.WRAP_CONTENT));

			// GONE rather than INVISIBLE, so a collapsed entry takes only the title's height.
			mDialogue.setVisibility((expanded) ? VISIBLE : GONE);
			
		}
		
		public void setTitle(String title){
			mTitle.setText(title);
		}
		
		public void setDialogue(String words){
			mDialogue.setText(words);
		}
		
		public void setExpanded(boolean expanded){
			mDialogue.setVisibility((expanded) ? VISIBLE : GONE);
		}
	}
	
	private class HelpListAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * mTitles, mDialogue and mExpanded must keep the same length (eight each) and the same
		 * order. getView indexes all three with one position, while getCount reads only mTitles,
		 * so a shorter array would throw for the last rows.
		 */
		private String[] mTitles = {
				"Intro to PRB", 
				"How to create a book", 
				"How to add a baby", 
				"How to add records about my baby",
				"How to add doctors",
				"How to add records of visit to a doctor",
				"How to change settings",
				"Where can I get support for PRB"
				};

		private String[] mDialogue = {
				"Using PRB2.0 you can keep a record of Ultrasound details, Kick count, List of doctors and " +
				"details of visits to the doctors. You can create upto: \n* 4 record books \n* 4 babies in each record book " +
				"\n* For each baby you can keep a record of 250 kick counts and 10 ultrasound records \n* You can make a list of 10 doctors " +
				"\n* And in each book you can keep a record of 50 consultation visits." ,
				"To create a book: on the launching screen of your licensed application, click on 'Create a new record book'. " +
				"Give your book a name, enter your LMP date and expected delivery date (as suggested by your doctor). " +
				"Click on 'Save record book' to create the book.\nTo edit the book:" +
				" on the main screen of your click on 'Open my Current book', select the book to open. Click on Menu key of your phone, and select 'Edit book'." ,
				"To add a baby: open the book in which you want to add the baby name. Click on 'View baby records' and then click on 'Add baby name'. " +
				"Once you have added a baby name, the 'Add baby name' button is no more visible on the screen. To add more baby names, " +
				"click on Menu button of your phone and then select the Add option." ,
				"To add the details of an ultrasound record: open the book of your choice, click on 'View baby records' to see the list of babies," +
				" select a baby and click on 'Add ultrasound record'. Specify the date of record, size and weight of the baby and click 'Save record' to save the record. " +
				"To change the metric of size and weight, refer to Settings section of this help.\n" +
				"To view ultrasound records: select the baby and then click on 'View ultrasound records. These records are sorted in descending record date order.\n" +
				"To add details of kick count: select the baby and from menu options, click on 'Add kick count'." ,
				"To add a doctor: on the main screen of PRB2.0, click on 'Doctors list' and then click on 'Add doctor'. " +
				"Enter all the relevant details and click on 'Save record'." ,
				"To add consultation details: open the book in which you want to make and entry and click on Menu key of your phone. " +
				"Select 'Add consultation records' to add a new record." ,
				"To change settings: on the main screen of PRB2.0, click on 'Settings'. Change the settings of weight and size " +
				"and then click on 'Save'." ,
				"Support: for further support drop an email to help@helpdesk.example"
				};

		// assign false to all items (nothing is expanded for the moment)
		private boolean[] mExpanded = new boolean[] { false, false, false, false, false, false, 
														false, false };

		
		
		public HelpListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Object getItem(int position) {
			// Positions serve as both item and id; no item objects are kept.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HelpView helpView;
			
			// A new HelpView is made only when the list has no row to recycle. A recycled row gets
			// its title, text and open state all reset, or it would keep the previous topic's text
			// and state.
			if (convertView == null) {
				helpView = new HelpView(mContext, mTitles[position], mDialogue[position], mExpanded[position]);
			}else {
				helpView = (HelpView) convertView;
				helpView.setTitle(mTitles[position]);
				helpView.setDialogue(mDialogue[position]);
				helpView.setExpanded(mExpanded[position]);
			}
			
			return helpView;
		}

		public void toggle(int position) {
			// Example: tapping the third row flips mExpanded[2] from false to true, and
			// notifyDataSetChanged makes getView show that row's text.
			mExpanded[position] = !mExpanded[position];
			notifyDataSetChanged();
		}
	}


}
