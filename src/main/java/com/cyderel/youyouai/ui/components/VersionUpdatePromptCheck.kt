/*
 * Runs the manager's update check, passing false to checkForUpdates.
 */
package com.cyderel.youyouai.ui.components

import com.cyderel.youyouai.manager.VersionCheckManager

suspend fun VersionUpdatePromptCheck(versionCheckManager: VersionCheckManager) {
    versionCheckManager.checkForUpdates(false)
}
