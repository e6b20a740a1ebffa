package com.bradavo.authui.activities

import com.bradavo.baseui.activities.BaseActivity

/** The router set-up that log-in leads to when the account has no router yet. */
class OnboardingActivity : BaseActivity()
