/*
 * signature_data holds numbers; SignInDialog counts the entries that are not 0.
 */
package com.quararen.base.been

/** The week's sign-in: per day 0 not signed, 1 signed, 2 signed just now; sign_offset is today's index. */
class SignatureBean {
    var sign_offset: Int = 0
    var signature_data: List<Any> = emptyList()
}
