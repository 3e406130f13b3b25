/*
 * Builds a one-argument callback tied to an Android Context. Depending on the index, it turns a
 * preference value into a label, rebuilds a navigation controller from saved state, or reports a
 * contact update through the shared toast center.
 */
package com.cyderel.youyouai.ui.settings

import android.content.Context
import android.os.Bundle
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.ManagedPreferenceEnum
import com.cyderel.youyouai.ui.message.AppToastCenter
import com.cyderel.youyouai.ui.message.AppToastMessage

/** Context-bound callbacks; [classId] selects which one the returned function runs. */
fun KeyboardSettingsContextAction(classId: Int, context: Context): (Any?) -> Any? = { it ->
  when (classId) {
    // Yields the value's display string rather than the value, so callers get text ready to show.
    0 -> {
      val mode = it as ManagedPreferenceEnum
      context.getString(mode.stringRes)
    }
    1 -> {
      val bundle = it as Bundle
      // Both navigators are added before restoreState so the restored back stack can find them.
      // The controller itself is the result.
      val controller = NavHostController(context).apply {
        navigatorProvider.addNavigator(ComposeNavigator())
        navigatorProvider.addNavigator(DialogNavigator())
      }
      controller.restoreState(bundle)
      controller
    }
    2 -> {
      // Indices 2 to 4 only announce success. A false argument shows nothing and still returns
      // Unit, and 3 and 4 behave the same way.
      if (it as Boolean) {
        AppToastCenter.showInfo(context.getString(R.string.contact_notes_updated))
      }
      Unit
    }
    3 -> {
      if (it as Boolean) {
        AppToastCenter.showInfo(context.getString(R.string.contact_updated))
      }
      Unit
    }
    4 -> {
      if (it as Boolean) {
        AppToastCenter.showInfo(context.getString(R.string.contact_updated))
      }
      Unit
    }
    else -> {
      // Every index above 4, and any negative one, ends up here. This is the only branch that also
      // reports failure, through showMessage with a custom AppToastMessage instead of showInfo.
      if (it as Boolean) {
        AppToastCenter.showInfo(context.getString(R.string.contact_updated))
      } else {
        AppToastCenter.showMessage(
          AppToastMessage(
            context.getString(R.string.contacts_avatar_update_failed),
            3,
            3500L,
          ),
        )
      }
      Unit
    }
  }
}
