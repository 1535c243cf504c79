/*
 * Holds the dialog texts; the cancel view is shown unless showCancelTv is false.
 */
package cn.torvalor.bean

data class ConfirmDialogData(
    var title: String?,
    var content: String?,
    var cancelTxt: String?,
    var confirmTxt: String?,
    var showCancelTv: Boolean = true
)
