/*
 * Base screen that adds itself to AppManager on create and removes itself on destroy. It also
 * offers a shared loading dialog, a plain OK alert and an immersive full-screen switch. The single
 * ProgressDialog is made lazily and reused, so repeated show calls do not stack dialogs.
 */
package com.miviren.ctronics.thecamhi.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.utils.AppManager;

/** The base of the app's screens: the loading spinner, alerts, full screen, and AppManager's list. */
public class HiActivity extends Activity {
    private ProgressDialog juHuaDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes, since a dialog still showing on a destroyed activity
        // leaks its window.
        dismissjuHuaDialog();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showjuHuaDialog() {
        showjuHuaDialog(true);
    }

    public void showjuHuaDialog(boolean cancelable) {
        // Skipped while finishing, so a late call from a callback does not open a dialog on a
        // closing screen.
        if (isFinishing()) return;
        if (juHuaDialog == null) juHuaDialog = new ProgressDialog(this);
        juHuaDialog.setCancelable(cancelable);
        juHuaDialog.setMessage(getString(R.string.loading));
        juHuaDialog.show();
    }

    public void dismissjuHuaDialog() {
        if (juHuaDialog != null && juHuaDialog.isShowing()) juHuaDialog.dismiss();
    }

    public void dismissLoadingProgress() {
        dismissjuHuaDialog();
    }

    public void showAlert(CharSequence message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Hides the navigation and status bars; true when the bottom bar was shown before. */
    protected boolean hideBottomUIMenu() {
        View decor = getWindow().getDecorView();
        // Read before the flags change: a zero hide-navigation bit means the navigation bar was
        // visible.
        boolean wasVisible = (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return wasVisible;
    }
}
