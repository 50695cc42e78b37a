package prb.pkg;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the ultrasound image at the "image_path" extra full screen. The back key returns to the
 * records, which the caller then reloads.
 */
public class ImageViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_full_view);

		ImageView imgFullView = (ImageView) findViewById(R.id.imgFullView);
		// The path is a plain file path, as ViewBabyRecordsActivity passes it.
		imgFullView.setImageURI(Uri.parse(getIntent().getExtras().getString("image_path")));
	}
}
