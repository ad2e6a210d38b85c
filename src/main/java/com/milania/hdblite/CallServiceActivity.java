/*
 * Shows the list of waiter call messages, with pull-to-refresh and loading of more items on
 * reaching the end, and lets the waiter mark a call as handled. Request codes tell the replies
 * apart: 111 is a full reload started by onRefresh, 112 appends a page requested with the last
 * row's calling_list_id, and 2 is the result of handling one call. When the "is_quick" extra is
 * true, state "0" is sent with each list request and only entries whose state is "0" are kept. A
 * broadcast with action 707 and calling_type "1" triggers a reload.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milania.hdblite.adapter.CallServiceAdapter;
import com.milania.hdblite.biz.CallBiz;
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

public class CallServiceActivity extends BaseActivity implements
        OnHttpListener, AdapterView.OnItemClickListener, OnPositionClickListener, PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {

	private PullToRefreshListView callServiceLV;
    private TextView callServiceNo;

    private CallBiz mCallBiz;
    private List<CallService> mDataSource = new ArrayList<>();
    /**
     * The raw array from the most recent list reply, before any is_quick filtering.
     */
    private CallService[] mCallService;
    private CallServiceAdapter mCallServiceAdapter;
    /**
     * The entry last sent to dealCallWaiterMessage. A successful code-2 reply sets this object's
     * state to "1".
     */
    CallService    callService;
    private String id;
	private String stateId;
    private int lastId = 0;
	//是否快速
	private boolean is_quick=false;
	/**
	 * Sent as the state argument of every list request. It is "" unless the screen was opened with
	 * is_quick true, in which case it is "0".
	 */
	private String state="";
    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        setContentView(R.layout.call_service);
    }

    @Override
    protected void findView() {
        callServiceLV = (PullToRefreshListView) findViewById(R.id.call_service_ll);
        callServiceLV.setOnItemClickListener(this);
        callServiceLV.setOnRefreshListener(this);
        callServiceLV.setOnLastItemVisibleListener(this);
        callServiceNo = (TextView) findViewById(R.id.callServiceNo);
    }

    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            is_quick = bundle.getBoolean("is_quick", false);
            if (is_quick){
                state  ="0";
            }
        }
        mCallServiceAdapter = new CallServiceAdapter(this);
        callServiceLV.setAdapter(mCallServiceAdapter);
        mCallServiceAdapter.setClickListener(this);
        // The first load reuses the pull-to-refresh path, so it is tagged 111 and replaces the
        // list.
        onRefresh(callServiceLV);
        
        callServiceNo.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Object result, int requestCode) {
        dismissProgressDialog();
        switch (requestCode) {
            case 111:
            	// Stops the pull indicator; only code 111 comes from a pull, and a load-more reply
            	// leaves it alone.
            	callServiceLV.onRefreshComplete();
                if (result instanceof CallService[]) {
                    mCallService = (CallService[]) result;
                    // An empty or null first page clears the rows and shows the callServiceNo
                    // hint.
                    if (Utils.isArrayEmpty(mCallService)) {
                        clearDistanceAdapter();
                        callServiceNo.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        mDataSource.clear();
                        // In quick mode the state "0" filter is applied again on the client. For
                        // example, a page with states "0", "1", "0" keeps two rows. Each entry's
                        // state must be non-null.
                        if (is_quick){
                            for (CallService service:Arrays.asList(mCallService)) {
                                if (service.getState().equals("0")){
                                    mDataSource.add(service);
                                }
                            }
                        }else {
                            mDataSource.addAll(Arrays.asList(mCallService));
                        }

                        callServiceNo.setVisibility(View.GONE);

                        mCallServiceAdapter.update(mDataSource);
                    }
                } else {
                    // A reply of an unexpected type empties the list instead of leaving stale
                    // rows.
                    clearDistanceAdapter();
                }
                break;

            case 112:
                if (result instanceof CallService[]) {
                    mCallService = (CallService[]) result;
                    // An empty next page means nothing more to append, so the list stays as it is.
                    if (Utils.isArrayEmpty(mCallService)) {
                        return;
                    }
                    if (is_quick){
                        for (CallService service:Arrays.asList(mCallService)) {
                            if (service.getState().equals("0")){
                                mDataSource.add(service);
                            }
                        }
                    }else {
                        mDataSource.addAll(Arrays.asList(mCallService));
                    }
                        // The adapter receives the whole accumulated list, not just the new page.
                        mCallServiceAdapter.update(mDataSource);
                }
                break;
            case 2:
            	if (result instanceof Boolean) {
					boolean isTrue = (Boolean) result;
					if (isTrue) {
						// callService was taken from the adapter's own data, so changing its state
						// and calling notifyDataSetChanged redraws that row without reloading.
						callService.setState("1");
						mCallServiceAdapter.notifyDataSetChanged();
					}
				}
            	break;
            default:
                break;
        }

    }

    private void clearDistanceAdapter() {
        mDataSource.clear();
        mCallServiceAdapter.update(mDataSource);
    }

    @Override
    public void onFailure(String errorMsg, int requestCode, int statusCode) {
        dismissProgressDialog();
        callServiceLV.onRefreshComplete();
        Utils.showToast(CallServiceActivity.this, errorMsg);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
	}

    @Override
    public void onPosition(int position) {
        // position indexes the adapter's data source, which is the list last passed to update.
        callService = (CallService) mCallServiceAdapter.getmDataSource().get(position);
        id = callService.getCalling_list_id();
        // A separate CallBiz with code 2 is used here, so handling a call neither replaces nor
        // detaches the list request held in mCallBiz.
        CallBiz dealBiz = new CallBiz(this);
        dealBiz.setHttpListener(this);
        dealBiz.addRequestCode(2);
        dealBiz.dealCallWaiterMessage(id);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
    	showLoadingProgressDialog();
    	// Detaching the previous CallBiz's listener means a reply still in flight from it no
    	// longer reaches onResponse, so an older page cannot land after this reload.
    	if (mCallBiz != null) {
    		mCallBiz.setHttpListener(null);
			mCallBiz = null;
		}
    	mCallBiz = new CallBiz(this);
		mCallBiz.setHttpListener(this);
		mCallBiz.addRequestCode(111);
		mCallBiz.callWaiterMessageList(null,state);
    }

    @Override
	public void onLastItemVisible() {
    	// With no rows there is no last calling_list_id to page from, so nothing is requested.
    	if (mCallServiceAdapter.getmDataSource().isEmpty()) {
    		return;
    	}
    	showLoadingProgressDialog();
    	if (mCallBiz != null) {
    		mCallBiz.setHttpListener(null);
			mCallBiz = null;
		}
    	mCallBiz = new CallBiz(this);
		mCallBiz.setHttpListener(this);
		mCallBiz.addRequestCode(112);
		// The calling_list_id of the last shown row is passed as the paging anchor, together with
		// the same state filter as the first page.
		mCallBiz.callWaiterMessageList(((CallService)mCallServiceAdapter.getmDataSource().get(mCallServiceAdapter.getmDataSource().size()-1)).getCalling_list_id(),state);
	}

	@Override
	protected void onReceiveBroadcast(int action, Bundle bundle) {
		// Only action 707 with calling_type "1" reloads; a missing bundle or any other type is
		// ignored.
		if (action == 707) {
			if (bundle != null) {
				String type = bundle.getString("calling_type");
				if (!TextUtils.isEmpty(type) && type.equals("1")) {
					onRefresh(callServiceLV);
				}
			}
		}
	}
	
}
