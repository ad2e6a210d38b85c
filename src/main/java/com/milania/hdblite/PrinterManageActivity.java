/*
 * Manages the app's printers. It lists printer records from the server through PrinterBiz and
 * binds GpPrintService to connect a Bluetooth printer. Once the service binds, three port slots
 * are loaded from PortParamDataBase into GprinterUtils.mPortParams and shown as status rows.
 * Picking a discovered device rewrites slot 0, saves it and posts a message to mHandler, which
 * opens or closes that slot's port. Results arrive later as ACTION_CONNECT_STATUS broadcasts that
 * update the slot's row and start or stop the listening service. The Bluetooth toggle is kept in
 * DbConfig and decides whether discovery runs and whether leaving the screen asks for
 * confirmation.
 */
package com.milania.hdblite;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.milania.hdblite.adapter.BluetoothDevicesAdapter;
import com.milania.hdblite.adapter.PrinterAdapter;
import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.common.TipHelper;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.PrinterModel;
import com.milania.hdblite.receiver.Receiver;
import com.milania.hdblite.service.MainService;
import com.milania.hdblite.util.StringUtil;
import com.milania.hdblite.widget.AlertDialog;
import com.milania.hdblite.widget.ListViewEx;
import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.gprinter.sample.GprinterUtils;
import com.gprinter.sample.ListViewAdapter;
import com.gprinter.sample.PortParametersChild;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This activity is the listener for its own button, the dialog buttons, PrinterBiz replies and the
 * printer-row buttons, so all of these callbacks land on this one instance.
 */
public class PrinterManageActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener, OnHttpListener, PrinterAdapter.OnClickBtnListener{
	
	/**
	 * Action of the broadcast handled by PrinterStatusBroadcastReceiver; its extras are
	 * connect.status and printer.id.
	 */
	static final public String ACTION_CONNECT_STATUS = "action.connect.status";//连接状态
    
	/**
	 * Template for a Bluetooth connection: initialize sets its port type to 4, and each device
	 * pick sets its address before its fields are copied into slot 0.
	 */
	private PortParametersChild mPortParam = null;
	
    /**
     * One row map per port slot, built in initView once the print service binds; rows are indexed
     * by slot id and use the keys status, btenable, info and titel. It stays null until then.
     */
    private List<Map<String, Object>> mList = null;
    
    /**
     * Paging arguments for getPrinterList: the first page, with up to 50 records.
     */
    private int page = 1;
    private int page_count = 50;
    
    /**
     * Row picked for deletion; it is read again when the confirm dialog answers and when the
     * delete reply (code 20) arrives.
     */
    private int deletPosition;
    
    /**
     * Printers from the last non-empty list reply; row positions reported by PrinterAdapter index
     * into this list.
     */
    private List<PrinterModel> printerList = new ArrayList<PrinterModel>();
    
    /**
     * Slot last acted on; SetPortParamToView writes into this slot's row.
     */
    private int mPrinterId = 0;
    
    /**
     * Kept so that onDestroy can unbind the print service.
     */
    private PrinterServiceConnection conn = null;
    
