/*
 * Stores pregnancy books in one SQLite database, along with the babies named in each book, their
 * size, weight and kick records, doctor visits, doctors and a single row of unit settings. A
 * caller builds the adapter with a Context and must call open() first, since that sets the shared
 * mDb handle every other method uses, then close() when done. Books own baby names and
 * consultation records through book_id, and baby names own size/weight and kick records through
 * baby_id. The delete methods walk that chain child-first inside a transaction. The fetch methods
 * return open Cursors for the caller to close, while the check_ methods close their own cursor and
 * return an id or -1.
 */
package prb.pkg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Instances hold no database until open() runs, so every data method depends on open() having been
 * called first.
 */
public class PRBDbAdapter {

	//constants 
	private static final String DATABASE_NAME = "prbdata";
	/**
	 * Raising this number makes DatabaseHelper.onUpgrade run on the next open, which drops and
	 * recreates every table.
	 */
	private static final int DATABASE_VERSION = 3;
	private final Context mCtx;   
	/**
	 * Replaced on each open(); close() goes through it, so close() before open() throws on the
	 * null field.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * The one writable handle that all queries, inserts, updates and transactions below share;
	 * only open() assigns it.
	 */
	private SQLiteDatabase mDb;
	
	public PRBDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
	
	//open the writable database
	public PRBDbAdapter open() throws SQLException {
		 // getWritableDatabase makes the helper run onCreate when the file is new, or onUpgrade
		 // when its stored version is below DATABASE_VERSION. It throws SQLException if the
		 // database cannot be opened.
		 mDbHelper = new DatabaseHelper(mCtx);
         mDb = mDbHelper.getWritableDatabase();
         // Returning this lets a caller chain construction and opening, as in new
         // PRBDbAdapter(ctx).open().
         return this;
     }
	
	public void close() {
		mDbHelper.close();
    }

	/**
	 * tableName is placed into the SQL text as-is, so it must be the name of an existing table
	 * such as prb_books.
	 */
	public long get_record_count(String tableName){
		long lngRecordCount = 0; 
		Cursor cr =  mDb.rawQuery("Select count(*) as recordcount from " + tableName, null);
		if (cr != null){
			// count(*) yields exactly one row even for an empty table, so the first row always
			// exists and an empty table gives 0.
			cr.moveToFirst();
			lngRecordCount = cr.getLong(cr.getColumnIndex("recordcount"));
		}
		cr.close();
		return lngRecordCount;
	}
	
	//Create a new prb_book using book name LMP date and Delivery date 
    public long create_book(String bookName, String LMPDate,String deliveryDate ) {
        // insert returns the new book_id, or -1 on failure. book_name is UNIQUE and lmp_date is
        // NOT NULL in the schema, so a repeated name or a null LMP date gives -1 rather than an
        // exception.
        ContentValues initialValues = new ContentValues();
        initialValues.put("book_name", bookName);
        initialValues.put("lmp_date", LMPDate);
        initialValues.put("delivery_date",  deliveryDate);

        return mDb.insert("prb_books", null, initialValues);
    }
    
    //Delete the book with given id together with its baby names, baby and kick records and
    //consultation records
    public boolean delete_book(long bookId) {
    	boolean status;
    	
    	// The deletes commit together or not at all; any exception rolls everything back and
    	// the method returns false instead of throwing.
    	mDb.beginTransaction();
    	try{
    		//delete prb_baby_records for that book from prb_baby_records
	    	String sql = "delete from prb_baby_records where baby_id in " +
			    		 "(select baby_id from prb_baby_names where book_id = " 
			    		 + bookId + ")";
	    	// Baby records and kick records are found through a subquery on prb_baby_names. Both
	    	// deletes must run before the baby names are removed, or the subquery finds nothing
	    	// and those rows stay behind.
	    	mDb.execSQL(sql);
	    	mDb.execSQL("delete from prb_kick_records where baby_id in " +
	    			"(select baby_id from prb_baby_names where book_id = ?)", new Object[]{bookId});
	    	// Consultation records hang directly off book_id, so they need no subquery.
	    	mDb.delete("prb_consultation_records", "book_id = ?", new String[]{String.valueOf(bookId)});
	    	
	        //delete baby names related to the book from prb_baby_names
    		mDb.delete("prb_baby_names", "book_id = ?", new String[]{String.valueOf(bookId)});
    		
    		//delete book from prb_book
    		mDb.delete("prb_books", "book_id = ?", new String[]{String.valueOf(bookId)});	    			
    		
    		// Marks the transaction to commit at endTransaction; if any delete above throws, this
    		// line is skipped and all deletes roll back.
    		mDb.setTransactionSuccessful();
    		status = true;
    	} catch(Exception e){
    		status = false;
    	} finally{
    		mDb.endTransaction();
    	}
    	return status;
    }

