/*
 * A bottom-sheet fragment that inflates getLayoutId without attaching it, because the fragment
 * machinery adds the returned view itself. It calls setupClickListeners once that view exists.
 * showDialog shows the sheet tagged with the subclass's simple name, and a null manager makes it
 * do nothing.
 */
package com.quararen.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A dialog from the bottom of the screen with its layout from getLayoutId. */
abstract class BaseBottomDialog : BottomSheetDialogFragment() {

    abstract fun getLayoutId(): Int

    /** Runs once the dialog's view exists. */
    abstract fun setupClickListeners()

    open fun clearViewCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    fun showDialog(fragmentManager: FragmentManager?) {
        fragmentManager?.let { show(it, javaClass.simpleName) }
    }
}
