package com.cyderel.youyouai.ui.home

import com.cyderel.youyouai.R

/**
 * [Screen] representing the 'Contacts' page, the tab that `default_tab=contacts` opens.
 */
data object Contacts : Screen("contacts", R.drawable.ic_baseline_contacts_24, R.string.navigation_contacts)