    //Return a Cursor over the list of all books in the database
    public Cursor fetch_all_books() {
        // Aliasing book_id as _id gives the cursor the _id column that Android's CursorAdapter
        // requires; rows come sorted by name.
        return mDb.rawQuery("Select book_id as _id, book_name from prb_books order by book_name",null);
    }

    //returns specified book
    public Cursor fetch_book(long bookId) throws SQLException {

        // The second column string holds three names joined by commas, which SQLite reads as three
        // columns. At most one row returns because book_id is the primary key.
        return mDb.query(true, "prb_books", new String[] {"book_id","book_name, lmp_date, delivery_date"}, 
                		"book_id = " + bookId, null,
                        null, null, null, null);

    }

    public boolean update_book(long bookId, String bookName, String LMPDate, String deliveryDate) {
    	ContentValues args = new ContentValues();
        args.put("book_name", bookName);
        args.put("lmp_date", LMPDate);
        args.put("delivery_date", deliveryDate);
        // True when at least one row changed, so an unknown bookId gives false.
        return mDb.update("prb_books", args, "book_id = ?", new String[]{String.valueOf(bookId)}) > 0;
    }

    /**
     * Matches the exact stored name, case-sensitive under SQLite's default collation, and returns
     * book_id or -1. Because book_name is UNIQUE, at most one row can match.
     */
    public long check_book_name(String bookName) throws SQLException {
        
    	long lngBookId= -1;
    	Cursor cr =  mDb.query(true, "prb_books", new String[] {"book_id"}, "book_name = ?", new String[] {bookName}, null, null, null, null);

    	// getCount() > 0 keeps moveToFirst and getLong from reading an empty cursor, which is how
    	// the -1 default survives a miss.
    	if (cr != null && cr.getCount() > 0){
    		cr.moveToFirst();
    		lngBookId = cr.getLong(cr.getColumnIndex("book_id"));    		
    	} 
    	cr.close();
    	return lngBookId;
    }
    
    /**
     * Works like check_book_name but is scoped to one book, so two books may each hold a baby with
     * the same name. Returns baby_id or -1.
     */
    public long check_baby_name(String babyName, long lngBookId) throws SQLException {
        
    	long lngBabyId= -1;
    	Cursor cr =  mDb.rawQuery("Select baby_id from prb_baby_names where baby_name = ? and book_id = ?",new String[] {babyName, String.valueOf(lngBookId)});
    	if (cr != null && cr.getCount() > 0){
    		cr.moveToFirst();
    		lngBabyId = cr.getLong(cr.getColumnIndex("baby_id"));    		
    	} 
    	cr.close();
    	return lngBabyId;
    }
    
    /**
     * True only when the baby_id exists and its row was rewritten.
     */
    public boolean update_baby_name(long babyId, String babyName){
    	ContentValues args = new ContentValues();
        args.put("baby_name", babyName);
    	return mDb.update("prb_baby_names", args, "baby_id = ?", new String[]{String.valueOf(babyId)}) > 0; 
    }
    
    //######### Babe Names Part Starts Here
    public Cursor fetch_baby_names(long lngBookID) {
        // baby_id is aliased as _id for adapter binding; names are listed alphabetically within
        // the given book.
        return mDb.rawQuery("Select baby_id as _id, baby_name from prb_baby_names where book_id = ? order by baby_name",new String[] {String.valueOf(lngBookID)});
    }

