package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Stand-in for Android's media provider (authority "media"), the host's own content provider,
 * which Robolectric does not have. It serves Images.Media rows (_id, _data) for the image files in
 * external storage's Pictures folder, and Images.Thumbnails rows (_id, _data, image_id) for the
 * files in its .thumbnails folder that bear an image's name, each by file name with _id from 1,
 * and opens the file of a media or thumbnail URI by id. An image has no thumbnail until one is
 * made, as on a device. The app's manifest does not declare it: the start and the tests register
 * it, as a device has it.
 */
public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table media (_id integer primary key, _data text not null)");
		db.execSQL("create table thumbnails (_id integer primary key, _data text not null, image_id integer)");
		return true;
	}

	private static File pictures() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	/** The files of a folder, sorted by name. */
	private static File[] files(File folder) {
		File[] files = folder.listFiles(File::isFile);
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The rows are read again from the folder at each query, so added or removed files show.
		db.delete("media", null, null);
		db.delete("thumbnails", null, null);
		File[] files = files(pictures());
		for (int i = 0; i < files.length; i++) {
			db.execSQL("insert into media (_id, _data) values (?, ?)",
					new Object[] {i + 1, files[i].getAbsolutePath()});
		}
		File[] thumbnails = files(new File(pictures(), ".thumbnails"));
		for (int i = 0; i < thumbnails.length; i++) {
			db.execSQL("insert into thumbnails (_id, _data, image_id) select ?, ?, _id from media where _data = ?",
					new Object[] {i + 1, thumbnails[i].getAbsolutePath(),
							new File(pictures(), thumbnails[i].getName()).getAbsolutePath()});
		}
		// content://media/external/images/media or .../images/thumbnails
		String table = uri.getPathSegments().get(2);
		return db.query(table, projection, selection, selectionArgs, null, null,
				sortOrder == null ? "_id" : sortOrder);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor row = query(uri, new String[] {"_data"}, "_id = ?",
				new String[] {String.valueOf(ContentUris.parseId(uri))}, null);
		File file = row.moveToFirst() ? new File(row.getString(0)) : null;
		row.close();
		if (file == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * No type is given, so ImageView's decoder opens the image as a stream: Robolectric's legacy
	 * graphics decode streams, not file descriptors.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}
}
