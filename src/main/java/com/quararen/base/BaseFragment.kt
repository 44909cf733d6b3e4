/*
 * Runs a fixed order in onViewCreated: @vm fields are made first, from the activity's Application
 * and the fragment's arguments, then bindClickListeners and onDataLoaded run. The view models are
 * kept in the fragment's own ViewModelStore, so they are not shared with the host activity or with
 * sibling fragments.
 */
package com.quararen.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A page with its layout from getLayoutId; once its view exists, its @vm fields are made, then
 * bindClickListeners and onDataLoaded run.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun bindClickListeners()

    abstract fun onDataLoaded()

    /** The page's view; throws before it exists or after it is gone. */
    fun requireView(): View = view ?: throw IllegalStateException("$this has no view")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createVmFields(this, this, requireActivity().application, arguments)
        bindClickListeners()
        onDataLoaded()
    }
}