    public long create_baby_name(String babyName, long bookId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("baby_name", babyName);
        initialValues.put("book_id", bookId);

        // Returns the new baby_id or -1; book_id is not checked against prb_books here.
        return mDb.insert("prb_baby_names", null, initialValues);
    }

    public boolean delete_baby_name(long babyID) {
    	boolean status;
    	// Records go first, then the name, in one transaction, so a failure leaves the tables
    	// unchanged and returns false.
    	mDb.beginTransaction();
    	try{
    		//delete baby records and kick records attached with baby name
    		mDb.delete("prb_baby_records","baby_id = ?", new String[]{String.valueOf(babyID)});
    		mDb.delete("prb_kick_records","baby_id = ?", new String[]{String.valueOf(babyID)});
    		
    		//delete baby name from baby name
    		mDb.delete("prb_baby_names","baby_id = ?", new String[]{String.valueOf(babyID)});
    		mDb.setTransactionSuccessful();
    		status = true;
    	} catch(Exception e){
    		status = false;
    	} finally{
    		mDb.endTransaction();
    	}
    	return status;
    }
    
    //######### Baby Names Part Ends Here
    //######### Baby Records Part Starts Here
    
    public long create_baby_record( String recordDate, double babyWeight, double babySize, long babyId, String imagePath) {
        // record_date is stored as the text given. fetch_baby_records sorts it as text, so dates
        // need a sortable form such as yyyy-MM-dd for newest-first order to hold.
        ContentValues initialValues = new ContentValues();
        initialValues.put("baby_id", babyId);
        initialValues.put("baby_weight", babyWeight);
        initialValues.put("baby_size", babySize);
        initialValues.put("record_date", recordDate);
        initialValues.put("image_path", imagePath);

        return mDb.insert("prb_baby_records", null, initialValues);
    }

    /**
     * Returns the number of rows changed, 0 or 1 since record_id is the primary key; baby_id is
     * left unchanged.
     */
    public long update_baby_record( Long recordId, String recordDate, double babyWeight, double babySize, String imagePath) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("baby_weight", babyWeight);
        initialValues.put("baby_size", babySize);
        initialValues.put("record_date", recordDate);
        initialValues.put("image_path", imagePath);

