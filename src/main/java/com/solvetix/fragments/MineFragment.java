package com.solvetix.fragments;

import android.support.v4.app.Fragment;

/**
 * Holds the update download progress (0-100) that VersionService shows.
 */
public class MineFragment extends Fragment {

	/**
	 * As a static, the value is shared by every instance and outlives any one fragment.
	 */
	public static int loadingProgress;
}
