/*
 * Builds a cancelable loading dialog sized to fill the screen, and starts the frame animation on
 * its image once the window gains focus. createDialog stores the dialog it builds in a static
 * field. onWindowFocusChanged then works on that stored dialog, not on the instance that receives
 * the callback.
 */
package com.solvetix.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvetix.TQZX.Aba0b1304.R;

public class LoadingDialog extends Dialog {
	private static LoadingDialog progressDialog;

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingDialog createDialog(Context context) {
		progressDialog =new LoadingDialog(context,R.style.CustomProgressDialog);
		progressDialog.setContentView(R.layout.item_prg);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		return progressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (progressDialog == null){
			return;
		}

		// Requires the layout to hold an ImageView with this id whose background is an
		// AnimationDrawable.
		ImageView imageView = (ImageView) progressDialog.findViewById(R.id.ivPrg_);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

}
