/*
 * Stand-in for QMUI's arch module (com.qmuiteam:qmui-arch is not served): the activity base that
 * the app's BaseActivity and the picker's previews extend. It is a plain AppCompatActivity, so
 * activity results, fragments and lifecycle owners work as the callers expect. Back presses run
 * through doOnBackPressed() (the hook the callers override) before the system's handling.
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
