package com.gartebex.ui.main

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.gartebex.ui.main.orderProcessing.OrderProcessingFragment

/**
 * The launcher: shows the order processing screen.
 */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, OrderProcessingFragment())
                .commitNow()
        }
    }

    override fun onStart() {
        super.onStart()
        (application as com.gartebex.App).appRepository.setAppInForeground(true)
    }

    override fun onStop() {
        super.onStop()
        (application as com.gartebex.App).appRepository.setAppInForeground(false)
    }
}
