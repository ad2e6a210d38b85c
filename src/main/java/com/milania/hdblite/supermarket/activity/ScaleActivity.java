/*
 * Runs the weighed checkout screen. Tapping a goods tile adds it to the in-memory cart mMenus:
 * weighed goods get a new line at the grams typed in the weight field, and counted goods add 1000
 * per piece to one line per goods id. Every cart change goes through refreshCart, which rebinds
 * the cart list and recomputes the total from each line's price text and grams. Paying hands a
 * copy of the cart to PayDialog. The static instance lets the after-payment steps (sound, receipt,
 * reset) reach the running screen, and the receipt request's reply comes back through onResponse
 * and onFailure.
 */
package com.milania.hdblite.supermarket.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.supermarket.model.GoodsCode;
import com.milania.hdblite.supermarket.model.MenusBean;
import com.milania.hdblite.supermarket.present.PayDialog;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 称重收银(非手持设备的商品出库): 左边是店里的商品(MainActivity 载入的 GoodsCode),
 * 右边是购物车。称重商品(spu_type 2)按秤上的重量入车, 重量由输入框给出(秤是外部设备);
 * 计件商品每点一次加一件。收款经 PayDialog 打开 GatheringActivity, 付款成功后由收款页面
 * 回调 playSound / paySuccessToPrinter / payCompleteToReMenu(付款码即时成功时由本页收到广播后自己调用)。
 */
