/*
 * Shows a pull-to-refresh list of CallService records fetched through PrintBiz, where the request
 * tag tells a full reload (111), an appended batch (112) and a mark-handled request (2) apart.
 * onRefresh asks for the list from the start, and onLastItemVisible asks for the next batch keyed
 * by the last shown record's calling_list_id. Both responses fill mDataSource, which is then
 * pushed to the adapter. When the "is_quick" extra is true, only records with state "0" are kept.
 * A position callback from the adapter sends tag 2 and, on success, flips that record's state to
 * "1" in place; broadcast 707 with calling_type "1" forces a full reload.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milania.hdblite.adapter.CallServiceAdapter;
import com.milania.hdblite.biz.PrintBiz;
import com.milania.hdblite.listener.OnPositionClickListener;
import com.milania.hdblite.model.CallService;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrintServiceActivity extends BaseActivity implements OnHttpListener, AdapterView.OnItemClickListener, OnPositionClickListener, PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener
{
    private PullToRefreshListView callServiceLV;
    private PrintBiz mCallBiz;
    private CallServiceAdapter mCallServiceAdapter;
    private TextView callServiceNo;
    /**
     * Last array received for either list tag; it is overwritten by each response.
     */
    private CallService[] mCallService;
    /**
     * Record chosen in onPosition and read back when the tag 2 response arrives; a second
     * onPosition before that response replaces it.
     */
    CallService callService;
    private String id;
    /**
     * The list both list tags write into and hand to the adapter: tag 111 clears it first, tag 112
     * appends to it.
     */
    private List<CallService> mDataSource = new ArrayList<>();
    private String stateId;
    private int lastId = 0;
    /**
     * Read once from the intent extras in initialize and applied as a filter to every later list
     * response.
     */
    private boolean is_quick = false;    //快速服务中

    @Override
    protected void onCreate(Bundle savedInstanceState, String whichActivity)
    {
        setContentView(R.layout.printter_service);
    }

    @Override
    protected void findView()
    {
        callServiceLV = (PullToRefreshListView) findViewById(R.id.call_service_ll);
        callServiceLV.setOnItemClickListener(this);
        callServiceLV.setOnRefreshListener(this);
        callServiceLV.setOnLastItemVisibleListener(this);
        callServiceNo = (TextView) findViewById(R.id.callServiceNo);
    }

    @Override
    protected void initialize()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            is_quick = bundle.getBoolean("is_quick");
        }
        mCallServiceAdapter = new CallServiceAdapter(this);
        callServiceLV.setAdapter(mCallServiceAdapter);
        mCallServiceAdapter.setClickListener(this);
        // Calling onRefresh here does the first load and creates mCallBiz, which onPosition later
        // needs to be non-null.
        onRefresh(callServiceLV);
        // The empty label starts hidden; only a tag 111 response with an empty array shows it.
        callServiceNo.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Object msg, int tag)
    {
        // Runs for every tag, so the dialog shown by either list request is closed here.
        dismissProgressDialog();
        switch (tag)
        {
            case 111:
            {
                // Only the full reload ends the pull indicator; the tag 112 branch does not touch
                // it.
                callServiceLV.onRefreshComplete();
                if (msg instanceof CallService[])
                {
                    mCallService = (CallService[]) msg;
                    // An empty full reload empties the list, shows the empty label and returns
                    // before the adapter update below.
                    if (Utils.isArrayEmpty(mCallService))
                    {
                        clearDistanceAdapter();
                        callServiceNo.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Clearing first makes a reload replace the list instead of appending to it.
                    mDataSource.clear();
                    if (is_quick)
                    {
                        for (final CallService mModel : Arrays.asList(mCallService))
                        {
                            // Example: states "0", "1", "0" keep the first and third records, so
                            // two rows are shown.
                            if (mModel.getState().equals("0"))
                            {
                                mDataSource.add(mModel);
                            }
                        }
                    } else
                    {
                        mDataSource.addAll(Arrays.asList(mCallService));
                    }
                    callServiceNo.setVisibility(View.GONE);
                    mCallServiceAdapter.update(mDataSource);
                } else
                {
                    // A non-array response also empties the list, but leaves the empty label as it
                    // was.
                    clearDistanceAdapter();
                }
                break;
            }
            case 112:
            {
                if (msg instanceof CallService[])
                {
                    mCallService = (CallService[]) msg;
                    if (Utils.isArrayEmpty(mCallService))
                    {
                        // An empty batch leaves the current list and adapter untouched.
                        return;
                    }
                    if (is_quick)
                    {
                        for (final CallService mModel : Arrays.asList(mCallService))
                        {
                            if (mModel.getState().equals("0"))
                            {
                                mDataSource.add(mModel);
                            }
                        }
                    } else
                    {
                        mDataSource.addAll(Arrays.asList(mCallService));
                    }
                    mCallServiceAdapter.update(mDataSource);
                }
                break;
            }
            case 2:
            {
                if (msg instanceof Boolean)
                {
                    boolean isSuccess = (Boolean) msg;
                    if (isSuccess)
                    {
                        // callService is the adapter's own element, so changing its state and
                        // notifying redraws the row without rebuilding the list.
                        callService.setState("1");
                        mCallServiceAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

        }
    }

    /**
     * Empties the shared list and pushes the empty list to the adapter.
     */
    private void clearDistanceAdapter()
    {
        mDataSource.clear();
        mCallServiceAdapter.update(mDataSource);
    }

    @Override
    public void onFailure(String msg, int code, int tag)
    {
        // Any failed tag ends the loading dialog and the pull indicator and shows the server text.
        dismissProgressDialog();
        callServiceLV.onRefreshComplete();
        Utils.showToast(this, msg);
    }

    @Override
    public void onPosition(int position)
    {
        // The position indexes the adapter's current list, which is mDataSource after the last
        // update.
        callService = (CallService) mCallServiceAdapter.getmDataSource().get(position);
        id = callService.getCalling_list_id();
        // Reuses the PrintBiz from the last list request, whose listener is this activity, so the
        // reply arrives as tag 2.
        mCallBiz.addRequestCode(2);
        mCallBiz.dealCallWaiterMessage(id);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView)
    {
        showLoadingProgressDialog();
        // The previous PrintBiz has its listener cleared before a fresh instance takes its place.
        if (mCallBiz != null)
        {
            mCallBiz.setHttpListener(null);
            mCallBiz = null;
        }
        mCallBiz = new PrintBiz(PrintServiceActivity.this);
        mCallBiz.setHttpListener(this);
        mCallBiz.addRequestCode(111);
        // A null cursor asks for the list from the start, unlike the last-row id that
        // onLastItemVisible passes.
        mCallBiz.callWaiterMessageList(null);
    }

    @Override
    public void onLastItemVisible() {
        // With no rows there is no last id to page from, so nothing is requested.
        if (mCallServiceAdapter.getmDataSource().size() == 0) {
            return;
        }
        showLoadingProgressDialog();
        if (mCallBiz != null) {
            mCallBiz.setHttpListener(null);
            mCallBiz = null;
        }
        mCallBiz = new PrintBiz(this);
        mCallBiz.setHttpListener(this);
        mCallBiz.addRequestCode(112);
        // The cursor is the calling_list_id of the last row. Example: if the bottom row has id
        // "57", the next batch is requested with "57".
        mCallBiz.callWaiterMessageList(((CallService) mCallServiceAdapter.getmDataSource().get(mCallServiceAdapter.getmDataSource().size() - 1)).getCalling_list_id());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
    {
    }


    @Override
    protected void onReceiveBroadcast(int whichBroadcast, Bundle bundle)
    {
        switch (whichBroadcast)
        {
            case 707:
                if (bundle != null)
                {
                    String type = bundle.getString("calling_type");
                    // Only calling type "1" reloads; any other type, a missing type or a null
                    // bundle is ignored.
                    if (!TextUtils.isEmpty(type) && type.equals("1"))
                    {
                        onRefresh(callServiceLV);
                    }
                }
                break;
        }
    }
}
