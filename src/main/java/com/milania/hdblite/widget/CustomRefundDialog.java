/*
 * Refund form built on CustomDialog. Callers fill the type label, the payable label and a
 * prefilled amount through the setters. They then read back the entered amount and reason as
 * trimmed strings.
 */
package com.milania.hdblite.widget;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hdblite.R;

/**
 * 退款框：显示退款类型和实付金额，填退款金额和退款原因。
 */
public class CustomRefundDialog extends CustomDialog {

    private TextView mTypeTx;
    private TextView mPayableTx;
    private EditText mPriceEt;
    private EditText mReasonEt;

    public CustomRefundDialog(Context context) {
        super(context, R.layout.dialog_custom_refund);
        mTypeTx = (TextView) findViewById(R.id.refund_type_tx);
        mPayableTx = (TextView) findViewById(R.id.refund_payable_tx);
        mPriceEt = (EditText) findViewById(R.id.refund_price_et);
        mReasonEt = (EditText) findViewById(R.id.refund_reason_et);
    }

    public void setTextViewTypeText(String text) {
        mTypeTx.setText(text);
    }

    /**
     * @param isFixed true 时退款金额固定为 refund（整单退款），不能修改
     * @param payable 实付金额
     * @param refund  预填的退款金额
     */
    public void setEditeTextPriceTxt(boolean isFixed, String payable, String refund) {
        // The payable value is only concatenated after a fixed label, with no formatting or
        // checking; for example, "12.50" displays as 实付金额：￥12.50.
        mPayableTx.setText("实付金额：￥" + payable);
        mPriceEt.setText(refund);
        // The field is disabled only in the fixed case, so a partial refund stays editable.
        mPriceEt.setEnabled(!isFixed);
        if (!isFixed && refund != null) {
            // Moves the cursor after the prefilled amount, so the user's typing appends to it
            // instead of inserting at the start.
            mPriceEt.setSelection(mPriceEt.getText().length());
        }
    }

    public String getEditeTextPriceTxt() {
        // Because of the trim, whitespace-only input comes back as an empty string. No numeric
        // check is done here, so the caller parses and validates the amount.
        return mPriceEt.getText().toString().trim();
    }

    public String getEditeTextReasonTxt() {
        return mReasonEt.getText().toString().trim();
    }
}
