/*
 * Form POST endpoints used through createService, so each suspend call returns the unwrapped data
 * or throws when the answer's code is not success. Every token parameter defaults to
 * UserSession.getToken at call time. The profile edit and the password check return the empty
 * BaseBean, so their success shows only as the absence of an exception.
 */
package com.quararen.base.service.user

import com.quararen.base.been.BaseBean
import com.quararen.base.been.OwnAdressBean
import com.quararen.base.been.SignatureBean
import com.quararen.base.been.UserInfo
import com.quararen.base.manager.UserSession
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The profile page's requests: the profile and its edit, the youth-mode password, the daily sign-in
 * and the dress the user owns.
 */
interface UserService {
    @FormUrlEncoded
    @POST("user/user_info")
    suspend fun getUserInfo(@Field("token") token: String = UserSession.getToken()): UserInfo

    @FormUrlEncoded
    @POST("user/edit_info")
    suspend fun updateUserInfo(
        @Field("nickname") nickname: String,
        @Field("city") city: String,
        @Field("token") token: String = UserSession.getToken()
    ): BaseBean

    @FormUrlEncoded
    @POST("user/young_pwd_check")
    suspend fun verifyYoungPwd(@Field("pwd") pwd: String, @Field("token") token: String = UserSession.getToken()): BaseBean

    @FormUrlEncoded
    @POST("user/sign_in")
    suspend fun userSign(@Field("token") token: String = UserSession.getToken()): SignatureBean

    @FormUrlEncoded
    @POST("user/own_dress_list")
    suspend fun fetchOwnDress(@Field("type") type: Int, @Field("token") token: String = UserSession.getToken()): OwnAdressBean
}
