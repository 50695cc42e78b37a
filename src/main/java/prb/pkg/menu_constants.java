/*
 * Collects the integer item ids that activities use when adding options-menu entries and matching
 * them in onOptionsItemSelected, grouped by the screen that uses them.
 */
package prb.pkg;

public class menu_constants {

	//Activity menu constants
	public static final int ADD_BABY_NAME=1;
	public static final int ADD_BABY_RECORD=2;
	public static final int DELETE_BABY_RECORD=3;
	public static final int DELETE_BOOK=4;
	public static final int VIEW_GRAPH=5;
	public static final int VIEW_BABY_RECORDS=6;
	public static final int REMOVE_BABY_NAME=7;
	public static final int EDIT_BOOK=8;
	public static final int EDIT_BABY_NAME=9;
	public static final int EDIT_BABY_RECORD=10;
	public static final int ADD_KICK_COUNT=11;
	public static final int ADD=12;
	public static final int VIEW=13;

	//	Kick record activity
	public static final int VIEW_KICK_RECORDS=14;
	
	//	Consultation record activity
	public static final int ADD_CONSULTATION_RECORD=15;	
	/**
	 * Each value from 1 to 22 is distinct, so a switch over item ids can tell any two apart; a new
	 * entry needs an unused number.
	 */
	public static final int DELETE_CONSULTATION_RECORD=16;	
	public static final int EDIT_CONSULTATION_RECORD=17;
	public static final int VIEW_CONSULTATION_RECORDS=18;	
	
	//Doctors Activity
	public static final int ADD_DOCTOR=19;
	public static final int EDIT_DOCTOR=20;
	public static final int DELETE_DOCTOR=21;
	public static final int VIEW_DOCTOR=22;
}
