/*
 * Dialog action listener that closes the QMUIDialog its action belongs to, whatever the button
 * index.
 */
package com.welrira.media.picker.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * @Description: QMUIDialog关闭监听器
 */
internal object DismissDialogListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
