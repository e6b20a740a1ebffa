package com.bradavo.authui.activities

import com.bradavo.baseui.activities.BaseActivity

/** The app's home, after log-in or sign-up. */
class MainActivity : BaseActivity()
