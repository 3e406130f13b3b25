package com.cyderel.youyouai.presentation.profile

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks for a storage permission on behalf of a bridge page (poster saving below API 29). It
 * registers its launcher on construction, so the activity builds it in onCreate, before it starts.
 */
class StoragePermissionDelegate(val activity: ComponentActivity) {
    /** Gets the answer to the next request; set just before [permissionLauncher] is launched. */
    var listener: ((Boolean) -> Unit)? = null

    val permissionLauncher: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            listener?.invoke(granted)
            listener = null
        }
}
