/*
 * Shows a one-line text prompt and reports the result through InputDialogListener. DisplayDialog
 * posts all dialog work to the activity's UI thread, so it can be called from any thread and
 * returns before the dialog appears. Later the listener gets the typed text on OK, or a call with
 * no value on cancel.
 */
package Gix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputDialog {
	
	public static void DisplayDialog(final Activity context, 
            final InputDialogListener listener,
            final String sTitle, 
            final String sMsg,
            final String sDefaultValue,
            final String sOkButton,
            final String sCancelButton ) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				
				// A null title or message leaves that part out of the dialog.
				if( sTitle != null )
					alert.setTitle( sTitle );
				if( sMsg != null )
					alert.setMessage( sMsg );
				

				// Set an EditText view to get user input 
				final EditText input = new EditText(context);
				if( sDefaultValue != null )
				input.setText( sDefaultValue );
				
				// Only a single line allowed
				input.setSingleLine();
				
				alert.setView(input);
				
				alert.setPositiveButton(sOkButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The text is read when OK is pressed, so it holds the user's edits, not just
					// sDefaultValue.
					String value = input.getText().toString();
					// A null listener is allowed; the dialog still closes.
					if( listener != null )
				    listener.OnOk( value );
				    dialog.dismiss();
				}
				});
				
				alert.setNegativeButton(sCancelButton,
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if( listener != null )
					listener.OnCancel();
					dialog.dismiss();
				}
				});
				
				AlertDialog dialog = alert.create();
				// Once the dialog is shown, focus moves to the field and the soft keyboard is
				// forced open so typing can start at once.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				      public void onShow(DialogInterface dialog) {
				        input.requestFocus();
				        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				      }
				    });
				dialog.show();
			}
		});
	}
    
    public interface InputDialogListener {
    	void OnOk( String value );
    	void OnCancel();
    }
}
