/*
 * Moves an order from its current table to a free one chosen in a spinner. initialize shows the
 * current table's name, disables confirm and requests the free tables under CODE_TABLES. The reply
 * fills the spinner without the current table and enables confirm only when something is left.
 * Confirm sends rotaryTables under CODE_ROTARY. A true reply shows a toast, notifies the order
 * detail pages unless the caller was the table page, and closes.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.milania.hdblite.adapter.RotaryTablesSpinnerAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.TableBiz;
import com.milania.hdblite.model.TableResponse;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 转台: 从空闲餐桌中选一张, 把订单转过去。
 * extras: where ("10" 餐桌页, "3" 服务员订单详情, "2" 堂食订单详情), table_id (当前餐桌的名称),
 * order_id, before_table_id_order (当前餐桌的 id)。
 */
public class RotaryTablesActivity extends BaseActivity implements OnHttpListener, View.OnClickListener {

    /**
     * Request codes set on mTableBiz before each call and handed back in onResponse, telling the
     * table list apart from the move result.
     */
    private static final int CODE_TABLES = 1;
    private static final int CODE_ROTARY = 2;

    private TextView mBeforeTable;
    private TextView mEmpty;
    private Spinner mSpinner;
    private Button mConfirm;
    private RotaryTablesSpinnerAdapter mAdapter;
    private TableBiz mTableBiz;

    private String where;
    private String orderId;
    /**
     * Id of the current table, used both to exclude it from the choices and as the source table of
     * the move.
     */
    private String beforeTableId;

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.activity_rotary_tables);
    }

    @Override
    protected void findView() {
        mBeforeTable = (TextView) findViewById(R.id.rotary_before_table);
        mEmpty = (TextView) findViewById(R.id.rotary_tables_empty);
        mSpinner = (Spinner) findViewById(R.id.rotary_tables_spinner);
        mConfirm = (Button) findViewById(R.id.rotary_tables_confirm);
        mConfirm.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        Intent intent = getIntent();
        where = intent.getStringExtra("where");
        orderId = intent.getStringExtra("order_id");
        beforeTableId = intent.getStringExtra("before_table_id_order");
        mBeforeTable.setText(getString(R.string.rotary_tables_before, intent.getStringExtra("table_id")));

        mAdapter = new RotaryTablesSpinnerAdapter(this);
        mSpinner.setAdapter(mAdapter);
        // Confirm stays disabled until the table list arrives, so a move cannot be sent from an
        // empty spinner.
        mConfirm.setEnabled(false);

        mTableBiz = TableBiz.getNewBiz(this, this);
        // 只列出空闲的餐桌
        mTableBiz.addRequestCode(CODE_TABLES);
        mTableBiz.getTables(MainApplication.getShopId(), "0", "");
        showMyProgressDialog(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rotary_tables_confirm) {
            TableResponse table = (TableResponse) mSpinner.getSelectedItem();
            // Guards against an empty spinner, although confirm is disabled in that case after the
            // list loads.
            if (table == null) {
                Utils.showToast(this, getString(R.string.rotary_tables_empty));
                return;
            }
            mTableBiz.addRequestCode(CODE_ROTARY);
            mTableBiz.rotaryTables(orderId, beforeTableId, table.getId());
            showMyProgressDialog(false);
        }
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        dismissMyProgressDialog();
        switch (requestCode) {
            case CODE_TABLES:
                List<TableResponse> tables = new ArrayList<TableResponse>();
                // Any reply other than a TableResponse array counts as an empty list, which shows
                // the empty hint and keeps confirm disabled.
                if (response instanceof TableResponse[]) {
                    for (TableResponse t : Arrays.asList((TableResponse[]) response)) {
                        // The current table is removed so that the order cannot be moved onto
                        // itself.
                        if (!t.getId().equals(beforeTableId)) {
                            tables.add(t);
                        }
                    }
                }
                mAdapter.update(tables);
                mEmpty.setVisibility(tables.isEmpty() ? View.VISIBLE : View.GONE);
                mConfirm.setEnabled(!tables.isEmpty());
                break;
            case CODE_ROTARY:
                // Only an explicit true counts as success; any other reply leaves the page open
                // without a message.
                if (Boolean.TRUE.equals(response)) {
                    Utils.showToast(this, getString(R.string.rotary_tables_success));
                    if (!"10".equals(where)) {
                        // 订单详情页收到 707 (type 3, 本订单) 后重新加载; 餐桌页在 onRestart 里重新加载
                        Intent intent = new Intent(getPackageName() + ".broadcast");
                        // setPackage limits delivery to receivers inside this app.
                        intent.setPackage(getPackageName());
                        intent.putExtra("intent", 707);
                        intent.putExtra("type", 3);
                        intent.putExtra("order_id", orderId);
                        sendBroadcast(intent);
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(String msg, int errorCode, int requestCode) {
        dismissMyProgressDialog();
        Utils.showToast(this, msg);
    }
}
