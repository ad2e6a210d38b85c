/*
 * Lets the user pick preset remarks and type a free-text note, then returns both to the caller.
 * initialize requires a "tag_remark" extra, prefills the text box from "user_remark" and asks
 * ShopBiz for the shop's remark list. onResponse fills the list and preselects the remarks already
 * found in tag_remark. The Save button returns the adapter's selected set and the trimmed text
 * with RESULT_OK.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.milania.hdblite.adapter.ChooseClaimAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.ShopBiz;
import com.milania.hdblite.model.FoodRemark;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 备注信息生成
 */
public class GenerateRemarksActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, OnHttpListener {

    /**
     * Result keys: the selected remarks as a HashSet of strings, and the trimmed free text.
     */
    public static final String EXTRAS_SELECT = "extras_select";
    public static final String EXTRAS_MESSAGE = "extras_message";
    private EditText mClaimEt;
    private ListView mListView;
    private ChooseClaimAdapter mAdapter;
    private ArrayList<String> mDataSource = new ArrayList<>();
    private ShopBiz mShopBiz;
    private String tag_remark = "";
    private String user_remark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, String launchMode) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.generate_remarks);
    }

    @Override
    protected void findView() {
        mClaimEt = (EditText) findViewById(R.id.claim_et);
        findViewById(R.id.btnSave).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        mAdapter = new ChooseClaimAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initialize() {
        String shotId = MainApplication.getShopId();
        Intent intent = getIntent();
        tag_remark = intent.getStringExtra("tag_remark");
        user_remark = intent.getStringExtra("user_remark");
        // Without the tag string the screen closes at once, because onResponse later tests remark
        // names against it.
        if (tag_remark == null) {
            finish();
            return;
        }
        mClaimEt.setText(user_remark);
        // Moves the cursor to the end of the prefilled note.
        if (mClaimEt.getText().toString() != null) {
            mClaimEt.setSelection(mClaimEt.getText().toString().length());
        }
        mShopBiz = new ShopBiz(this);
        mShopBiz.setHttpListener(this);
        mShopBiz.getWaiterFoodRemark(shotId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter keeps the selection set that Save reads. This method only passes it the
        // tapped remark.
        String model = (String) parent.getItemAtPosition(position);
        mAdapter.updateSelect(model);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    public void onFinishToS(View view) {
        // Closes without calling setResult, so the caller gets RESULT_CANCELED.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                String inputClaim = mClaimEt.getText().toString().trim();
                HashSet<String> selectSets = mAdapter.getSelect();
                //传输客户选择的信息
                Intent intent = new Intent();
                intent.putExtra(EXTRAS_SELECT, selectSets);
                intent.putExtra(EXTRAS_MESSAGE, inputClaim);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Object object, int flag) {
        if (object instanceof FoodRemark) {
            FoodRemark remark = (FoodRemark) object;
            // An empty remark list clears the list on screen.
            if (Utils.isCollectionEmpty(remark.getList())) {
                mDataSource.clear();
                mAdapter.update(mDataSource);
                return;
            }
            mDataSource.clear();
            mDataSource.addAll(remark.getList());
            for (int i = 0; i < mDataSource.size(); i++) {
                // Preselection is a substring test. With tag_remark "no ice, less sugar", the
                // remark "less sugar" is selected, and so would a remark "ice" be.
                if (tag_remark.contains(mDataSource.get(i))) {
                    mAdapter.getSelect().add(mDataSource.get(i));
                }
            }
            mAdapter.update(mDataSource);

        } else {
            mDataSource.clear();
            mAdapter.update(mDataSource);

        }
    }


    /**
     * Failures are ignored, so the list keeps its current contents and Save still returns the
     * typed note.
     */
    @Override
    public void onFailure(String failureInfo, int errorNo, int flag) {
    }
}
