// Stand-in for the outside library eu.erikw.PullToRefreshListView, which no registry serves: a plain
// ListView that calls its refresh listener once when the user drags down from the top of the list.
// It adds no header row, so item positions stay those of the adapter.
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float PULL_DP = 60;

	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** Ends the refreshing state, so the next pull refreshes again. */
	public void loadingFinished() {
		refreshing = false;
	}

	private boolean atTop() {
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && atTop())
				downY = event.getY();
			if (downY >= 0 && !refreshing && isEnabled()
					&& event.getY() - downY > PULL_DP * getResources().getDisplayMetrics().density) {
				refreshing = true;
				downY = -1;
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
