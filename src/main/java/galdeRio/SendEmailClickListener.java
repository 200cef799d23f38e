/*
 * Handles the dialog's Yes by opening a chooser of apps that can send the game's .sgf file as an
 * attachment.
 */
package galdeRio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SendEmailClickListener implements DialogInterface.OnClickListener {
	final GaldeRioActivity activity;
	
	SendEmailClickListener(GaldeRioActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int id) {
    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    // Same name rule as saveSgf: ".../Go/game1/" gives ".../Go/game1/game1.sgf".
    String[] parts = GaldeRioActivity.gameDirPath.split("/");
	String part2 = parts[parts.length-1];
	String fileName = part2 + ".sgf";
    final String attachmentFile =  GaldeRioActivity.gameDirPath + fileName;
    emailIntent.setType("text/plain");
    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + attachmentFile));
    // The second setType replaces "text/plain", so message/rfc822 is the type sent.
    emailIntent.setType("message/rfc822");
    this.activity.startActivity(Intent.createChooser(emailIntent, "Select an Email Client:"));
    }
}
