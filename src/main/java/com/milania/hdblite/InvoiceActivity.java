/*
 * Collects invoice title details for an order and submits them as a company or personal invoice.
 * In company mode, typing two or more characters into the name field runs a fuzzy enterprise
 * search (request 300) whose results drop down under the field. Picking a result runs a precise
 * query (301) that fills the tax, address, phone and bank fields with the first value of each
 * returned list and keeps the InvoiceRow so extra values can be chosen later. Confirm sends
 * request 302, and every response or failure is routed by its request code. The field title_name
 * holds the picked company name and decides when a new search may start.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milania.hdblite.adapter.ChoiceStrAdapter;
import com.milania.hdblite.adapter.CompanySearchAdapter;
import com.milania.hdblite.biz.InvoiceBiz;
import com.milania.hdblite.model.InvoiceRow;
import com.milania.hdblite.model.InvoiceRowSet;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * The activity is itself the listener for the radio group, the confirm button, the name field's
 * text changes, HTTP results and both popup adapters' item callbacks.
 */
public class InvoiceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, TextWatcher, OnHttpListener, ChoiceStrAdapter.OnChoiceStrListener, CompanySearchAdapter.OnSearchCompanyListener {
    private RadioButton rbtn_company, rbtn_person;
    private RadioGroup rgbtn;
    private LinearLayout invoice_company_layout, invoice_person_layout;
    private EditText invoice_name, invoice_shuihao, invoice_address, invoice_company_phone, invoice_bank, invoice_bank_number, invoice_identity_card, invoice_person_phone;
    private Button btn_confirm;
    private PopupWindow mPopupWindow, mChoicePopup;
    private CompanySearchAdapter mAdapter;
    private InvoiceBiz mInvoiceBiz;
    /**
     * Details of the last company picked through the precise query; null until a 301 response
     * arrives, and reset by each new search, so the focus listeners below must null-check it.
     */
    private InvoiceRow mInvoiceRow;
    /**
     * Read from the intent extras; stays null without extras and is still passed as-is to the
     * submit request.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState, String intentAction) {
        setContentView(R.layout.activity_invoice);
    }

    @Override
    protected void findView() {
        rgbtn = (RadioGroup) findViewById(R.id.rgbtn);
        rbtn_company = (RadioButton) findViewById(R.id.rbtn_company);
        rbtn_person = (RadioButton) findViewById(R.id.rbtn_person);
        invoice_company_layout = (LinearLayout) findViewById(R.id.invoice_company_layout);
        invoice_person_layout = (LinearLayout) findViewById(R.id.invoice_person_layout);
        invoice_name = (EditText) findViewById(R.id.invoice_name);
        invoice_shuihao = (EditText) findViewById(R.id.invoice_shuihao);
        invoice_address = (EditText) findViewById(R.id.invoice_address);
        invoice_company_phone = (EditText) findViewById(R.id.invoice_company_phone);
        invoice_bank = (EditText) findViewById(R.id.invoice_bank);
        invoice_bank_number = (EditText) findViewById(R.id.invoice_bank_number);
        invoice_identity_card = (EditText) findViewById(R.id.invoice_identity_card);
        invoice_person_phone = (EditText) findViewById(R.id.invoice_person_phone);
        invoice_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoice_name.setCursorVisible(true);
            }
        });
        // Offers a choice list only when the picked company has more than one tax number, since
        // the first is already filled in. The caret goes to the trimmed length, so "abc " puts it
        // at 3, before the trailing space.
        invoice_shuihao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mInvoiceRow != null && !Utils.isCollectionEmpty(mInvoiceRow.getTax_register_no()) && mInvoiceRow.getTax_register_no().size() > 1) {
                        initChoicePopupWindow(invoice_shuihao, mInvoiceRow.getTax_register_no());
                    }

                    if (!TextUtils.isEmpty(invoice_shuihao.getText().toString().trim())) {
                        invoice_shuihao.setSelection(invoice_shuihao.getText().toString().trim().length());
                    }
                }
            }
        });
        // Same pattern as the tax field, for the address list.
        invoice_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(invoice_address.getText().toString().trim())) {
                        invoice_address.setSelection(invoice_address.getText().toString().trim().length());
                    }
                    if (mInvoiceRow != null && !Utils.isCollectionEmpty(mInvoiceRow.getUser_address()) && mInvoiceRow.getUser_address().size() > 1) {
                        initChoicePopupWindow(invoice_address, mInvoiceRow.getUser_address());
                    }
                }
            }
        });
        // Same pattern, for the company phone list.
        invoice_company_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    if (!TextUtils.isEmpty(invoice_company_phone.getText().toString().trim())) {
                        invoice_company_phone.setSelection(invoice_company_phone.getText().toString().trim().length());
                    }
                    if (mInvoiceRow != null && !Utils.isCollectionEmpty(mInvoiceRow.getUser_mobile()) && mInvoiceRow.getUser_mobile().size() > 1) {
                        initChoicePopupWindow(invoice_company_phone, mInvoiceRow.getUser_mobile());
                    }
                }
            }
        });
        // Same pattern, for the bank name list.
        invoice_bank.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(invoice_bank.getText().toString().trim())) {
                        invoice_bank.setSelection(invoice_bank.getText().toString().trim().length());
                    }
                    if (mInvoiceRow != null && !Utils.isCollectionEmpty(mInvoiceRow.getOpen_bank_name()) && mInvoiceRow.getOpen_bank_name().size() > 1) {
                        initChoicePopupWindow(invoice_bank, mInvoiceRow.getOpen_bank_name());
                    }
                }
            }
        });
        // Same pattern, for the bank account list.
        invoice_bank_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(invoice_bank_number.getText().toString().trim())) {
                        invoice_bank_number.setSelection(invoice_bank_number.getText().toString().trim().length());
                    }
                    if (mInvoiceRow != null && !Utils.isCollectionEmpty(mInvoiceRow.getOpen_bank_account()) && mInvoiceRow.getOpen_bank_account().size() > 1) {
                        initChoicePopupWindow(invoice_bank_number, mInvoiceRow.getOpen_bank_account());
                    }
                }
            }
        });
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        rgbtn.setOnCheckedChangeListener(this);
        // The activity watches the name field only, and it does so only through afterTextChanged.
        invoice_name.addTextChangedListener(this);
    }

    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order_id = bundle.getString("order_id");
        }
        // The search popup is built once here, and onResponse and onSearchCompany use it without a
        // null check, so this must run before any search can complete.
        initPopupWindow();
        mInvoiceBiz = new InvoiceBiz(this);
        mInvoiceBiz.setHttpListener(this);
    }

    /**
     * Changing the invoice type wipes the name, the picked company and every detail field.
     * Emptying title_name lets the next typed name start a search. The setText("") below fires
     * afterTextChanged, which returns early on the empty name.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == rbtn_company.getId()) {
            invoice_company_layout.setVisibility(View.VISIBLE);
            invoice_person_layout.setVisibility(View.GONE);
        } else if (checkedId == rbtn_person.getId()) {
            invoice_company_layout.setVisibility(View.GONE);
            invoice_person_layout.setVisibility(View.VISIBLE);
        }
        title_name = "";
        invoice_name.setText("");
        clearEditeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Only the name is required; empty detail fields are sent as they are.
                String name = invoice_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showLongTost(this, "请填写准确的抬头名称");
                    return;
                }
                showMyProgressDialog(false);
                // Tags the submit with 302, the code that onResponse and onFailure switch on.
                mInvoiceBiz.addRequestCode(302);
                // The mode is decided by which layout is visible, not by the radio state. Each
                // branch fills the argument slots that don't apply with empty strings: name,
                // phone, address, tax number, identity card, bank, account.
                if (invoice_company_layout.getVisibility() == View.VISIBLE) {
                    String shuihao = invoice_shuihao.getText().toString().trim();
                    String address = invoice_address.getText().toString().trim();
                    String phone = invoice_company_phone.getText().toString().trim();
                    String bank = invoice_bank.getText().toString().trim();
                    String bank_number = invoice_bank_number.getText().toString().trim();
                    mInvoiceBiz.getWaiterPushInvoice(order_id, "CORPORATION", name, phone, address, shuihao, "", bank, bank_number);
                } else {
                    String identity_card = invoice_identity_card.getText().toString().trim();
                    String phone_person = invoice_person_phone.getText().toString().trim();
                    mInvoiceBiz.getWaiterPushInvoice(order_id, "PERSONAL", name, phone_person, "", "", identity_card, "", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The popup is non-focusable so the name field keeps focus and input while results show, and
     * INPUT_METHOD_NEEDED keeps the keyboard usable under it.
     */
    private void initPopupWindow() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.home_search_pop, null);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        mAdapter = new CompanySearchAdapter(this);
        mAdapter.setListener(this);
        listView.setAdapter(mAdapter);
        mPopupWindow = DialogUtils.getPopupWhindow(this, popupView, (int) getResources().getDimension(R.dimen.dp_250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Each call builds a new popup and adapter and replaces mChoicePopup. The adapter is bound to
     * the target field, so onChoiceItem writes into the field that opened the list.
     */
    private void initChoicePopupWindow(EditText view, List<String> data) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.home_search_pop, null);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        ChoiceStrAdapter mAdapter = new ChoiceStrAdapter(this);
        mAdapter.setListener(this, view);
        listView.setAdapter(mAdapter);
        mChoicePopup = DialogUtils.getPopupWhindow(this, popupView, (int) getResources().getDimension(R.dimen.dp_250), ViewGroup.LayoutParams.WRAP_CONTENT);
        mChoicePopup.setFocusable(false);
        mChoicePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mChoicePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mAdapter.update(data);
        if (!mChoicePopup.isShowing()) {
            mChoicePopup.showAsDropDown(view);
        }
    }

    /**
     * Name of the company picked from the search results; empty means nothing is picked.
     */
    private String title_name = "";

    @Override
    public void afterTextChanged(Editable s) {
        if (invoice_company_layout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(invoice_name.getText().toString().trim())) {
                return;
            }
            if (invoice_name.getText().toString().trim().length() < 2) {
                return;
            }
            if (title_name.length() > invoice_name.getText().toString().trim().length() || TextUtils.isEmpty(title_name)) {
                mInvoiceBiz.addRequestCode(300);
                mInvoiceBiz.getQueryEnterprises(invoice_name.getText().toString().trim());
                // A new search clears details and candidates that were filled in for an earlier pick.
                mInvoiceRow = null;
                clearEditeData();
            }
        }
    }

    /**
     * Clearing focus after filling means the next tap on the field is a new focus gain, which
     * reopens the choice list.
     */
    @Override
    public void onChoiceItem(String content, EditText view) {
        view.setText(content);
        mChoicePopup.dismiss();
        view.clearFocus();
    }

    /**
     * Stores the name before the request, so while the 301 reply is pending, typing a longer name
     * starts no new search. The precise query is keyed by the chosen row's tax number.
     */
    @Override
    public void onSearchCompany(String title_name, InvoiceRowSet mInvoiceRowSet) {
        this.title_name = title_name;
        showMyProgressDialog(false);
        mInvoiceBiz.addRequestCode(301);
        mInvoiceBiz.getPrecisionQueryEnterprises(title_name, mInvoiceRowSet.getTax_register_no());
        mPopupWindow.dismiss();
    }

    @Override
    public void onResponse(Object object, int request_code) {
        switch (request_code) {
            case 300:
                // A reply that isn't an InvoiceRowSet array is ignored. The adapter is refreshed
                // on each valid reply, and the popup opens under the name field only if it is not
                // already open.
                if (object instanceof InvoiceRowSet[]) {
                    InvoiceRowSet[] searchs = (InvoiceRowSet[]) object;
                    mAdapter.update(Arrays.asList(searchs));
                    if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                        mPopupWindow.showAsDropDown(invoice_name);
                    }
                }
                break;
            case 301:
                dismissMyProgressDialog();
                // Clears first so values from an earlier company don't remain when the new
                // company's lists are empty.
                clearEditeData();
                if (object instanceof InvoiceRow) {
                    mInvoiceRow = (InvoiceRow) object;

                    // This fires afterTextChanged, but the length equals title_name and title_name
                    // is not empty, so no new search starts.
                    invoice_name.setText(title_name);
                    // Moves focus off the detail fields, so tapping any of them afterwards is a
                    // focus gain that can offer its choice list.
                    findViewById(R.id.request_fouces).requestFocus();
                    // Each field takes entry 0, and further entries are offered through the focus
                    // listeners.
                    if (!Utils.isCollectionEmpty(mInvoiceRow.getTax_register_no())) {
                        invoice_shuihao.setText(mInvoiceRow.getTax_register_no().get(0));
                    }
                    if (!Utils.isCollectionEmpty(mInvoiceRow.getUser_address())) {
                        invoice_address.setText(mInvoiceRow.getUser_address().get(0));
                    }
                    if (!Utils.isCollectionEmpty(mInvoiceRow.getUser_mobile())) {
                        invoice_company_phone.setText(mInvoiceRow.getUser_mobile().get(0));
                    }
                    if (!Utils.isCollectionEmpty(mInvoiceRow.getOpen_bank_name())) {
                        invoice_bank.setText(mInvoiceRow.getOpen_bank_name().get(0));
                    }
                    if (!Utils.isCollectionEmpty(mInvoiceRow.getOpen_bank_account())) {
                        invoice_bank_number.setText(mInvoiceRow.getOpen_bank_account().get(0));
                    }
                }
                break;
            case 302:
                dismissMyProgressDialog();
                // A reply that is not a Boolean closes the dialog and shows no message.
                if (object instanceof Boolean) {
                    Boolean bool = (Boolean) object;
                    if (bool) {
                        ToastUtils.showLongTost(this, "申请开票成功");
                        finish();
                    } else {
                        ToastUtils.showLongTost(this, "开票失败");

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every failure closes the dialog and shows the server message. A failed precise query also
     * drops the pick and empties the name, so the next typing searches again.
     */
    @Override
    public void onFailure(String message, int status, int request_code) {
        dismissMyProgressDialog();
        if (request_code == 301) {
            title_name = "";
            invoice_name.setText("");
            clearEditeData();
        }
        ToastUtils.showLongTost(this, message);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Dismisses both popups before the activity goes away. mPopupWindow is assumed non-null
     * because initialize created it.
     */
    @Override
    protected void onDestroy() {
        mPopupWindow.dismiss();
        if (mChoicePopup != null) {
            mChoicePopup.dismiss();
        }
        mPopupWindow = null;
        super.onDestroy();
    }

    /**
     * Clears both company and personal fields but not the name field, which callers reset
     * themselves when needed.
     */
    private void clearEditeData() {
        invoice_shuihao.setText("");
        invoice_address.setText("");
        invoice_company_phone.setText("");
        invoice_bank.setText("");
        invoice_bank_number.setText("");
        invoice_identity_card.setText("");
        invoice_person_phone.setText("");
    }
}
