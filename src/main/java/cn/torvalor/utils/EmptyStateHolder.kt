/*
 * Drives an empty-state view: the constructor looks up an image, a content text and an action text
 * inside the given view, hides the content text and sets the action's bottom margin, and the
 * overrides then fill or toggle those children. setTopMargin and setAction call the BaseEmptyView
 * versions first and then apply their own change, while show and hide toggle the whole root view.
 */
package cn.torvalor.utils

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvafen.qianshou.R

class EmptyStateHolder(view: View?) : BaseEmptyView(view) {

    private var emptyImage: ImageView? = null
    private var emptyText: TextView? = null
    private var emptyAction: TextView? = null

    init {
        emptyImage = view?.findViewById(R.id.empty_image)
        emptyText = view?.findViewById(R.id.empty_content_text)
        emptyAction = view?.findViewById(com.rallera.xindong.R.id.tv_action)
        // The content text starts hidden; setEmptyContent sets its text and makes it visible.
        emptyText?.visibility = View.GONE
        // The action text must exist and sit in a LinearLayout, since its params are cast without
        // a null check; 100 goes through the dp extension rather than being used as raw pixels.
        val params: LinearLayout.LayoutParams = emptyAction?.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = 100.dp
        emptyAction?.layoutParams = params
    }

    override fun setEmptyContent(content: String?) {
        // Null and empty strings both count as empty, so either one hides the text rather than
        // showing a blank line.
        if (!TextUtils.isEmpty(content)) {
            emptyText?.text = content
            emptyText?.visibility = View.VISIBLE
        } else {
            emptyText?.visibility = View.GONE
        }
    }

    override fun setTopMargin(topMargin: Int) {
        super.setTopMargin(topMargin)
        // The image's params are cast to LinearLayout params, changed in place and reassigned so
        // the layout applies the new top margin.
        val params: LinearLayout.LayoutParams = emptyImage?.layoutParams as LinearLayout.LayoutParams
        params.topMargin = topMargin
        emptyImage?.layoutParams = params
    }

    override fun show() {
        view?.visibility = View.VISIBLE
    }

    override fun hide() {
        view?.visibility = View.GONE
    }

    override fun setEmptyImageRes(imageRes: Int) {
        emptyImage?.setImageResource(imageRes)
    }

    /**
     * The action is made visible here and nothing in this class hides it again.
     */
    override fun setAction(content: String?, clickListener: View.OnClickListener) {
        super.setAction(content, clickListener)
        emptyAction?.text = content
        emptyAction?.setOnClickListener(clickListener)
        emptyAction?.visibility = View.VISIBLE
    }
}
