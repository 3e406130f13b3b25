package com.cyderel.youyouai.data.network

import android.content.Context
import com.cyderel.youyouai.FcitxApplication

/** The application context, for network code that runs outside any screen. */
fun getAppContext(): Context = FcitxApplication.getInstance().applicationContext
