/*
 * Snaps a list that uses a CustomLayoutManager to its nearest item once scrolling stops, and
 * reports that item. settled is cleared whenever dragging or settling begins. An IDLE state while
 * unsettled starts a smoothScrollBy of getAlignOffset() and passes getCenterPosition(), the
 * rounded center being aligned to, to the listener. With any other layout manager it only marks
 * itself settled.
 */
package com.cymezo.VisaIDPhoto.recyclerview;

import android.support.v7.widget.RecyclerView;

public class PagingScrollListener extends RecyclerView.OnScrollListener {
	private boolean settled = false;
	private OnPageChangedListener listener;

	public PagingScrollListener(OnPageChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView , int newState){
		super.onScrollStateChanged(recyclerView,newState);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

		if(layoutManager instanceof CustomLayoutManager == false) {
			settled = true;
			return;
		}

		if( settled == false) {
			if(newState == RecyclerView.SCROLL_STATE_IDLE) {
				recyclerView.smoothScrollBy(((CustomLayoutManager)layoutManager).getAlignOffset(), 0);
				listener.onPageSelected(((CustomLayoutManager) recyclerView.getLayoutManager()).getCenterPosition());
			}
			settled = true;
		}

		if(newState == RecyclerView.SCROLL_STATE_DRAGGING ||
				newState == RecyclerView.SCROLL_STATE_SETTLING ) 
			settled = false;
	}
	

	public interface OnPageChangedListener {
		void onPageSelected(int position);
	}
}
