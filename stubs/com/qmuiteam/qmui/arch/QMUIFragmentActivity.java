/*
 * Stand-in for QMUI's arch module: the fragment-host activity that BaseFragmentActivity extends.
 */
package com.qmuiteam.qmui.arch;

public class QMUIFragmentActivity extends QMUIActivity {
}
