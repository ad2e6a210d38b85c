package com.landatia.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 对话框与弹出窗
 */
public class DialogUtils {

	/**
	 * 弹出窗, 点击外部或返回键关闭
	 * @param context 上下文
	 * @param view 内容
	 * @param width 宽
	 * @param height 高
	 */
	public static PopupWindow getPopupWhindow(Context context, View view, int width, int height) {
		PopupWindow popupWindow = new PopupWindow(view, width, height, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	/**
	 * 确认对话框
	 * @param context 界面
	 * @param msgRes 提示内容
	 * @param ok 确定
	 * @param cancel 取消
	 */
	public static void showDialog(Context context, int msgRes, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(msgRes)
				.setPositiveButton("确定", ok)
				.setNegativeButton("取消", cancel)
				.show();
	}
}
