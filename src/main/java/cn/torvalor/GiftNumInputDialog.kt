/*
 * Lets the user type a custom gift quantity and passes it as an Int to CustomPropNum.addNum. The
 * upper bound comes from getMaxLimit, which reads the last multiplier entry in the app message
 * config or falls back to 1024. The text watchers keep the clear icon in sync with the text and
 * strip leading zeros. A confirm click checks emptiness and the bound before clearing the field,
 * hiding the keyboard, calling back and dismissing.
 */
package cn.torvalor

import android.text.Editable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import cl.base.BaseDialogFragment
import cl.app.utils.ScreenUtils
import cl.app.utils.SoftInputUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.SimpleTextWatcher
import com.push.R

class GiftNumInputDialog : BaseDialogFragment() {


    override fun getLayoutRes(): Int = com.ixvafen.qianshou.R.layout.layout_jqb3k0

    private var edt: EditText? = null
    var customPropNum: CustomPropNum? = null


    interface CustomPropNum {
        fun addNum(num: Int)
    }


    override fun initView(view: View) {

        edt = view.findViewById(R.id.et_input)
        val clearInput: View? = view.findViewById(com.ixvafen.qianshou.R.id.iv_clear_input)

        //清除输入框
        clearInput?.setOnClickListener {
            edt?.setText("")
        }


        edt?.hint = "最大数量不超 ${getMaxLimit()}"
        edt?.setText("")
        edt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isEmpty()) {
                    // The early returns skip setting visibility when it already matches; a null
                    // Editable falls through to the else branch and shows the icon.
                    if (clearInput == null || clearInput.visibility == View.GONE) return
                    clearInput.visibility = View.GONE
                } else {
                    if (clearInput == null || clearInput.visibility == View.VISIBLE) return
                    clearInput.visibility = View.VISIBLE
                }
            }
        })

        val cancel = view.findViewById<View>(R.id.tv_cancel)
        cancel?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val sure = view.findViewById<View>(R.id.tv_sure)
        sure?.setOnClickListener {

            val inputContent = edt?.getText()?.toString()?.trim()
            if (StringUtils.isEmpty(inputContent)) {
                ToastUtil.show("请输入赠送的数量")
                return@setOnClickListener
            }

            // Non-numeric input or a value beyond Long range becomes Long.MAX_VALUE and is
            // rejected, so toInt below only sees values up to the limit; e.g. "99999999999" parses
            // as a Long above 1024 and is rejected.
            if ((inputContent?.toLongOrNull() ?: Long.MAX_VALUE) > getMaxLimit()) {
                ToastUtil.show("最大数量不超 ${getMaxLimit()}")
                return@setOnClickListener
            }

            edt?.setText("")
            SoftInputUtils.hideSoftInput(context, it)

            // Clearing the field above does not affect this value, since inputContent was captured
            // first.
            customPropNum?.addNum(inputContent?.toInt() ?: 0)
            dismissAllowingStateLoss()
        }

        // Focus and the keyboard are requested 300 ms later instead of immediately inside
        // initView.
        MainHandler.postDelayed(
            {

                this.edt?.requestFocus()
                SoftInputUtils.showSoftInput(context, this.edt)

            }, 300
        )

        dialog?.window?.decorView?.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dialog?.currentFocus?.let { SoftInputUtils.hideSoftInput(context, it) }
            }
            // Returning false leaves the touch unconsumed, so it still reaches the views after the
            // keyboard is hidden.
            false
        })



        edt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val input = s?.toString() ?: ""
                if (input.isEmpty()) return
                var firstStr: String? = null
                if (input.isNotEmpty()) {
                    firstStr = input.substring(0, 1)
                }
                if ("0" == firstStr) {
                    // Setting the text re-enters this watcher, so each pass drops one zero: "007"
                    // becomes "07" and then "7", and a lone "0" becomes empty.
                    edt?.setText(input.substring(1))
                }
            }
        })

    }

    private fun getMaxLimit(): Int {

        // Only the last element's amount is used, e.g. amounts [1, 10, 99] give a limit of 99; a
        // missing list, empty list, null last entry or null amount gives 1024.
        val multList = AppConfigStore.getInstance().msgConfig?.sendBagGiftMultAmount
        val size = multList?.size ?: 0
        if (multList != null && size > 0) {

            val last = multList[size - 1]
            return last?.amount ?: 1024

        }
        return 1024
    }


    override fun getDialogWidth(): Int {
        return ScreenUtils.getDisplayWidth() - StringUtils.Dp2Px(context, 64F)
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getGravity(): Int = Gravity.CENTER

}
