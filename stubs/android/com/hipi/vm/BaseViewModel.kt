// Stand-in for the hapi view-model library's BaseViewModel (not served): an AndroidViewModel that
// also holds the extras of the screen that made it. Called members only.
package com.hipi.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel

open class BaseViewModel(application: Application, val bundle: Bundle?) : AndroidViewModel(application)
