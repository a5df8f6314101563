/*
 * On a fresh start the activity puts the order processing screen into its content view. It asks
 * for both location permissions when the repository reports them missing, and tells the repository
 * that the app is in the foreground while the activity is started.
 */
package com.gartebex.ui.main

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.gartebex.App
import com.gartebex.ui.main.orderProcessing.OrderProcessingFragment

/**
 * The launcher: shows the order processing screen, and asks for the location permissions it lacks.
 */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation the fragment manager restores the screen itself; replacing it again
        // would throw away the restored fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, OrderProcessingFragment())
                .commitNow()
        }
        if (!(application as App).appRepository.hasLocationPermission()) {
            // No permission result is handled here. The order screen calls startLocationUpdates on
            // every resume, and the presenter starts updates only once the permission is held.
            ActivityCompat.requestPermissions(this, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), 0)
        }
    }

    override fun onStart() {
        super.onStart()
        (application as App).appRepository.setAppInForeground(true)
    }

    override fun onStop() {
        super.onStop()
        (application as App).appRepository.setAppInForeground(false)
    }
}
