/*
 * Adds a refresh header at list position 0 and moves it through four states, each with its own
 * label, arrow and spinner. A downward drag that begins with the header fully shown pads it by
 * half the finger's travel. Letting go past the header's height refreshes; letting go short of it
 * hides the header again. While refreshing, touches pass straight to the list until
 * onRefreshComplete. The list also listens to its own scrolling to report reaching the end.
 */
package es.lantavio.verticalapp.webcamtoy.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.lantavio.verticalapp.webcamtoy.R;

import java.util.Date;

/**
 * A list with a refresh header above its first row. Pulling the list down past the header and
 * letting go, or tapping the header while it says the tap label, calls the OnRefreshListener;
 * onRefreshComplete puts the header back and hides it above the first row. Reaching the last row
 * calls the OnLoadMoreListener.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * These values index the labels array in setState, so their order must match it.
	 */
	private static final int TAP = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	private final View header;
	private final ImageView arrow;
	private final ProgressBar progress;
	private final TextView text, updatedAt;
	private int state = TAP;
	/** Where the pull started: the touch's y once the header showed whole, or -1. */
	private float pullStartY = -1;
	/**
	 * The header's own top padding, restored whenever the header comes to rest; a pull adds to it.
	 */
	private final int restPadding;
	/**
	 * Start at -1 so the first onScroll always counts as movement.
	 */
	private int lastFirstVisible = -1, lastTotal = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updatedAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		restPadding = header.getPaddingTop();
		header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (state == TAP) {
					refresh();
				}
			}
		});
		// Not selectable, so taps reach the header's click listener rather than acting as a row;
		// data rows start at position 1.
		addHeaderView(header, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	/** Puts the header back at rest, notes the time and hides the header above the first row. */
	public void onRefreshComplete() {
		updatedAt.setText("Last updated: " + DateFormat.getTimeFormat(getContext()).format(new Date()));
		updatedAt.setVisibility(View.VISIBLE);
		hideHeader();
	}

	private void hideHeader() {
		setState(TAP);
		header.setPadding(header.getPaddingLeft(), restPadding, header.getPaddingRight(), header.getPaddingBottom());
		// Position 1 is the first data row, so this scrolls the header just out of sight.
		setSelection(1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state != REFRESHING) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pullStartY = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A move counts as a pull only while the list sits at its top with the header's
				// top edge inside the view.
				if (getFirstVisiblePosition() == 0 && header.getTop() >= 0) {
					if (pullStartY < 0) {
						pullStartY = event.getY();
					}
					// Half the finger's travel since the start: 300 px of drag gives 150 px of
					// extra padding, while an upward drag gives a pull of zero or less and falls
					// through to normal scrolling.
					int pull = (int) (event.getY() - pullStartY) / 2;
					if (pull > 0) {
						header.setPadding(header.getPaddingLeft(), restPadding + pull, header.getPaddingRight(), header.getPaddingBottom());
						setState(pull > header.getHeight() ? RELEASE : PULL);
						// Consuming the move keeps the list from scrolling while the header
						// stretches.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == RELEASE) {
					refresh();
				} else if (state == PULL) {
					// Released before the threshold: no refresh, and the header returns to rest
					// out of sight.
					hideHeader();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void refresh() {
		// Padding goes back to rest so the header shows at normal size while it reads the
		// refreshing label.
		header.setPadding(header.getPaddingLeft(), restPadding, header.getPaddingRight(), header.getPaddingBottom());
		setState(REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void setState(int newState) {
		state = newState;
		int[] labels = { R.string.pull_to_refresh_tap_label, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label };
		text.setText(labels[newState]);
		arrow.setVisibility(newState == REFRESHING ? View.GONE : View.VISIBLE);
		arrow.setRotation(newState == RELEASE ? 180 : 0);
		progress.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
	}

	/** Calls onLoadMore when the last row comes into view, not again on a layout that moves nothing. */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean moved = firstVisibleItem != lastFirstVisible || totalItemCount != lastTotal;
		lastFirstVisible = firstVisibleItem;
		lastTotal = totalItemCount;
		// Example: first visible 25, 5 visible, 30 in total gives 30 >= 30 and one call. A
		// relayout reporting the same 25 and 30 is not a move, so it makes no second call. Once
		// rows are appended, 25 + 5 < 35 and the call waits for the user to scroll down again.
		if (onLoadMoreListener != null && moved && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			onLoadMoreListener.onLoadMore();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
