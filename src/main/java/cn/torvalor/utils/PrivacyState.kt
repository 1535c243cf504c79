package cn.torvalor.utils

/**
 * Whether the user has accepted the privacy policy in this process; set when the SDKs that
 * need consent are started.
 */
object PrivacyState {
    @Volatile
    var isAgreePrivacy: Boolean = false
}
