/*
 * Each method runs a UserService call in the view model's scope and passes the unwrapped answer to
 * onSuccess. The sign-in answer is the week's SignatureBean. The password check answers with an
 * empty BaseBean, so reaching onSuccess means the server replied with its success code.
 */
package com.quararen.user

import android.app.Application
import android.os.Bundle
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.quararen.base.been.BaseBean
import com.quararen.base.been.SignatureBean
import com.quararen.base.ext.createService
import com.quararen.base.ext.launch
import com.quararen.base.service.user.UserService

/** The daily sign-in and the youth-mode password check; a rejected request gives no result. */
class MineVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    fun userSign(lifeCircleCallBack: LifeCircleCallBack<SignatureBean>) {
        launch {
            lifeCircleCallBack.onSuccess(createService(UserService::class.java).userSign())
        }
    }

    fun verifyYoungPwd(pwd: String, lifeCircleCallBack: LifeCircleCallBack<BaseBean>) {
        launch {
            lifeCircleCallBack.onSuccess(createService(UserService::class.java).verifyYoungPwd(pwd))
        }
    }
}
