/*
 * Contract for per-holder RecyclerView item animations: a pre step that sets a holder's starting
 * state, and an animate step driven through a ViewPropertyAnimatorListener, for both removal and
 * addition.
 */
package cn.torvalor.views;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

public interface ItemAnimatorImpl {

	void preAnimateRemoveImpl(RecyclerView.ViewHolder holder);

	void animateRemoveImpl(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener mListener);

	void preAnimateAddImpl(RecyclerView.ViewHolder holder);

	void animateAddImpl(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener mListener);

}
