/*
 * Shows a modal warning dialog with a fixed title and one button that only dismisses it.
 */
package Gix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GAlertDialog {
	
	public static void createDialog( Context context, String text ){
		AlertDialog.Builder	 ab = new AlertDialog.Builder( context );
		
		ab.setTitle( "경고" );
		ab.setMessage( text );
		// The back key and outside taps are ignored, so the button is the only way to close it.
		ab.setCancelable(false);
		
		ab.setPositiveButton("확인",new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	dialog.dismiss();
	        }
		});
	    
		final AlertDialog mDialog = ab.create();
		
		mDialog.show();
	}
}
