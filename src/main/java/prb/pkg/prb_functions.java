/*
 * Builds an Error-titled dialog from the custom_dialog layout, sets its message and hands the OK
 * button's clicks to the caller's listener; the dialog is returned without being shown.
 */
package prb.pkg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class prb_functions {


	public static Dialog createNoticeDialog(Context context, String message,View.OnClickListener clickListener){

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Error");		
			 
		TextView text=(TextView)dialog.findViewById(R.id.txtDialogMessage);		
		text.setText(message);
		
		Button	btnOk=(Button)dialog.findViewById(R.id.btnOk);
		// The OK button has no handler of its own, so the caller's listener must dismiss or remove
		// the dialog.
		btnOk.setOnClickListener(clickListener);
		
		return dialog;	
	}
}
