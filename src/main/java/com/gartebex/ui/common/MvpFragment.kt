package com.gartebex.ui.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import moxy.MvpDelegate

/**
 * A screen that drives its own MvpDelegate, as Moxy 2.2.2 has no fragment base class: the view is
 * attached while started, and the presenter with its view state outlives a view re-created for a
 * configuration change.
 */
abstract class MvpFragment(layoutId: Int) : Fragment(layoutId) {

    private val mvpDelegate = MvpDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mvpDelegate.onAttach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mvpDelegate.onSaveInstanceState(outState)
    }

    override fun onStop() {
        mvpDelegate.onDetach()
        super.onStop()
    }

    override fun onDestroyView() {
        mvpDelegate.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (!requireActivity().isChangingConfigurations) mvpDelegate.onDestroy()
        super.onDestroy()
    }
}
