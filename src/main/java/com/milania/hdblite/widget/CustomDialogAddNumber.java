/*
 * Confirm dialog inflated from dialog_custom_add_number with one extra EditText, which callers
 * read or configure through the getter.
 */
package com.milania.hdblite.widget;

import android.content.Context;
import android.widget.EditText;

import com.milania.hdblite.R;

/**
 * 带一个数字输入框的确认框（开台时填到店人数，撤单时也借它填原因）。
 */
public class CustomDialogAddNumber extends CustomDialog {

    private EditText mPeopleNumberEt;

    public CustomDialogAddNumber(Context context) {
        super(context, R.layout.dialog_custom_add_number);
        // The base constructor has already inflated the layout, so the field can be found here.
        mPeopleNumberEt = (EditText) findViewById(R.id.dialog_number_et);
    }

    public EditText getPeople_number() {
        return mPeopleNumberEt;
    }
}
