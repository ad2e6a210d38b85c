/*
 * Builds a loading dialog in code, with no layout file. A vertical box holds a spinner above a
 * message, on a rounded, mostly opaque black background. The dialog's own window background is
 * made transparent so only that rounded box shows. The caller shows and dismisses the returned
 * Dialog.
 */
package com.landatia.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框
 */
public class FrameDialog {

	/**
	 * 带"加载中..."文字的加载框
	 * @param context 界面
	 * @param cancelable 能否用返回键关闭
	 */
	public static Dialog getProgressDialog(Context context, boolean cancelable) {
		return getProgressDialog(context, cancelable, "加载中...");
	}

	/**
	 * 带提示文字的加载框
	 * @param context 界面
	 * @param cancelable 能否用返回键关闭
	 * @param message 提示文字
	 */
	public static Dialog getProgressDialog(Context context, boolean cancelable, CharSequence message) {
		// All sizes are given in dp and converted to pixels for the current screen, so the box
		// looks the same across densities.
		int padding = dp(context, 20);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setMinimumWidth(dp(context, 120));
		box.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		// ARGB colour: alpha 0xCC over black gives a dark, slightly see-through panel.
		background.setColor(0xCC000000);
		background.setCornerRadius(dp(context, 8));
		box.setBackgroundDrawable(background);

		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(0, dp(context, 10), 0, 0);
		box.addView(text);

		Dialog dialog = new Dialog(context);
		// This must come before setContentView; Android rejects window features requested after
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(box);
		// Without this the default dialog frame would show around the rounded box.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(cancelable);
		// Touches outside never close it; only the back key can, and only when cancelable is true.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private static int dp(Context context, int value) {
		// The result is truncated by the cast, e.g. 20dp at density 1.5 gives 30px, and 8dp at
		// 1.33 gives 10 rather than 10.64.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
