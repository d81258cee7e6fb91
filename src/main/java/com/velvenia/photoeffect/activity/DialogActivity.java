/*
 * Dismisses the dialog held in alertDialog, if there is one and it is showing, whenever the
 * activity stops.
 */
package com.velvenia.photoeffect.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class DialogActivity extends AppCompatActivity {
  private AlertDialog alertDialog;

  @Override
  public void onStop() {
    super.onStop();
    if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
  }
}
