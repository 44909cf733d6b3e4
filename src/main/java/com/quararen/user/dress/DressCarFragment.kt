/*
 * Shows a two-column grid of owned dress items and passes a picked item's img on to a host
 * listener. When the view is set up, it builds the adapter, registers a relay listener and asks
 * entryEffectsDressVm for the list, whose result replaces the adapter's data. The host must call
 * setOnSelectedDressListener before any pick, since mOnSelectedDressListener is lateinit.
 */
package com.quararen.user.dress

import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hapi.vmannotation.vm
import com.hipi.vm.LifeCircleCallBack
import com.quararen.base.BaseFragment
import com.quararen.base.been.OwnAdressBean
import com.quararen.user.R

class DressCarFragment : BaseFragment() {

    /**
     * Reading it before it is set throws UninitializedPropertyAccessException, which is what a
     * pick does if the host never registered one.
     */
    lateinit var mOnSelectedDressListener: OnDressSelectedListener

    @vm
    lateinit var entryEffectsDressVm: EntryEffectsDressVm

    lateinit var adapter: DressCarAdapter

    fun setOnSelectedDressListener(onSelectedDressListener: OnDressSelectedListener) {
        mOnSelectedDressListener = onSelectedDressListener
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_dress_car

    override fun bindClickListeners() {

        // Built in bindClickListeners, so each new view gets a fresh, empty adapter until the fetch below
        // fills it.
        adapter = DressCarAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_smartRecycler).layoutManager =
            GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_smartRecycler).adapter = adapter
        requireView().findViewById<TextView>(R.id.tv_apply).setOnClickListener {
        }

        adapter.setOnSelectedDressListener(object : DressCarAdapter.OnDressSelectedListener {
            override fun onDressSelected(img: String) {

                Log.i("DressCar", "进场特效 ： " + img)
                mOnSelectedDressListener.onDressSelected(img)
            }
        })

        // setNewData swaps in the fetched list, so rows appear only once the call answers.
        entryEffectsDressVm.fetchOwnDress(2, LifeCircleCallBack<OwnAdressBean>(lifecycle, {

            adapter.setNewData(it.list)
        }))
    }

    override fun onDataLoaded() {
    }

    interface OnDressSelectedListener {
        fun onDressSelected(img: String)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): DressCarFragment {
            return DressCarFragment()
        }
    }
}
