package cpm.tianqi.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the page in four steps: loadView inflates it, initView finds the views, setAllClick sets
 * the listeners, process loads the data.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = loadView(inflater);
		initView(view);
		// Listeners are set after initView, so they can use fields that initView has already
		// filled.
		setAllClick();
		process();
		return view;
	}

	protected abstract View loadView(LayoutInflater inflater);

	protected abstract void initView(View view);

	protected abstract void setAllClick();

	protected abstract void process();
}
