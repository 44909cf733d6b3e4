// Stand-in for the IM (instant messaging) SDK behind NetworkUtil.imLogin: no IM server is reached.
// A login succeeds, unless a test's own call has set the error that it answers.
package imsdk

object ImSdk {
    /** The error that the next logins answer; null answers success. Only a test sets it. */
    @JvmStatic
    var error: String? = null

    /** The IM user who is logged in. */
    var userId: String? = null
        private set

    fun login(appId: Int, userId: String, sig: String, onResult: (String?) -> Unit) {
        val failure = error
        if (failure == null) this.userId = userId
        onResult(failure)
    }

    fun logout() {
        userId = null
    }
}
