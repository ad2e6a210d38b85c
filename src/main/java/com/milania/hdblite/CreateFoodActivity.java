/*
 * Imports dishes in bulk for the cuisines the user chooses. Under request code 100, the cuisine
 * list from getDishesLib fills a grid. Tapping a selectable entry toggles its check_state between
 * 1 and 2, and the import button is enabled only while at least one entry is checked. Import joins
 * the checked names and ids into comma-separated strings and sends them through createMassFood
 * under request code 200, showing a loading dialog until the result arrives. The "from" extra
 * chooses between batch mode (2) and the new-dish flow (0).
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milania.hdblite.adapter.CookingStyleAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.model.CategoryList;
import com.milania.hdblite.model.CookingStyleModel;
import com.milania.hdblite.widget.LoadingDialog;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.constants.BaseConstants;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateFoodActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnHttpListener {


    /**
     * These fields are filled by ButterKnife in findView, and the generated binding assigns them
     * directly, so they must not be private.
     */
    @BindView(R.id.btn_next_step)
    Button btnNextStep;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_logo_log)
    ImageView tvGuideImg;
    @BindView(R.id.btn_waiter_set)
    Button btnWaiterSet;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_logo)
    GridView tv_logo;


    /**
     * mDataSource holds every cuisine from the latest code-100 response. mChooseDataSource is the
     * checked subset, rebuilt by caculateChooseStyle.
     */
    private List<CookingStyleModel> mDataSource;
    private List<CookingStyleModel> mChooseDataSource;
    private CookingStyleAdapter adapter;
    private PrinterBiz mPrinterBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        setContentView(R.layout.activity_create_food);
    }

    /**
     * Set to null in onDestroy, which is why every later use checks it for null.
     */
    private LoadingDialog loadingDialog;

    private int from;

    @Override
    protected void findView() {
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initialize() {
        // Import stays disabled until onItemClick finds at least one checked cuisine.
        btnNext.setEnabled(false);
        mPrinterBiz = PrinterBiz.getNewBiz(this, this);
        // onResponse handles the dish-library result under case 100, the code registered just
        // before the request.
        mPrinterBiz.addRequestCode(100);
        mPrinterBiz.getDishesLib();
        mDataSource = new ArrayList<>();
        mChooseDataSource = new ArrayList<>();
        btnNextStep.setText("跳过此步骤");
        btnWaiterSet.setText("创建单个菜品");
        btnNext.setText("导入");
        adapter = new CookingStyleAdapter(this);
        tv_logo.setAdapter(adapter);
        tv_logo.setOnItemClickListener(this);
        // Defaults to 0. Any value other than 0 or 2 leaves the title and button visibility as the
        // layout defines them.
        from = getIntent().getIntExtra("from", 0);
        if (from == 2) {
            tvGuideImg.setVisibility(View.GONE);
            btnNext.setText("确定");
            tvTitle.setText("批量创建菜品");
            btnNextStep.setVisibility(View.INVISIBLE);
            btnWaiterSet.setVisibility(View.INVISIBLE);
        } else if (from == 0) {
            tvTitle.setText("新建菜品");
            tvGuideImg.setVisibility(View.VISIBLE);
            btnNextStep.setVisibility(View.VISIBLE);
            btnWaiterSet.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.btn_next_step, R.id.btn_waiter_set, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                actionFinish(view);
                break;
            case R.id.btn_waiter_set:
                startIntent(CreateSingleFoodActivity.class);
                break;
            case R.id.btn_next:
                // Recomputes the selection before createFood reads mChooseDataSource.
                caculateChooseStyle();
                createFood();
                break;
        }
    }

    /**
     * 创建食物
     */
    private void createFood() {
        StringBuffer nameSb = new StringBuffer();
        StringBuffer idSb = new StringBuffer();
        if (mChooseDataSource != null && mChooseDataSource.size() > 0) {
            // Only the first element is written without a leading comma; the other two branches
            // append the same text. Example: names A, B and C give "A,B,C", with the ids joined in
            // the same order.
            for (int i = 0; i < mChooseDataSource.size(); i++) {
                if (i == 0) {
                    nameSb.append(mChooseDataSource.get(i).name);
                    idSb.append(mChooseDataSource.get(i).id);
                } else if (i == mChooseDataSource.size() - 1) {
                    nameSb.append("," + mChooseDataSource.get(i).name);
                    idSb.append("," + mChooseDataSource.get(i).id);
                } else {
                    nameSb.append("," + mChooseDataSource.get(i).name);
                    idSb.append("," + mChooseDataSource.get(i).id);
                }
            }
            loadingDialog.setMessage("正在导入\n 请耐心等待....").show();
            // Stops the broadcast receiver and switches the request code to 200, so the import
            // result reaches case 200. It also sets the shared wait_type_long flag before the
            // call.
            mPrinterBiz.unReceiverBroadcast();
            mPrinterBiz.addRequestCode(200);
            BaseConstants.wait_type_long = true;
            mPrinterBiz.createMassFood(nameSb.toString(), idSb.toString());
        } else {
            ToastUtils.showShorTost(this, "请选择菜系");
        }

    }


    /**
     * 计算选中菜系
     */
    private List<CookingStyleModel> caculateChooseStyle() {
        // Keeps only entries whose check_state is 1. The same list object is cleared and refilled
        // on every call.
        mChooseDataSource.clear();
        for (CookingStyleModel model : mDataSource) {
            if (model.check_state == 1) {
                mChooseDataSource.add(model);
            }
        }
        return mChooseDataSource;
    }

    private CookingStyleModel cookingStyleModel;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only entries whose selected value is 0 can be toggled, and any state other than 1 or 2
        // stays as it is. The enabled state of the import button is recomputed after every tap,
        // whether or not anything changed.
        switch (Integer.valueOf(mDataSource.get(position).selected)) {
            case 0:
                switch (mDataSource.get(position).check_state) {
                    case 1:
                        mDataSource.get(position).check_state = 2;
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        mDataSource.get(position).check_state = 1;
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
        caculateChooseStyle();
        if (mChooseDataSource != null && mChooseDataSource.size() > 0) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }


    @Override
    public void onResponse(Object response, int requestCode) {
        switch (requestCode) {

            case 100:
                if (response instanceof CategoryList) {
                    // Replaces the whole grid contents with the new list.
                    mDataSource.clear();
                    mDataSource.addAll(((CategoryList) response).list);
                    adapter.update(mDataSource);
                }
                break;
            case 200:
                if (response instanceof Boolean) {
                    if ((Boolean) response) {
                        // Only batch mode clears the local food table and finishes 500 ms later.
                        // In other modes the dialog is dismissed after success.
                        if (from == 2) {
                            if (loadingDialog != null) {
                                // Deletes every row of the local food table before finishing.
                                MainApplication.getInstance().getDaoSession().getGreenFoodBeanDao().deleteAll();
                                Handler handler = new Handler();
                                // The delayed task checks loadingDialog for null again, because
                                // onDestroy may have cleared it during the 500 ms wait.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            loadingDialog.setDismissText("导入完成");
                                        }
                                        CreateFoodActivity.this.finish();
                                    }
                                }, 500);
                            }

                        } else if (loadingDialog != null) {
                            loadingDialog.setDismissText("导入完成");
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onFailure(String msg, int errorNo, int requestCode) {
        // An import failure shows the message both on the dialog and as a toast. Other failures
        // show only the toast.
        if (requestCode == 200) {
            if (loadingDialog != null) {
                loadingDialog.setDismissText(msg);
                ToastUtils.showShorTost(this, msg);
            }
        } else {
            ToastUtils.showShorTost(this, msg);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing before it is dropped, so it does not outlive
        // the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void actionFinish(View v) {
        // Detaches the listener before finishing, so later responses are not delivered to this
        // screen. Back press and the skip button both take this path.
        mPrinterBiz.setHttpListener(null);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        mPrinterBiz.setHttpListener(null);
        this.finish();
    }
}