        return mDb.update("prb_baby_records", initialValues, "record_id = ?", new String[]{String.valueOf(recordId)});
    }
    
    public Cursor fetch_baby_records(Long babyId) {
        
    	 // babyId is a boxed Long, so a null argument throws NullPointerException here before any
    	 // query runs.
    	 String[] arguments = {babyId.toString()};
    	 String sql = "Select baby_id, record_id, baby_weight, baby_size, record_date, image_path" +
	    	 		" from prb_baby_records where baby_id=? order by record_date desc" ; 
    	 
    	 return mDb.rawQuery(sql,arguments);

    }

    public boolean delete_baby_record(long recordId) {
    	String[] arguments = {String.valueOf(recordId)};
        // True when a row with that record_id was removed.
        return mDb.delete("prb_baby_records", "record_id =?", arguments) > 0;
    }
    //######### Baby Record Part Ends Here
    
    //######### Kick Records Part Starts Here
    public long create_kick_record( String kickDate, int kickCount, String kickTime, long babyId)
    {
    	// Returns the new record_id, or -1 if the insert fails.
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("baby_id", babyId);
    	initialValues.put("kick_date", kickDate);
    	initialValues.put("kick_count", kickCount);
    	initialValues.put("kick_time", kickTime);    	

    	return mDb.insert("prb_kick_records", null, initialValues);
    }
    
    public long update_kick_record( Long recordId, String kickDate, int kickCount, String kickTime)
    {
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("kick_count", kickCount);
    	initialValues.put("kick_time", kickTime);
    	initialValues.put("kick_date", kickDate);
    	
    	// Returns rows changed; the owning baby_id cannot be moved by this update.
    	return mDb.update("prb_kick_records", initialValues, "record_id = ?", new String[]{String.valueOf(recordId)});
    }
    
    public Cursor fetch_kick_records(Long babyId) {
        
   	 String[] arguments = {babyId.toString()};
   	 // Newest first: ordered by date, then by time within the same date, both compared as stored
   	 // text.
   	 String sql = "Select baby_id, record_id, kick_count, kick_date, kick_time" +
	    	 		" from prb_kick_records where baby_id=? order by kick_date desc, kick_time desc" ; 
   	 
   	 return mDb.rawQuery(sql,arguments);

   }

   public boolean delete_kick_record(long recordId) {
   	String[] arguments = {String.valueOf(recordId)};
       return mDb.delete("prb_kick_records", "record_id =?", arguments) > 0;
   }
   //Kick Record Part Ends Here
   
   //replaces the stored settings with the given units
   public long save_settings(String sizeUnit, String weightUnit){
		// Holds the new row id. Exceptions are not caught here, so they propagate to the caller
		// after endTransaction rolls back.
		long result = 0;
		mDb.beginTransaction();
		try{
			
			// Clearing the table first keeps prb_settings at a single row. Since the delete and
			// insert commit together, a failed insert leaves the old row in place instead of an
			// empty table.
			mDb.delete("prb_settings", null, null);
		   
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("size_unit", sizeUnit);
	        initialValues.put("weight_unit", weightUnit);
	
	        result = mDb.insert("prb_settings", null, initialValues);
			mDb.setTransactionSuccessful();
		}finally{
    		mDb.endTransaction();
    	}
        return result;
	}
  
   public Cursor fetch_settings() {
	   // The single column string names two columns; onCreate seeds one row and save_settings
	   // replaces it, so one row is expected.
	   return mDb.query("prb_settings", new String[]{"size_unit, weight_unit"}, null, null, null, null, null);
   } 
   
    //Consultation record part starts here
    public long create_consultation_record(long bookId, String visitDate, String visitTime, long doctorId, String advice, String nextVisitDate, String nextVisitTime)
    {
    	// doctor_id should name a row in prb_doctors: fetch_consultation_records joins on it, so a
    	// record without a matching doctor is not listed.
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("book_id", bookId);
    	initialValues.put("visit_date", visitDate);
    	initialValues.put("visit_time", visitTime);
    	initialValues.put("doctor_id", doctorId);
    	initialValues.put("next_visit_date", nextVisitDate);
    	initialValues.put("next_visit_time", nextVisitTime);
    	initialValues.put("advice", advice);

    	return mDb.insert("prb_consultation_records", null, initialValues);
    }
    
    public long update_consultation_record(long recordId, String visitDate, String visitTime, long doctorId, String advice, String nextVisitDate, String nextVisitTime)
    {
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("visit_date", visitDate);
    	initialValues.put("visit_time", visitTime);
    	initialValues.put("doctor_id", doctorId);
    	initialValues.put("next_visit_date", nextVisitDate);
    	initialValues.put("next_visit_time", nextVisitTime);
    	initialValues.put("advice", advice);

    	
    	// Returns rows changed; book_id is fixed at creation and not updated here.
    	return mDb.update("prb_consultation_records", initialValues, "record_id = ?", new String[]{String.valueOf(recordId)});
    }
    
    public Cursor fetch_consultation_records(Long bookId) {
        
   	 String[] arguments = {bookId.toString()};
   	 // The inner join with prb_doctors supplies doctor_name, so only records whose doctor_id
   	 // matches a doctor row come back.
   	 String sql = "Select a.record_id, a.book_id, a.doctor_id, b.doctor_name, a.visit_date, " +
		"a.visit_time, a.advice, a.next_visit_date, a.next_visit_time " +
		"from prb_consultation_records a, prb_doctors b " +
		"where a.doctor_id = b.doctor_id and a.book_id=? order by visit_date desc, visit_time desc"; 
   	 
   	 return mDb.rawQuery(sql,arguments);

   }

    public boolean delete_consultation_record(long recordId) {
   	String[] arguments = {String.valueOf(recordId)};
       return mDb.delete("prb_consultation_records", "record_id =?", arguments) > 0;
    }
    //Consultation Record Part Ends Here

    
    // doctor details part starts
    
    public Cursor fetch_all_doctors() {
        // _id alias for adapter binding, sorted by doctor name.
        return mDb.rawQuery("Select doctor_id as _id, doctor_name from prb_doctors order by doctor_name",null);
    }
    
    public Cursor fetch_doctor_details(long lngDoctorId){
    	// Select * returns every doctor column; at most one row, since doctor_id is the primary
    	// key.
    	return mDb.rawQuery("Select * from prb_doctors where doctor_id = ?",new String[]{String.valueOf(lngDoctorId)});
    }
	// check whether a doctor record exists; returns its id or -1
	public long check_doctor_name(String doctorName) throws SQLException {
	
		long lngDoctorId= -1;
		Cursor cr =  mDb.rawQuery("Select doctor_id from prb_doctors where doctor_name = ?",new String[] {doctorName});
		// doctor_name is UNIQUE, so at most one row can match the name.
		if (cr != null && cr.getCount() > 0){
			cr.moveToFirst();
			lngDoctorId = cr.getLong(cr.getColumnIndex("doctor_id"));    		
		} 
		cr.close();
		return lngDoctorId;
	}
	
	// create doctor record
	public long create_doctor_record(String doctorName, String mobileNumber, String emailId, String clinicNumber, String clinicAddress, String homeAddress, String doctorNote, String clinicDayTime)
	{
		// Returns the new doctor_id, or -1 when insert fails, for example on a duplicate
		// doctor_name or a null clinic_address, which the schema rejects.
		ContentValues initialValues = new ContentValues();
		initialValues.put("doctor_name", doctorName);
		initialValues.put("mobile_number", mobileNumber);
		initialValues.put("email_id", emailId);
		initialValues.put("clinic_number", clinicNumber);
		initialValues.put("clinic_address", clinicAddress);
		initialValues.put("home_address", homeAddress);
		initialValues.put("doctor_note", doctorNote);
		initialValues.put("clinic_day_time", clinicDayTime);
		
		return mDb.insert("prb_doctors", null, initialValues);
	}
	
	// update existing doctor record
	public long update_doctor_record(long lngDoctorId, String doctorName, String mobileNumber, String emailId, String clinicNumber, String clinicAddress, String homeAddress, String doctorNote, String clinicDayTime)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("doctor_name", doctorName);
		initialValues.put("mobile_number", mobileNumber);
		initialValues.put("email_id", emailId);
		initialValues.put("clinic_number", clinicNumber);
		initialValues.put("clinic_address", clinicAddress);
		initialValues.put("home_address", homeAddress);
		initialValues.put("doctor_note", doctorNote);
		initialValues.put("clinic_day_time", clinicDayTime);
		
		// Returns rows changed. Unlike insert, update does not swallow constraint errors, so
		// renaming to another doctor's name throws SQLiteConstraintException.
		return mDb.update("prb_doctors", initialValues, "doctor_id = ?", new String[]{String.valueOf(lngDoctorId)});
	}
	
	// delete doctor
	public long delete_doctor_record(long doctorId) 
	{
		// Returns rows deleted. Consultation records that point at this doctor stay in their table
		// but drop out of fetch_consultation_records because of its join.
		return mDb.delete("prb_doctors", "doctor_id = ?", new String[]{String.valueOf(doctorId)});
	}
	
	// doctor details part ends
	
	   //Data Base creator performed on 1st time create
	  private static class DatabaseHelper extends SQLiteOpenHelper {

		  /**
		   * Binds the helper to the prbdata file and DATABASE_VERSION, which decide whether
		   * onCreate or onUpgrade runs.
		   */
		  DatabaseHelper(Context context) {
	            super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        }

	        /**
	         * Runs only when the database file does not yet exist. The tables are linked by plain
	         * integer columns without foreign keys, which is why the adapter's delete methods
	         * remove child rows themselves.
	         */
	        @Override
	        public void onCreate(SQLiteDatabase db) {

	            // create_date in every table fills itself from CURRENT_DATE, so none of the insert
	            // methods set it.
	            db.execSQL("CREATE TABLE prb_books (book_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
	            		   "book_name VARCHAR NOT NULL UNIQUE, " +
	            		   "lmp_date DATETIME NOT NULL , " +
	            		   "delivery_date DATETIME, " +
	            		   "create_date DATETIME NOT NULL DEFAULT CURRENT_DATE)");
            
	            db.execSQL("CREATE TABLE prb_baby_names (baby_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
	            		   "book_id INTEGER NOT NULL, " +
	            		   "baby_name VARCHAR NOT NULL, " +
	            		   " create_date DATETIME NOT NULL  DEFAULT CURRENT_DATE)");
            
	            db.execSQL("CREATE TABLE prb_baby_records (baby_id INTEGER NOT NULL " +
	            		   ", record_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL " +
	            		   ", baby_weight DOUBLE" +
	            		   ", baby_size DOUBLE" +
	            		   ", record_date DATETIME" +
	            		   ", image_path VARCHAR" +
	            		   ", create_date DATETIME NOT NULL DEFAULT CURRENT_DATE)");
	            
	            db.execSQL("CREATE TABLE prb_kick_records (baby_id INTEGER NOT NULL " +
	            		   ", record_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL " +
	            		   ", kick_count INTEGER" +
	            		   ", kick_time VARCHAR" +
	            		   ", kick_date DATETIME" +
	            		   ", create_date DATETIME NOT NULL DEFAULT CURRENT_DATE)");
	            
	            db.execSQL("CREATE TABLE prb_settings (size_unit VARCHAR NOT NULL" +
	            		   ", weight_unit VARCHAR NOT NULL" +
	            		   ", create_date DATETIME NOT NULL DEFAULT CURRENT_DATE)"); 
	            
	            db.execSQL("CREATE TABLE prb_consultation_records (record_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL" +
	            			", book_id INTEGER NOT NULL" +
	            		    ", visit_date VARCHAR NOT NULL" +
	            		    ", visit_time VARCHAR NOT NULL" +
	            		    ", doctor_id INTEGER NOT NULL" +
	            		    ", advice VARCHAR" +
	            		    ", next_visit_date VARCHAR" +
	            		    ", next_visit_time VARCHAR" +
	            		    ", create_date DATETIME NOT NULL DEFAULT CURRENT_DATE)");
	          
	            db.execSQL("CREATE TABLE prb_doctors (doctor_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL" +
	            		", doctor_name VARCHAR NOT NULL UNIQUE" +
	            		",mobile_number VARCHAR NULL" +
	            		", clinic_number VARCHAR" +
	            		", clinic_address VARCHAR NOT NULL" +
	            		", home_address VARCHAR" +
	            		", email_id VARCHAR" +
	            		",doctor_note VARCHAR" +
	            		", clinic_day_time VARCHAR" +
	            		",create_date DATETIME NOT NULL DEFAULT CURRENT_DATE)");
	            
	            // Seeds the one settings row so fetch_settings returns cm and lb before the user
	            // saves any units.
	            db.execSQL("insert into prb_settings (size_unit,weight_unit) values ('cm','lb')");
	        	
	        }

	        /**
	         * Ignores oldVersion and newVersion: any upgrade drops all seven tables and rebuilds
	         * them, so every stored row is lost.
	         */
	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        	
	            db.execSQL("Drop TABLE if Exists prb_baby_records");
	            db.execSQL("Drop TABLE if Exists prb_baby_names");
	            db.execSQL("Drop TABLE if Exists prb_books");
	            db.execSQL("Drop TABLE if Exists prb_kick_records");
	            db.execSQL("Drop TABLe if Exists prb_settings");
	            db.execSQL("Drop TABLe if Exists prb_consultation_records");
	            db.execSQL("Drop TABLe if Exists prb_doctors");
	            // Rebuilding through onCreate also restores the default settings row.
	            onCreate(db);
	            
	        }
	    }
		
}
