/*
 * Builds an email share intent that attaches the current game's SGF file and lets the user pick an
 * email app.
 */
package peltaro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class EmailSgfListener implements DialogInterface.OnClickListener {
  final GaldeRioActivityManually activity;

  EmailSgfListener(GaldeRioActivityManually activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    // The file name is the last path segment plus ".sgf", kept inside that directory: "/x/game1/"
    // gives "/x/game1/game1.sgf", because split drops the trailing empty segment.
    String[] fileNameNoExtension = GaldeRioActivityManually.gameDirPath.split("/");
    String gameName = fileNameNoExtension[fileNameNoExtension.length-1];
    final String fileNameExtension = gameName + ".sgf";
    String temp = GaldeRioActivityManually.gameDirPath + fileNameExtension;

    emailIntent.setType("text/plain");
    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse( "file://" + temp));
    // This replaces the earlier "text/plain" type, so the intent goes out as message/rfc822.
    emailIntent.setType("message/rfc822");
    activity.startActivity(Intent.createChooser(emailIntent, "Select an Email Client:"));
  }
}
