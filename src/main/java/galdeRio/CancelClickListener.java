/*
 * Dialog button handler that only cancels the dialog whose button was pressed, closing it.
 */
package galdeRio;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final GaldeRioActivity activity; 
	
	CancelClickListener(GaldeRioActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
