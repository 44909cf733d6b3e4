/*
 * Sends only nickname and city from the UserInfo to user/edit_info, with the session token, and
 * ignores its other fields. The callback gets the empty BaseBean on success and is not called on
 * failure, which is logged.
 */
package com.quararen.user

import android.app.Application
import android.os.Bundle
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.quararen.base.been.BaseBean
import com.quararen.base.been.UserInfo
import com.quararen.base.ext.createService
import com.quararen.base.ext.launch
import com.quararen.base.service.user.UserService

/** Saves the editable fields of the profile. */
class EditinfoVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    fun updateUserInfo(info: UserInfo, lifeCircleCallBack: LifeCircleCallBack<BaseBean>) {
        launch {
            lifeCircleCallBack.onSuccess(createService(UserService::class.java).updateUserInfo(info.nickname, info.city))
        }
    }
}
