/*
 * Runs UserService.fetchOwnDress for the given type in the view model's scope and passes the
 * OwnAdressBean to onSuccess. A failed request is only logged, so the callback hears nothing.
 */
package com.quararen.user.dress

import android.app.Application
import android.os.Bundle
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.quararen.base.been.OwnAdressBean
import com.quararen.base.ext.createService
import com.quararen.base.ext.launch
import com.quararen.base.service.user.UserService

/** The dress of one type that the user owns (type 2: entry effects). */
class EntryEffectsDressVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    fun fetchOwnDress(type: Int, lifeCircleCallBack: LifeCircleCallBack<OwnAdressBean>) {
        launch {
            lifeCircleCallBack.onSuccess(createService(UserService::class.java).fetchOwnDress(type))
        }
    }
}