public class ScaleActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so a
     * newer screen is never cleared by an older one.
     */
    private static ScaleActivity instance;

    private EditText scale_weight_et;
    private GridView scale_goods_gv;
    private ListView scale_cart_lv;
    private TextView scale_total_tx;
    private GoodsAdapter mGoodsAdapter;
    private CartAdapter mCartAdapter;
    /**
     * 购物车, 每行的 net 为克数(计件商品每件记 1000)
     */
    private List<MenusBean> mMenus = new ArrayList<>();
    private PayDialog mPayDialog;
    private OrderBiz mOrderBiz;
    private SoundPool mSoundPool;
    private int mBeepId;
    /**
     * Sound ids returned by SoundPool.load; playSound picks between them.
     */
    private int mPaidId;

    /**
     * 活着的称重页面, 没有时为 null
     */
    public static ScaleActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.activity_scale);
        // Set on every creation so getInstance returns the most recently created screen.
        instance = this;
    }

    @Override
    protected void findView() {
        scale_weight_et = (EditText) findViewById(R.id.scale_weight_et);
        scale_goods_gv = (GridView) findViewById(R.id.scale_goods_gv);
        scale_cart_lv = (ListView) findViewById(R.id.scale_cart_lv);
        scale_total_tx = (TextView) findViewById(R.id.scale_total_tx);
        ((Button) findViewById(R.id.scale_clear_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.scale_pay_btn)).setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mGoodsAdapter = new GoodsAdapter(this);
        scale_goods_gv.setAdapter(mGoodsAdapter);
        scale_goods_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addGoods(mGoodsAdapter.getItem(position));
            }
        });
        mCartAdapter = new CartAdapter(this);
        scale_cart_lv.setAdapter(mCartAdapter);
        // 点购物车的一行即删除该行
        scale_cart_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with mMenus because refreshCart hands that list to the adapter
                // after every change.
                mMenus.remove(position);
                refreshCart();
            }
        });
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        // Two streams, so an add beep and the paid sound can overlap.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        mBeepId = mSoundPool.load(this, R.raw.beep, 1);
        mPaidId = mSoundPool.load(this, R.raw.beep1, 1);
        // Shows the empty cart and a total of "0.00" before anything is added.
        refreshCart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 商品表由 MainActivity 载入并在其 onRestart 时刷新
        List<Goods> goods = new ArrayList<>(GoodsCode.getInstance().getFruits());
        goods.addAll(GoodsCode.getInstance().getDrinks());
        mGoodsAdapter.update(goods);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer ScaleActivity may already have replaced instance, and it must stay reachable.
        if (instance == this) {
            instance = null;
        }
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
        // Released last; playSound must not be called after this.
        mSoundPool.release();
    }

    /**
     * 称重商品按输入的重量加一行; 计件商品已在车里则加一件, 否则加一行一件
     */
    private void addGoods(Goods goods) {
        if (goods.getSpu_type() == 2) {
            String weight = scale_weight_et.getText().toString().trim();
            // The field is read as whole grams, e.g. "350" gives 350; an empty field gives 0 and
            // the toast below.
            int net = TextUtils.isEmpty(weight) ? 0 : Integer.parseInt(weight);
            if (net <= 0) {
                ToastUtils.showShorTost(this, "请先将商品放上秤");
                return;
            }
            // Each weighing is its own line even for the same goods, so two 350 g weighings of one
            // fruit give two lines.
            mMenus.add(new MenusBean(goods.getId(), goods.getFood_name(), "￥" + goods.getPrice(), net));
            // Cleared so the next weighed item needs a fresh weight from the scale.
            scale_weight_et.setText("");
        } else {
            MenusBean line = null;
            for (MenusBean menu : mMenus) {
                if (menu.getGoodId().equals(goods.getId())) {
                    line = menu;
                }
            }
            if (line == null) {
                mMenus.add(new MenusBean(goods.getId(), goods.getFood_name(), "￥" + goods.getPrice(), 1000));
            } else {
                // One more piece, e.g. 2000 becomes 3000, shown as x3.
                line.setNet(line.getNet() + 1000);
            }
        }
        playSound(1);
        refreshCart();
    }

    /**
     * 一行的金额: 单价 × 克数 / 1000, 四舍五入到分
     */
    private static BigDecimal lineAmount(MenusBean menu) {
        // Strips the leading currency sign and scales grams to kilograms. E.g. "￥12.80" and 350 g:
        // 12.80 × 350 = 4480.00, / 1000 = 4.48; 9.99 × 333 = 3326.67, / 1000 = 3.32667, rounded to
        // 3.33.
        return new BigDecimal(menu.getGoodPrice().substring(1)).multiply(new BigDecimal(menu.getNet()))
                .divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 购物车合计, 如 "12.50"
     */
    private static String totalAmount(List<MenusBean> menus) {
        // Scale 2 so an empty cart reads "0.00" rather than "0".
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (MenusBean menu : menus) {
            total = total.add(lineAmount(menu));
        }
        return total.toPlainString();
    }

    /**
     * 购物车的一行是否称重商品(按商品表的 spu_type, 表里没有时按是否整千克判断)
     */
    private boolean isWeighed(MenusBean menu) {
        // Uses the spu_type of the goods now in the grid; the grams rule is only the fallback when
        // the goods are no longer listed, e.g. 350 reads as weighed and 2000 as counted.
        for (int i = 0; i < mGoodsAdapter.getCount(); i++) {
            Goods goods = mGoodsAdapter.getItem(i);
            if (menu.getGoodId().equals(goods.getId())) {
                return goods.getSpu_type() == 2;
            }
        }
        return menu.getNet() % 1000 != 0;
    }

    private void refreshCart() {
        mCartAdapter.update(mMenus);
        scale_total_tx.setText(totalAmount(mMenus));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scale_clear_btn:
                // The clear button shares the same reset as a finished payment.
                payCompleteToReMenu();
                break;
            case R.id.scale_pay_btn:
                if (mMenus.isEmpty()) {
                    ToastUtils.showShorTost(this, "请先选择商品");
                    return;
                }
                // The dialog gets the total as text and takes its own copy of the cart.
                mPayDialog = new PayDialog(this, mMenus, totalAmount(mMenus));
                mPayDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 提示音: 3 为付款成功, 其它为商品入车
     */
    public void playSound(int type) {
        // Full volume on both channels, priority 0, no loop, normal speed.
        mSoundPool.play(type == 3 ? mPaidId : mBeepId, 1, 1, 0, 0, 1);
    }

    /**
     * 付款成功(type 3)后让店里的打印机打出这一单的小票
     */
    public void paySuccessToPrinter(int type) {
        // Only prints when a payment step has written an order number; it is emptied each time a
        // new payment is confirmed in PayDialog.
        if (type == 3 && !TextUtils.isEmpty(PayDialog.PayMoneyOrder)) {
            mOrderBiz.printOrderAgain(PayDialog.PayMoneyOrder);
        }
    }

    /**
     * 收款完成: 清空购物车和重量, 等下一位顾客
     */
    public void payCompleteToReMenu() {
        mMenus.clear();
        scale_weight_et.setText("");
        refreshCart();
    }

    /**
     * 扫用户付款码即时成功(广播 36868)时收款页面已关闭, 由这里收尾: 提示音、小票、清空购物车
     */
    @Override
    protected void onReceiveBroadcast(int action, Bundle extras) {
        // The non-empty cart check means a repeated broadcast after the cart was cleared plays,
        // prints and resets nothing a second time.
        if (action == 36868 && !TextUtils.isEmpty(PayDialog.PayMoneyOrder) && !mMenus.isEmpty()) {
            playSound(3);
            paySuccessToPrinter(3);
            payCompleteToReMenu();
        }
    }

    @Override
    public void onResponse(Object data, int requestCode) {
        // Only a Boolean true reply gives the toast; any other reply is ignored.
        if (data instanceof Boolean && (Boolean) data) {
            ToastUtils.showShorTost(this, "小票已打印");
        }
    }

    @Override
    public void onFailure(String msg, int errorCode, int requestCode) {
        // Failure text is shown as it comes.
        ToastUtils.showShorTost(this, msg);
    }

    /**
     * Grid of shop goods; a weighed item's price gets a "/kg" suffix.
     */
    class GoodsAdapter extends BaseAbsAdapter<Goods> {

        GoodsAdapter(android.content.Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.scale_goods_item, parent, false);
            }
            // mDataSource is the list last given to update().
            Goods goods = mDataSource.get(position);
            ((TextView) convertView.findViewById(R.id.scale_goods_name)).setText(goods.getFood_name());
            ((TextView) convertView.findViewById(R.id.scale_goods_price)).setText("￥"
                    + MoneyUtil.convertTwoDecimal(goods.getPrice()) + (goods.getSpu_type() == 2 ? "/kg" : ""));
            return convertView;
        }
    }

    /**
     * Cart list, one row per MenusBean with name, quantity and line amount.
     */
    class CartAdapter extends BaseAbsAdapter<MenusBean> {

        CartAdapter(android.content.Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.scale_cart_item, parent, false);
            }
            // Quantity text, e.g. 3000 counted gives "x3" and 350 weighed gives "0.35kg"; the
            // divide without a scale is fine because dividing by 1000 always ends.
            MenusBean menu = mDataSource.get(position);
            ((TextView) convertView.findViewById(R.id.scale_cart_name)).setText(menu.getGoodName());
            // 计件商品显示件数, 称重商品显示千克数
            String num = !isWeighed(menu) ? "x" + menu.getNet() / 1000
                    : new BigDecimal(menu.getNet()).divide(new BigDecimal(1000)).toPlainString() + "kg";
            ((TextView) convertView.findViewById(R.id.scale_cart_num)).setText(num);
            ((TextView) convertView.findViewById(R.id.scale_cart_amount)).setText("￥" + lineAmount(menu).toPlainString());
            return convertView;
        }
    }
}
