package com.bradavo.networkui.UiModels

/** How long an event network lasts; SecondaryAddResponsee holds one, and nothing reads it yet. */
class Duration
