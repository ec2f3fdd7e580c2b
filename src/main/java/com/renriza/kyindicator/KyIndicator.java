package com.renriza.kyindicator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs, each at its label's width, that scrolls sideways when they don't fit. Tapping a tab
 * selects it; the listener hears onSelected for the chosen tab and onNoSelected for every other one.
 */
public class KyIndicator extends HorizontalScrollView {
	/**
	 * Holds the tabs in the order they were added, so a child index equals a tab position.
	 */
	private final LinearLayout row;
	private OnSelectedListener listener;
	private int currentTab;

	public KyIndicator(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
	}

	public void addTab(View tab) {
		// The position is fixed when the tab is added, so it matches the tab's index only while
		// tabs are appended and never removed.
		final int position = row.getChildCount();
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(position);
			}
		});
		row.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * Without a listener yet, the tab is only remembered; setOnSelectedListener tells it later, once
	 * the caller's current work is done (its pager may not know its new pages yet). The strip scrolls
	 * the chosen tab into view once it is laid out.
	 */
	public void setCurrentTab(int position) {
		currentTab = position;
		post(new Runnable() {
			public void run() {
				// The index is read when the post runs, so the latest setCurrentTab wins.
				View tab = row.getChildAt(currentTab);
				if (tab != null) {
					// Centres the tab. For example, left 300, tab width 100 and strip width 400
					// give scrollTo(300 - 150) = scrollTo(150).
					scrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			}
		});
		if (listener == null) {
			return;
		}
		// Every tab gets exactly one callback. A position outside the row gives onSelected to no
		// tab.
		for (int i = 0; i < row.getChildCount(); i++) {
			if (i == position) {
				listener.onSelected(row.getChildAt(i), i);
			} else {
				listener.onNoSelected(row.getChildAt(i), i);
			}
		}
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		this.listener = listener;
		post(new Runnable() {
			public void run() {
				setCurrentTab(currentTab);
			}
		});
	}
}
