/*
 * Listener for the sing room back-press dialog with the button roles swapped. Confirm only
 * dismisses the dialog. Cancel resets the speaker state and then posts QuitRoom(2) to the view
 * model's event stream.
 */
package cn.torvalor.module.sing

import cn.torvalor.SpeakerInfo
import cn.torvalor.module.part2.dialog.ConfirmDialog
import le.core.setEvent

class DispatchBackPressedCancelListener(
    private val dialog: ConfirmDialog,
    private val speakerInfo: SpeakerInfo,
    private val viewModel: SingRoomViewModel
) : ConfirmDialog.OnButtonClickListener {

    /**取消*/
    override fun onConfirm() {
        dialog.dismiss()
    }

    /**退出房间*/
    override fun onCancel() {
        speakerInfo.resetSpeaker()
        viewModel._viewEvents.setEvent(SingRoomViewEvent.QuitRoom(2))
    }
}
