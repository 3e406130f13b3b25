package com.cyderel.youyouai.ui.settings
