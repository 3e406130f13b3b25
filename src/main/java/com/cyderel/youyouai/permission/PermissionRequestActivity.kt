/*
 * Asks for one runtime permission named by the "permission" extra and closes as soon as the answer
 * is known. Either image-read permission is swapped for the one that matches the device's SDK
 * level. If the permission is already held, the activity finishes at once. Otherwise the launcher
 * shows the system dialog, and its callback stores the answer and finishes.
 */
package com.cyderel.youyouai.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import timber.log.Timber

class PermissionRequestActivity : AppCompatActivity() {
    /**
     * Set by the already-granted shortcut or by the launcher callback; stays false if the activity
     * ends before either runs.
     */
    var permissionGranted = false
    
    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    val requestPermissionLauncher = 
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            permissionGranted = isGranted
            finish()
        }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // A missing extra defaults to the image permission, which the next step maps by SDK level.
        val permission = intent.getStringExtra("permission") ?: Manifest.permission.READ_MEDIA_IMAGES
        Timber.d("[PermissionRequestActivity] onCreate: permission=$permission")
        
        // Request permission immediately
        val targetPermission = if (permission != Manifest.permission.READ_MEDIA_IMAGES &&
            permission != Manifest.permission.READ_EXTERNAL_STORAGE) {
            // Other permissions pass through unchanged; for example, READ_EXTERNAL_STORAGE on API
            // 33 or higher becomes READ_MEDIA_IMAGES.
            permission
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        
        // Check if already granted
        if (ContextCompat.checkSelfPermission(this, targetPermission) == PackageManager.PERMISSION_GRANTED) {
            Timber.d("[PermissionRequestActivity] Permission already granted")
            permissionGranted = true
            finish()
            return
        }
        
        // Request permission - this will bring up the system dialog
        Timber.d("[PermissionRequestActivity] Requesting permission: $targetPermission")
        requestPermissionLauncher.launch(targetPermission)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        Timber.d("[PermissionRequestActivity] onDestroy: permissionGranted=$permissionGranted")
    }
}
