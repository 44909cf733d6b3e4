/*
 * Fetches the profile with UserService.getUserInfo in the view model's scope and hands it to
 * onSuccess. A failed request goes through the logging launch, so the callback hears nothing.
 */
package com.quararen.base.commonbz

import android.app.Application
import android.os.Bundle
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.quararen.base.been.UserInfo
import com.quararen.base.ext.createService
import com.quararen.base.ext.launch
import com.quararen.base.service.user.UserService

/** The profile of the user logged in. */
class UserVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    fun getUserInfo(lifeCircleCallBack: LifeCircleCallBack<UserInfo>) {
        launch {
            lifeCircleCallBack.onSuccess(createService(UserService::class.java).getUserInfo())
        }
    }
}
