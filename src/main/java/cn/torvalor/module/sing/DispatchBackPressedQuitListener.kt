/*
 * Listener for the sing room back-press dialog. Confirm dismisses the dialog and then posts
 * QuitRoom(2) through the view model's events. Cancel only dismisses it.
 */
package cn.torvalor.module.sing

import cn.torvalor.module.part2.dialog.ConfirmDialog
import le.core.setEvent

class DispatchBackPressedQuitListener(
    private val dialog: ConfirmDialog,
    private val viewModel: SingRoomViewModel
) : ConfirmDialog.OnButtonClickListener {

    override fun onConfirm() {
        dialog.dismiss()
        viewModel._viewEvents.setEvent(SingRoomViewEvent.QuitRoom(2))
    }

    override fun onCancel() {
        dialog.dismiss()
    }
}