    private boolean is_conection = false;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState, String logTag) {
		setContentView(R.layout.activity_printer_manage);
	}
	
	
	@Override
	protected void findView() {
		
		mListView = (ListViewEx) findViewById(R.id.listView);
		lvNewDevice = (ListViewEx) findViewById(R.id.discover_bluetooth_list);
		tv_bluetooth_hint = (TextView) findViewById(R.id.tv_bluetooth_hint);
		lanya_tbtn = (ToggleButton) findViewById(R.id.lanya_tbtn);
		mButton = (Button) findViewById(R.id.btn_next);
		mButton.setOnClickListener(this);
	}
	
	
	/** 连接按钮 */
	private ToggleButton lanya_tbtn;
	/**
	 * Local settings that hold the Bluetooth toggle state and the name of the chosen Bluetooth
	 * device.
	 */
	private DbConfig mDBConfig;
	
	/**
	 * Order matters here. mPrinterBiz must exist before initData sends the list request.
	 * registerBroadcast runs before getBluetoothDevice starts discovery, so ACTION_FOUND
	 * broadcasts are caught from the first one.
	 */
	@Override
	protected void initialize() {
		
		mDBConfig = new DbConfig(this);
		
		mPrinterBiz = PrinterBiz.getNewBiz(this, this);
		
		initData();
		initUiAndListener();
		
		connection();
		//注册连接状态广播接收器
		registerBroadcast();
		
		mPortParam = new PortParametersChild();
        // 4: 蓝牙端口类型
        mPortParam.setPortType(4);
        
        // setChecked runs before the listener is attached below, so restoring the saved state
        // fires no callback; discovery is started directly in the next step instead.
        lanya_tbtn.setChecked(mDBConfig.isBluetooth());
        
        if(mDBConfig.isBluetooth()){
        	getBluetoothDevice();
        	findViewById(R.id.listView_connect).setVisibility(View.VISIBLE);
        }else {
        	findViewById(R.id.listView_connect).setVisibility(View.GONE);
        }
        
        // The toggle saves its new state to DbConfig first, so mFindBlueToothReceiver starts or
        // stops accepting results at once.
        lanya_tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mDBConfig.setBluetooth(isChecked);
				
				if(isChecked){ //打开蓝牙
					
					TipHelper.Vibrate(PrinterManageActivity.this, 500L);
					
					lvNewDevice.setVisibility(View.VISIBLE);
					findViewById(R.id.listView_connect).setVisibility(View.VISIBLE);
					getBluetoothDevice();
					
				}else{ //关闭蓝牙
					
					// A slot 0 status of '断开' is treated as connected. Posting what 1 with arg1 0
					// runs connectOrDisConnectToDevice(0), which takes its close branch when the
					// slot is marked open.
					if(!Utils.isCollectionEmpty(mList) && mList.get(0).get("status").equals("断开")){
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
					}
					
					//关闭蓝牙监听服务
					MainService.istop = true;
				    Intent stopintent = new Intent(PrinterManageActivity.this, Receiver.class);
				    stopintent.setAction("stopNewsService");
				    sendBroadcast(stopintent);
				    
				    tv_bluetooth_hint.setText("打开按钮发现可用蓝牙设备");
					// Stops a running scan so that no more found devices are reported while the
					// toggle is off.
					if (mBluetoothAdapter.isDiscovering()) {
						mBluetoothAdapter.cancelDiscovery();
					}
				    
					lvNewDevice.setVisibility(View.GONE);
					findViewById(R.id.listView_connect).setVisibility(View.GONE);
					
				}
			}
		});
	}
	
	
	
	/**
	 * Builds the three slot rows from GprinterUtils and hands them, together with mHandler, to
	 * ListViewAdapter. It is called from onServiceConnected after initPortParam.
	 */
	private void initView() {
		
		ListViewEx titel_ListView = (ListViewEx) findViewById(R.id.listView_connect);
        mList = GprinterUtils.getOperateItemData(this);
        mListViewAdapter = new ListViewAdapter(this, mList, mHandler);
        titel_ListView.setAdapter(mListViewAdapter);

        // titel_ListView 设置长按OnItemLongClickListener
        titel_ListView.setOnItemLongClickListener(new TitelItemOnLongClickLisener());
    }
	
	
	/**
	 * Rebuilds GprinterUtils.mPortParams for slots 0 to 2 from the stored rows keyed '0', '1' and
	 * '2', replacing each stored open state with the live one from getConnectState. It needs
	 * mGpService, so it runs only from onServiceConnected.
	 */
	private void initPortParam(){
        boolean[] bPortOpenStatus = getConnectState();

        for (int i = 0; i < 3; i++) {
            PortParamDataBase db = new PortParamDataBase(this);
            PortParameters param = new PortParameters();
            param = db.queryPortParamDataBase("" + i);
            // The live status overrides the saved flag, so a slot the service reports as status 3
            // is marked open.
            param.setPortOpenState(bPortOpenStatus[i]);
            GprinterUtils.mPortParams[i] = new PortParametersChild();
            GprinterUtils.mPortParams[i].setPortType(param.getPortType());
            GprinterUtils.mPortParams[i].setIpAddr(param.getIpAddr());
            GprinterUtils.mPortParams[i].setPortNumber(param.getPortNumber());
            GprinterUtils.mPortParams[i].setBluetoothAddr(param.getBluetoothAddr());
            GprinterUtils.mPortParams[i].setUsbDeviceName(param.getUsbDeviceName());
            GprinterUtils.mPortParams[i].setPortOpenState(param.getPortOpenState());
            
            // Every slot gets the single device name kept in DbConfig, not a name of its own.
            GprinterUtils.mPortParams[i].setBluetoothName(mDBConfig.getBluetoothName());
        }
    }
	
	/**
	 * 连接打印机 
	 */
	
	class PrinterServiceConnection implements ServiceConnection {

        /**
         * With mGpService cleared, the device click handler refuses to connect until the service
         * binds again.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            mGpService = GpService.Stub.asInterface(service);

            // initPortParam must run before initView, so that the slots exist by the time the rows
            // are shown and the handler acts on them.
            initPortParam();
            initView();
        }
    }
	
	private void connection(){
		conn = new PrinterServiceConnection();
        Intent intent = new Intent(this, GpPrintService.class);
        // BIND_AUTO_CREATE starts the print service if needed; the binder comes back through conn.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);  // bindService
	}
	
	/**
	 * Message what 1, with arg1 as the slot id, toggles that slot's connection; other messages are
	 * passed on unchanged.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        int id = msg.arg1;
	        if(msg.what == 1){
	        	// Records in MainService.conTime when this attempt began, before toggling.
	        	MainService.conTime = System.currentTimeMillis();
	        	connectOrDisConnectToDevice(id);
	        }
	        super.handleMessage(msg);
	    }
	};
	
	/**
	 * 连接或断开连接
	 */
	private GpService mGpService;
	
	/**
	 * Opens the slot's port if it is marked closed, and otherwise closes it; the final status is
	 * not set here but arrives later as an ACTION_CONNECT_STATUS broadcast. Example: a closed slot
	 * 0 with valid Bluetooth parameters calls openPort(0, 4, address, 0). A SUCCESS reply changes
	 * no row here; the connecting and connected rows come from broadcast types 2 and 5.
	 */
	void connectOrDisConnectToDevice(int printerId) {
        int rel = 0;
        GpCom.ERROR_CODE r = GpCom.ERROR_CODE.SUCCESS;

        mPrinterId = printerId;
        if (GprinterUtils.mPortParams[printerId].getPortOpenState() == false) {
            if (GprinterUtils.CheckPortParamters(GprinterUtils.mPortParams[printerId])) {

                // 4: 蓝牙端口类型
                if (GprinterUtils.mPortParams[printerId].getPortType() == 4) {
                    // Only port type 4 is opened; for any other type r stays SUCCESS and nothing
                    // happens.
                    try {
                        rel = mGpService.openPort(printerId, GprinterUtils.mPortParams[printerId].getPortType(), GprinterUtils.mPortParams[printerId].getBluetoothAddr(), 0);
                        // The integer reply is used as an index into the ERROR_CODE values.
                        r = GpCom.ERROR_CODE.values()[rel];
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }


                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    // An already open port counts as connected: the slot is marked open and its
                    // row shows R.string.cut.
                    if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                        GprinterUtils.mPortParams[printerId].setPortOpenState(true);
                        Map<String, Object> item = mList.get(printerId);
                        item.put("status", getString(R.string.cut));
                        mList.set(printerId, item);
                        mListViewAdapter.notifyDataSetChanged();
                    } else {
                    	// Error codes other than these two end without any message.
                    	if(r==GpCom.ERROR_CODE.OPEN_BLUETOOTH)
                    		ToastUtils.showLongTost(this, "请先开启手机蓝牙打印机");
                    	if(r==GpCom.ERROR_CODE.PORT_IS_NOT_OPEN)
                    		ToastUtils.showLongTost(this, "端口未打开");
                    }
                }
            } else {
                ToastUtils.showLongTost(this,getString(R.string.port_parameters_wrong));
            }
        } else {
            // All row buttons are disabled while the close is pending; a type 0 status broadcast
            // enables them again.
            setProgressBarIndeterminateVisibility(true);
            SetLinkButtonEnable("disable");
            Map<String, Object> item = mList.get(printerId);
            item.put("status", getString(R.string.cutting));
            mList.set(printerId, item);
            mListViewAdapter.notifyDataSetChanged();
            try {
                mGpService.closePort(printerId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
	
	
	/*长按打印测试页 */
	class TitelItemOnLongClickLisener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
        	
        	Intent intent = new Intent("action.print.testpage");
			intent.putExtra("printer.id", arg2);
			sendBroadcast(intent);
        	
            return true;
        }
    }
	
	/** 列表adapter */
    private ListViewAdapter mListViewAdapter;

    /**
     * 设置全部连接或断开按钮
     *
     * @param state
     */
    void SetLinkButtonEnable(String state) {
        // Assumes mList holds at least three rows, one per slot, and writes the passed 'enable' or
        // 'disable' into each row.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> item = mList.get(i);
            item.put("btenable", state);
            mList.set(i, item);
        }
        mListViewAdapter.notifyDataSetChanged();
    }
    
    /**
     * 获取连接状态
     */
    public boolean[] getConnectState() {
        // A slot whose status query throws stays false.
        boolean[] state = new boolean[3];
        for (int i = 0; i < 3; i++) {
            state[i] = false;
        }
        for (int i = 0; i < 3; i++) {
            try {
                // 3: 已连接
                if (mGpService.getPrinterConnectStatus(i) == 3) {
                    state[i] = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }
	

	/*init view*/
	private Button mButton;
	private ListViewEx mListView;
	private PrinterBiz mPrinterBiz;
	private PrinterAdapter mPrinterAdapter;
	
	/**
	 * Sends the list request with code 2, whose reply is handled in onResponse case 2. It runs
	 * from initialize and again from each onResume, so the list reloads after returning from
	 * SetPrinterActivity.
	 */
	private void initData(){
		mPrinterBiz.addRequestCode(2);
		mPrinterBiz.getPrinterList(page, page_count);
	}
	
	/**
	 * Creates a fresh adapter each time; onResponse calls this before each list update, so the old
	 * rows are replaced.
	 */
	private void initUiAndListener(){
        mPrinterAdapter = new PrinterAdapter(this);
		mListView.setAdapter(mPrinterAdapter);
		mPrinterAdapter.setOnClickBtnListener(this);
	}

	/**
	 * Delete button on a row: the row is remembered, then the user is asked; the answer comes to
	 * onDialogButtonClick with request code 0.
	 */
	@Override
	public void OnClickListener(int position) {
		deletPosition = position;
		new AlertDialog(this, "", "是否删除", true, 0, this).show();
	}


	/**
	 * Opens the editor with add 2 and the chosen model; the add button opens it with add 1 and no
	 * model.
	 */
	@Override
	public void OnItemClickListener(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("add", 2);
		bundle.putSerializable("model", printerList.get(position));
		startIntent(SetPrinterActivity.class, bundle);
	}
	
	@Override
	public void OnItemtLongClickListener(int position) {
		
		deletPosition = position;
		new AlertDialog(this, "", "是否删除？", true, 0, this).show();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_next){
			Bundle bundle = new Bundle();
			bundle.putInt("add", 1);
			startIntent(SetPrinterActivity.class, bundle);
		}
	}

	/**
	 * Case 2 is the printer list; case 20 is the delete result.
	 */
	@Override
	public void onResponse(Object obj, int reqCode) {
		switch (reqCode) {
		case 2:
			if(obj instanceof PrinterModel[]){
				PrinterModel[] mPrinterModels = (PrinterModel[]) obj;
				// An empty reply leaves the shown list as it was.
				if(Utils.isArrayEmpty(mPrinterModels))return;
				initUiAndListener();
				printerList.clear();
				printerList.addAll(Arrays.asList(mPrinterModels));
				mPrinterAdapter.update(printerList);
			}
			break;
		case 20:
			if(obj instanceof Boolean && (Boolean) obj){
				// Removes by the saved position, so this relies on printerList being unchanged
				// since the delete was asked.
				printerList.remove(deletPosition);
				mPrinterAdapter.update(printerList);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Any failed request only shows its error text; the lists are left as they were.
	 */
	@Override
	public void onFailure(String error, int what, int code) {
		ToastUtils.showShorTost(this, error);
	}

	@Override
	protected void showLoadingProgressDialog() {
		super.showLoadingProgressDialog();
	}
	
	/**
	 * Writes the port info and the saved device name into row mPrinterId; the device click sets
	 * that id to 0 before calling here.
	 */
	void SetPortParamToView(PortParametersChild port) {
        Map<String, Object> item = mList.get(mPrinterId);

        String str = GprinterUtils.getPortParamInfoString(PrinterManageActivity.this, port);
        item.put("info", str);
        
        item.put("titel", mDBConfig.getBluetoothName());
        mList.set(mPrinterId, item);
        mListViewAdapter.notifyDataSetChanged();
    }
	
	/**
	 * 打印机状态广播
	 */
	
	private BroadcastReceiver PrinterStatusBroadcastReceiver= new BroadcastReceiver() {
		
		// Maps connect.status onto the slot's row: 2 means connecting, 0 not connected, 5
		// connected to a valid printer and 4 an invalid printer; other values are ignored. A
		// missing printer.id means slot 0.
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent stopintent = new Intent(PrinterManageActivity.this, Receiver.class);
			if(intent==null)return ;
			if(intent.getAction()==null)return ;
	        if (ACTION_CONNECT_STATUS.equals(intent.getAction())) {
	            int type = intent.getIntExtra("connect.status", 0);
	            int id = intent.getIntExtra("printer.id", 0);
	            if (type == 2) { // 连接中
	                setProgressBarIndeterminateVisibility(true);
	                SetLinkButtonEnable("disable");
	                GprinterUtils.mPortParams[id].setPortOpenState(false);
	                Map<String, Object> item = mList.get(id);
	                item.put("status", getString(R.string.connecting));
	                mList.set(id, item);
	                mListViewAdapter.notifyDataSetChanged();
	            }else if (type == 0) { // 未连接
	                // Enables the buttons again after a connect or close, clears the open flag and
	                // stops the listening service.
	                setProgressBarIndeterminateVisibility(false);
	                SetLinkButtonEnable("enable");
	                GprinterUtils.mPortParams[id].setPortOpenState(false);
	                Map<String, Object> item = mList.get(id);
	                item.put("status", getString(R.string.connect));
	                mList.set(id, item);
	                mListViewAdapter.notifyDataSetChanged();
	                //断开连接时停止蓝牙监听服务
	                stopintent.setAction("stopNewsService");
					sendBroadcast(stopintent);
					MainService.istop = true;
					
					// If the phone's Bluetooth is off, DialogActivity is shown at most once
					// between resumes, guarded by isFirstReceiver.
					BluetoothAdapter mA = BluetoothAdapter.getDefaultAdapter();
					if (mA != null) {
						if (!mA.isEnabled()) {
							//弹出对话框提示用户是否打开
							if (isFirstReceiver) {
								isFirstReceiver = false;
								Intent intentdialog = new Intent(PrinterManageActivity.this,DialogActivity.class);
								startActivity(intentdialog);
							}
						}
					}
					
	            }else if(type == 5) { // 有效打印机
	            	// Marks the slot open and starts the listening service through a
	            	// startNewsService broadcast.
	            	setProgressBarIndeterminateVisibility(false);
    				SetLinkButtonEnable("enable");
    				GprinterUtils.mPortParams[id].setPortOpenState(true);
    				Map<String, Object> item = mList.get(id);
	                item.put("status", getString(R.string.cut));
	                mList.set(id, item);
	                mListViewAdapter.notifyDataSetChanged();
	                //连接成功时开启蓝牙监听服务
	                stopintent.setAction("startNewsService");
					sendBroadcast(stopintent);
					MainService.istop = false;
    			}else if(type == 4){ // 无效打印机
    				// The open state is left as it was; only the buttons come back.
    				setProgressBarIndeterminateVisibility(false);
    				SetLinkButtonEnable("enable");
    				ToastUtils.showLongTost(PrinterManageActivity.this, "Please use Gprinter!");
    			}
	        }
	        
	    }
		
	};
	
	/**
	 * Reset in onResume, so the Bluetooth-off prompt can appear once per visit.
	 */
	private Boolean isFirstReceiver = true;
	
	/*蓝牙连接*/
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Adapter for the found devices; getDeviceList replaces it each time a scan starts.
	 */
	private BluetoothDevicesAdapter mBluetoothDevicesAdapter;
	private ListView lvNewDevice = null;
	private TextView tv_bluetooth_hint;
    /**
     * Addresses already listed, used to skip repeated ACTION_FOUND reports for the same device.
     */
    private List<String> mNewDevicesList = new ArrayList<String>();
    /**
     * Devices shown in the list, in the order they were found.
     */
    private List<BluetoothDevice> bluetoothDeviceList = new ArrayList<BluetoothDevice>();
    
	/**
	 * If Bluetooth is off, this asks the user to enable it with request code 2 and stops;
	 * onActivityResult calls it again once Bluetooth is on. Otherwise it resets the device list
	 * and restarts discovery, cancelling any running scan first.
	 */
	public void getBluetoothDevice(){
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            ToastUtils.showLongTost(this, "Bluetooth is not supported by the device");
        }else{
        	 // If BT is not on, request that it be enabled.
            // getBluetoothDevice() will then be called again during onActivityResult
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 2);
            } else {
        		getDeviceList();
        	    if (mBluetoothAdapter.isDiscovering()) {
        	        mBluetoothAdapter.cancelDiscovery();
        	    }
        	    
        	    mBluetoothAdapter.startDiscovery();
        	    
        	    tv_bluetooth_hint.setText("查找中..");
        	    
        	    // Clearing both lists lets devices from an earlier scan appear again in this one.
        	    mNewDevicesList.clear();
        	    bluetoothDeviceList.clear();
            }
        }
	}
	
	/**
     * 获取并显示配对以及其他连接的蓝牙设备信息
     */
	protected void getDeviceList() {
		//初始化蓝牙设备列表
		mBluetoothDevicesAdapter = new BluetoothDevicesAdapter(this);
		// Row clicks go to mDeviceClickListener.
		lvNewDevice.setAdapter(mBluetoothDevicesAdapter);
		lvNewDevice.setOnItemClickListener(mDeviceClickListener);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the Bluetooth enable request sent by getBluetoothDevice.
		if(requestCode == 2){
			if(resultCode==RESULT_OK){
				getBluetoothDevice();
			}else{
				// Unchecking fires the toggle listener, which saves false and hides the device
				// lists.
				lanya_tbtn.setChecked(false);
				ToastUtils.showLongTost(this, "蓝牙没有开启");
			}
		}
	}
	
	/**
	 * With the toggle on, leaving is allowed only when slot 0 shows '断开'. In every other case,
	 * including when the rows don't exist yet, a dialog with request code 1 asks whether to keep
	 * connecting.
	 */
	@Override
	public void onBackPressed() {
		if(mDBConfig.isBluetooth()){
			if(!Utils.isCollectionEmpty(mList)){
				if(mList.get(0).get("status").equals("断开")){
					super.onBackPressed();
				}else{
					
					AlertDialog dialog = new AlertDialog(this, "", "未连接打印机，是否继续连接", true, 1, this);
					dialog.show();
					dialog.setBtnText("是", "否");
				}
			}else{
				AlertDialog dialog = new AlertDialog(this, "", "未连接打印机，是否继续连接", true, 1, this);
				dialog.show();
				dialog.setBtnText("是", "否");
			}
		}else{
			super.onBackPressed();
		}
	}
	
    /**
     * Picking a device starts bonding if needed, then rewrites slot 0 with this device's address,
     * saves it and posts the toggle for slot 0.
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // Cancel discovery before connecting
            mBluetoothAdapter.cancelDiscovery();
            // A device that is not yet bonded gets createBond called by reflection; a failure is
            // only printed.
            BluetoothDevice device = (BluetoothDevice) mBluetoothDevicesAdapter.getItem(arg2);
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                ToastUtils.showShorTost(PrinterManageActivity.this, "已配对设备");
            }else{
                try {
                    device.getClass().getMethod("createBond").invoke(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Without a bound print service no port can be opened, so the pick stops here, after
            // any bonding step.
            if(mGpService == null){
                ToastUtils.showLongTost(PrinterManageActivity.this, "该设备不能链接打印机");
                return;
            }

            String info = ((BluetoothDevice) mBluetoothDevicesAdapter.getItem(arg2)).getName();
            String address = ((BluetoothDevice)mBluetoothDevicesAdapter.getItem(arg2)).getAddress();
            
            
            // Only the address changes in the template; its port type stays 4.
            mPortParam.setBluetoothAddr(address);

            // The template's fields, with port type 4 and the picked address, overwrite slot 0,
            // the slot that is connected below.
            mPrinterId = 0;
            GprinterUtils.mPortParams[mPrinterId].setPortType(mPortParam.getPortType());
            GprinterUtils.mPortParams[mPrinterId].setIpAddr(mPortParam.getIpAddr());
            GprinterUtils.mPortParams[mPrinterId].setPortNumber(mPortParam.getPortNumber());
            GprinterUtils.mPortParams[mPrinterId].setBluetoothAddr(mPortParam.getBluetoothAddr());
            GprinterUtils.mPortParams[mPrinterId].setUsbDeviceName(mPortParam.getUsbDeviceName());

            // With valid parameters, the stored row for slot 0 is replaced, the device name saved
            // and the row refreshed, and then the toggle is posted. If slot 0 is already marked
            // open, that toggle closes it rather than connecting.
            if (GprinterUtils.CheckPortParamters(GprinterUtils.mPortParams[mPrinterId])) {    // Port parameters inspection legitimacy
                PortParamDataBase db = new PortParamDataBase(PrinterManageActivity.this);
                // Deleting before inserting keeps a single stored row under key '0', which
                // initPortParam reads on the next bind.
                db.deleteDataBase("" + mPrinterId);
                PortParametersChild tempParam = GprinterUtils.mPortParams[mPrinterId];
                PortParameters param = new PortParameters();
                param.setPortType(tempParam.getPortType());
                param.setIpAddr(tempParam.getIpAddr());
                param.setPortNumber(tempParam.getPortNumber());
                param.setBluetoothAddr(tempParam.getBluetoothAddr());
                param.setUsbDeviceName(tempParam.getUsbDeviceName());
                
                mDBConfig.setBluetoothName(info);
                db.insertPortParam(mPrinterId, param);
                SetPortParamToView(GprinterUtils.mPortParams[mPrinterId]);// Show new port parameters
               
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
                
            } else {
                ToastUtils.showLongTost(PrinterManageActivity.this, "端口参数错误！");
            }
        }
    };
	
    /**
     * 广播接收
     */
    private void registerBroadcast(){
    	// Status broadcasts and Bluetooth discovery and bonding broadcasts use two separate
    	// receivers, and onDestroy unregisters both.
    	IntentFilter printerFilter = new IntentFilter();
        printerFilter.addAction(ACTION_CONNECT_STATUS);
        registerReceiver(PrinterStatusBroadcastReceiver, printerFilter);
        
    	IntentFilter filter = new IntentFilter();
 
        // Register for broadcasts when a device is discovered
        filter.addAction(BluetoothDevice.ACTION_FOUND);

        // Register for broadcasts when discovery has finished
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // ACTION_PAIRING_REQUEST is public only from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		}
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        
        registerReceiver(mFindBlueToothReceiver, filter);
    }
    
    
    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
		@Override
        public void onReceive(Context context, Intent intent) {
        	
    		// While the toggle is off, every broadcast only sets the hint text.
    		if(intent==null)return ;
    		if(intent.getAction()==null)return ;
    		
    		if(!mDBConfig.isBluetooth()){
    			tv_bluetooth_hint.setText("请开启手机蓝牙才能发现可用设备呦");
    			return;
    		}
    		
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A device whose address is already listed is ignored.
                if(mNewDevicesList.contains(device.getAddress()))return ;
                
                // A device with an empty name or address is not listed. Because its address is not
                // recorded either, it is checked again on each report.
                if(!StringUtil.isEmpty(device.getName()) && !StringUtil.isEmpty(device.getAddress())){
                	bluetoothDeviceList.add(device);
                	mBluetoothDevicesAdapter.update(bluetoothDeviceList);
                	mNewDevicesList.add(device.getAddress());
                }
                
	    		int count = mBluetoothDevicesAdapter.getCount();
	    		
	    		tv_bluetooth_hint.setText("查找中...\n发现"+count+"台蓝牙设备");
            
            // When discovery is finished, change the Activity title
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_bluetooth_device);

                Log.i("tag", "finish discovery"+mBluetoothDevicesAdapter.getCount());
                // The hint shows whether the finished scan found anything; for example, 3 rows in
                // the adapter give the text with a count of 3.
                if (mBluetoothDevicesAdapter.getCount() == 0) {
                	tv_bluetooth_hint.setText("查找完成\n暂无发现蓝牙设备");
                } else {
                	int count = mBluetoothDevicesAdapter.getCount();
                	tv_bluetooth_hint.setText("查找完成\n发现"+count+"台蓝牙设备");
                }
            }else
            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)){
                // A pairing request is answered by calling createBond on the device by reflection.
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    btDevice.getClass().getMethod("createBond").invoke(btDevice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond state changes are only logged.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                    	Log.d("PrintManageActivity", "取消配对");
                    	break;
                    case BluetoothDevice.BOND_BONDING:
                    	Log.d("PrintManageActivity", "正在配对......");
                    	break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.d("PrintManageActivity", "完成配对");
                        break;
                    default:
                        break;
                }
            }
        }
    };
    
	@Override
	protected void onResume() {
		// Allows the Bluetooth-off prompt to appear again on this visit; initData then reloads the
		// printer list.
		isFirstReceiver = true; 
		super.onResume();
		initData();
	}
	

	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Make sure we're not doing discovery anymore
        if (mBluetoothAdapter != null) {
            // Stops any discovery this screen started.
            mBluetoothAdapter.cancelDiscovery();
        }
        
        // Releases both receivers and the service binding set up in initialize.
        if(mFindBlueToothReceiver!=null){
        	unregisterReceiver(mFindBlueToothReceiver);
        }
        if(PrinterStatusBroadcastReceiver!=null){
        	unregisterReceiver(PrinterStatusBroadcastReceiver);
        }
        if(conn!=null){
        	unbindService(conn);
        }
    }


	/**
	 * Code 0 is the delete confirmation. Code 1 is the leave dialog, where the negative button '否'
	 * closes the screen and '是' keeps it open.
	 */
	@Override
	public void onDialogButtonClick(int requestCode, boolean isEnsure) {
		switch (requestCode) {
		case 0:
			if(isEnsure){
				mPrinterBiz.addRequestCode(20);
				// The delete request uses code 20, so onResponse removes the row only on a true
				// reply.
				mPrinterBiz.deletePrinter(printerList.get(deletPosition).getId());
			}
			break;
		case 1:
			if(!isEnsure){
				finish();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * The title's back action goes through the same connection check as the back key.
	 */
	@Override
	public void actionFinish(View v) {
		onBackPressed();
	}
}
