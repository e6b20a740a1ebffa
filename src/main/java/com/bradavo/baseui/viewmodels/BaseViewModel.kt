/*
 * Holds only a DataRepository built from the application, so the repository survives activity
 * re-creation with the view model.
 */
package com.bradavo.baseui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.bradavo.network.DataRepository

/** Gives every activity the data layer, through BaseActivity. */
class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val dataRepository = DataRepository(application)
}
