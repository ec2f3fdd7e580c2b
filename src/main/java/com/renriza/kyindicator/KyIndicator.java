package com.renriza.kyindicator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs sharing the width equally. Tapping a tab selects it; the listener hears
 * OnSelected for the chosen tab and OnNoSelected for every other one.
 */
public class KyIndicator extends LinearLayout {
	private OnSelectedListener listener;
	private int currentTab;

	public KyIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void addTab(View tab) {
		final int position = getChildCount();
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(position);
			}
		});
		addView(tab, new LayoutParams(0, LayoutParams.FILL_PARENT, 1));
	}

	/**
	 * Without a listener yet, the tab is only remembered; setOnSelectedListener tells it later, once
	 * the caller's current work is done (its pager may not know its new pages yet).
	 */
	public void setCurrentTab(int position) {
		currentTab = position;
		if (listener == null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (i == position) {
				listener.OnSelected(getChildAt(i), i);
			} else {
				listener.OnNoSelected(getChildAt(i), i);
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
