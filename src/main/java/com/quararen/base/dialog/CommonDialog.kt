/*
 * Collects dialog settings through setters, and create builds the app's CommonDialog from them.
 * Every create call makes a fresh dialog from the current values, and any value never set keeps
 * its default. The confirm handler dismisses the dialog before calling onConfirm. Without a
 * listener, confirm just closes it.
 */
package com.quararen.base.dialog

import android.content.Context

interface DialogClickListener {
    fun onConfirm()
}

/**
 * A question with a title, its text, cancel and confirm: create() makes the app's
 * com.tortenex.common.core.dialog.CommonDialog from what was set; confirm tells the listener, both
 * buttons close it.
 */
class CommonDialog {
    private var title = ""
    private var content = ""
    private var context: Context? = null
    private var cancelText = ""
    private var confirmText = ""
    private var clickListener: DialogClickListener? = null

    fun setTitle(title: String) { this.title = title }

    fun setContent(content: String) { this.content = content }

    fun setContext(context: Context?) { this.context = context }

    fun setCancelText(text: String) { cancelText = text }

    fun setConfirmText(text: String) { confirmText = text }

    fun setClickListener(listener: DialogClickListener) { clickListener = listener }

    fun create(): com.tortenex.common.core.dialog.CommonDialog {
        val dialog = com.tortenex.common.core.dialog.CommonDialog(context)
        dialog.setTitle(title)
        dialog.setContent(content)
        dialog.setNegativeButton(cancelText) { dialog.dismiss() }
        dialog.setPositiveButton(confirmText) {
            dialog.dismiss()
            clickListener?.onConfirm()
        }
        return dialog
    }
}
