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
 * which Robolectric does not have. It serves Images.Media rows (_id, _data) and Images.Thumbnails
 * rows (_id) for the image files in external storage's Pictures folder, in one order (by file
 * name, _id from 1) for both, and opens the image of a media or thumbnail URI by id. The app's
 * manifest does not declare it: the start and the tests register it, as a device has it.
 */
public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table media (_id integer primary key, _data text not null)");
		db.execSQL("create view thumbnails as select _id from media");
		return true;
	}

	/** The image files of the Pictures folder, sorted by name. */
	private File[] images() {
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				.listFiles(File::isFile);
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
		File[] files = images();
		for (int i = 0; i < files.length; i++) {
			db.execSQL("insert into media (_id, _data) values (?, ?)",
					new Object[] {i + 1, files[i].getAbsolutePath()});
		}
		// content://media/external/images/media or .../images/thumbnails
		String table = uri.getPathSegments().get(2);
		return db.query(table, projection, selection, selectionArgs, null, null,
				sortOrder == null ? "_id" : sortOrder);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File[] files = images();
		int index = (int) ContentUris.parseId(uri) - 1;
		if (index < 0 || index >= files.length) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(files[index], ParcelFileDescriptor.MODE_READ_ONLY);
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
