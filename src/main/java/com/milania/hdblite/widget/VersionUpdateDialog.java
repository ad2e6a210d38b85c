/*
 * Update prompt built from a VersionResponse, showing its version name after a V prefix, that the
 * user cannot cancel. Each button click is forwarded to the listener as a code, and nothing in
 * this class calls dismiss.
 */
package com.milania.hdblite.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.VersionResponse;

/**
 * 新版本提示框：“稍后提示”回调 0，“立即更新”回调 1，关闭由回调方负责。
 */
public class VersionUpdateDialog extends Dialog implements View.OnClickListener {

    private OnUpgradeListener mListener;

    public VersionUpdateDialog(Context context, VersionResponse version, OnUpgradeListener listener) {
        super(context, R.style.WidgetDialog);
        mListener = listener;
        setContentView(R.layout.dialog_version_update);
        // 只能通过两个按钮之一关闭
        setCancelable(false);
        TextView versionTx = (TextView) findViewById(R.id.version_name_tx);
        versionTx.setText("最新版本：V" + version.getVersion_name());
        findViewById(R.id.version_later_btn).setOnClickListener(this);
        findViewById(R.id.version_update_btn).setOnClickListener(this);
    }

    public void showDialog() {
        // show() is skipped while the dialog is already visible, so calling this again has no
        // effect.
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Any click other than the update button, which here means the later button, maps to
            // 0. With a null listener the clicks do nothing.
            mListener.onUpgradel(v.getId() == R.id.version_update_btn ? 1 : 0);
        }
    }

    public interface OnUpgradeListener {
        /**
         * @param which 0 稍后提示，1 立即更新
         */
        void onUpgradel(int which);
    }
}
