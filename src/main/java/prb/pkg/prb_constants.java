package prb.pkg;

import android.view.View;

public class prb_constants {
	
	//Access check results
	public static final int ALLOW_ACCESS=0;
	public static final int DENY_ACCESS=-1;
	public static final int ERROR=-2;

	//Visibility values
	public static final int VISIBILITY_VISIBLE=View.VISIBLE;
	public static final int VISIBILITY_GONE=View.GONE;
	
	//Demo license dialog
	public static final int SHOW_DEMO_LICENSE_DIALOG=100;
}
