/*
 * Lets the user pick a photo from a grid of the device's image thumbnails and returns the picked
 * image's file path to the caller. One thumbnail query, held in cursor with column_index on its
 * _ID column, backs both the grid adapter and the click handler. A click maps the thumbnail's
 * image id to the image's DATA path with a second query. The path is stored under "imagepath" with
 * result code 1, or code 0 is returned if reading fails, and the activity finishes.
 */
package prb.pkg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class ShowImagesActivity extends Activity {

	/**
	 * ATTRIBUTES
	 */
	private Context mContext;
	private Cursor cursor;
	private int column_index;
	private GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.grid_view);
		setTitle(getText(R.string.app_name) + " : select photo");
		String[] proj = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID };

		/*
		 * Find all the thumbnails stored in the media storage.
		 */

		cursor = managedQuery(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, proj,
				null, null, null);
		cursor.moveToFirst();

		// column_index must point at the thumbnail _ID before the adapter's getView reads it.
		column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);

		gridView = (GridView) findViewById(R.id.gridView);

		/*
		 * Show the thumbnails in the grid; a click returns the path of the
		 * image that the thumbnail at that position belongs to.
		 */

		gridView.setAdapter(new ImageAdapter(this));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {

				String[] proj = { MediaStore.Images.Media.DATA };
				// Grid positions index the thumbnails, whose image_id names the image.
				cursor.moveToPosition(position);
				String imageId = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
				// Replaces the shared cursor and column_index with the single-image query; nothing
				// reads the thumbnail cursor after this, because the activity finishes below.
				cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						proj, MediaStore.Images.Media._ID + " = ?", new String[] { imageId }, null);
				column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				Intent i = new Intent();

				try {
					cursor.moveToFirst();
					String filename = cursor.getString(column_index);

					Bundle data = new Bundle();
					data.putString("imagepath", filename);

					// return the file path to the calling activity.
					i.putExtras(data);
					setResult(1, i);

				} catch (Exception e) {
					// An empty result makes getString throw, so the caller gets code 0 and no
					// path.
					setResult(0, i);
				}
				

				finish();
			}

		});

	}

	public class ImageAdapter extends BaseAdapter {

		int mGalleryItemBackground;

		public ImageAdapter(Context c) {
			// Sets the activity's mContext, which getView uses to create the image views.
			mContext = c;
		}

		public int getCount() {
			return cursor.getCount();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView i;

			if (convertView == null) {
				i = new ImageView(mContext);
				i.setScaleType(ImageView.ScaleType.CENTER_CROP);
				i.setLayoutParams(new AbsListView.LayoutParams(85, 85));
			} else {
				i = (ImageView) convertView;
			}

			// Each grid position is the same row position in the thumbnail cursor. That row's _ID
			// is appended to the thumbnail content URI to load the picture.
			cursor.moveToPosition(position);
			int id = cursor.getInt(column_index);

			i.setImageURI(Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, id
					+ ""));

			return i;
		}
	}

}
