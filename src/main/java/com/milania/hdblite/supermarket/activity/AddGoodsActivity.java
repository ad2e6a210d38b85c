/*
 * Runs the form for putting a goods item into stock. A barcode typed into goods_code, passed in as
 * the "resultString" extra, or made from the clock is looked up with request code 300, and a found
 * item fills the form and locks the code field. The tag comes from BelongMarkActivity, the goods
 * type from a popup, and the picture from a popup flow (request codes 1, 2 and 3) that crops the
 * image and uploads it with code 303. On submit the fields are checked against the
 * "app-boss-inbound" page rules when validateUtils exists, then sent with code 301. The fields
 * model, food_img, spu_type and mOldCode carry state between these callbacks and the submit, and
 * initialize uses the views that findView binds, so it has to run after it.
 */
package com.milania.hdblite.supermarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.milania.hdblite.BelongMarkActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.model.TagModel;
import com.milania.hdblite.model.ValidateBean;
import com.milania.hdblite.supermarket.biz.GoodsBiz;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.util.UploadHeadUtils;
import com.milania.hdblite.widget.CommonHorizontalItem;
import com.milania.hdblite.widget.GoodsTypePOP;
import com.milania.hdblite.widget.ShadowDismissPopupWindow1;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Acts as the HTTP listener for both GoodsBiz and PrinterBiz, so every reply arrives in onResponse
 * or onFailure and is told apart only by its request code. It is also the click listener for
 * add_goods_btn, which is the submit action.
 */
public class AddGoodsActivity extends BaseActivity implements OnHttpListener, View.OnClickListener {


    @BindView(R.id.chi_choose_mark)
    CommonHorizontalItem chi_choose_mark;
    private Button add_goods_btn;
    private EditText goods_code;
    private EditText goods_name;
    private EditText goods_treasury_price;
    private EditText goods_sell_price;
    private EditText goods_treasury_num;
    private EditText goods_treasury_hint;
    @BindView(R.id.layout_shop_logo)
    CommonHorizontalItem layout_shop_logo;
    /**
     * Holds the last goods item that the code lookup (request 300) returned.
     */
    private Goods mGoods;
    private GoodsBiz mGoodsBiz;
    private PrinterBiz mPrinterBiz;
    @BindView(R.id.tv_auto_code)
    TextView tv_auto_code;
    @BindView(R.id.layout_goods_type)
    CommonHorizontalItem layout_goods_type;
    @BindView(R.id.layout_goods_unit)
    CommonHorizontalItem layout_goods_unit;
    /**
     * Reused on each submit. It is filled with the seven ValidateBean entries that
     * validatePageRules checks.
     */
    private List<ValidateBean> list = new ArrayList<>();
    /**
     * Holds the selected tag. It is set from the tag screen's result or from a looked-up item, and
     * initDataclear sets it back to null.
     */
    private TagModel model;
    /**
     * Holds the "storage" intent extra, default 0. A value of 2 makes the goods name use the rule
     * filters, and a value of 1 moves the cursor to the end of a looked-up name.
     */
    private int storage = 0;
    /**
     * Holds the image URL sent on submit. It stays null until an upload or a lookup sets it, and
     * it becomes "" after initDataclear.
     */
    private String food_img;
    private ShadowDismissPopupWindow1 mPopWindow;
    private PopupWindow mGoodstypePop;
    /**
     * Holds "1" or "2" as chosen in the type popup or taken from a looked-up item. The default "1"
     * matches the label that findView sets first.
     */
    private String spu_type ="1";
    /**
     * Holds the last code queried when goods_code lost focus, so leaving the field again with the
     * same code sends no second lookup.
     */
    private String mOldCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, String param) {
        // Only sets the layout. Finding the views and wiring them is left to findView.
        setContentView(R.layout.add_goods_activity);
    }

    @OnClick({R.id.chi_choose_mark, R.id.layout_shop_logo, R.id.tv_auto_code, R.id.layout_goods_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.chi_choose_mark:
                // Sends the current tag, if there is one, so the picker can show it. The chosen
                // tag comes back in onActivityResult under request code 100.
                Intent intent = new Intent(this, BelongMarkActivity.class);
                if (model != null) {
                    intent.putExtra("model", model);
                }
                startActivityForResult(intent, 100);
                break;
            case R.id.layout_shop_logo:
                ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (mPopWindow == null) {
                    mPopWindow = new ShadowDismissPopupWindow1(this);
                }
                mPopWindow.showAtLocation(layout_shop_logo, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_auto_code:
                // Fills in a timestamp code and clears any fields left from an earlier lookup.
                // mOldCode is not changed here, so the new code is looked up only when goods_code
                // later loses focus.
                goods_code.setText(autoGenerateGoodsCode());
                initDataclear();
                break;
            case R.id.layout_goods_type:
                ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (mGoodstypePop == null) {
                    // The popup is built once and reused. Type "1" gives the first label with no
                    // unit, "2" gives the other label with unit "Kg", and any other value also
                    // gets the second label with an empty unit; in each case spu_type takes the
                    // type.
                    mGoodstypePop = new GoodsTypePOP(this, new GoodsTypePOP.CallBackGoodsType() {
                        @Override
                        public void setSelect(String type) {
                            layout_goods_type.setTVString(type.equals("1")?"数量":"重量");
                            layout_goods_unit.setTVString(type.equals("2")?"Kg":"");
                            spu_type = type;

                        }
                    });
                }
                mGoodstypePop.showAtLocation(layout_shop_logo, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses both popups, if they are showing, so no popup window stays attached after the
        // activity is gone.
        super.onDestroy();
        if (mGoodstypePop != null) {
            if (mGoodstypePop.isShowing()) {
                mGoodstypePop.dismiss();
            }
            mGoodstypePop = null;
        }
        if (mPopWindow != null) {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            mPopWindow = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 carries the tag choice. Codes 1 and 2 both feed an image URI into the popup's
        // crop, and the crop's result returns as code 3.
        switch (requestCode) {
            case 100:
                // A result with no data, such as the user backing out of the picker, leaves the
                // current tag as it is.
                if (data != null) {
                    TagModel chosen = (TagModel) data.getSerializableExtra("model");
                    if (chosen != null) {
                        model = chosen;
                        chi_choose_mark.setTVString(model.getTag_name());
                    }
                }
                break;
            case 1:

                if (resultCode != RESULT_OK || mPopWindow == null) {
                    break;
                }
                try {
                    String path = mPopWindow.dropFile.getAbsolutePath();
                    // Gets the rotation from the file at dropFile and applies it to the bitmap
                    // read from the capture URI.
                    int degree = UploadHeadUtils.readPictureDegree(path);
                    Bitmap bitmap;
                    try (InputStream in = getContentResolver().openInputStream(mPopWindow.mImageCaptureUri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                      bitmap=  UploadHeadUtils.rotaingImageView(degree, bitmap);
                    // Stores the rotated bitmap in the media store and points the capture URI at
                    // that copy, so the crop works on the rotated image.
                    mPopWindow.mImageCaptureUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The crop still runs after an IOException, using whatever URI the popup holds at
                // that point. It asks for 720 by 720, and the result comes back under code 3.
                mPopWindow.cropImageUri(720, 720, 3);
                break;
            case 2:
                if (resultCode != RESULT_OK || mPopWindow == null) {
                    break;
                }
                if (data != null) {
                    try {
                        mPopWindow.mImageCaptureUri = data.getData();
                        // A URI whose string contains this marker is turned into a file path and
                        // then back into a content URI before the crop.
                        if (mPopWindow.mImageCaptureUri.toString().contains("com.miui.gallery.open")) {
                            String tempPath = UploadHeadUtils.getRealFilePath(this, mPopWindow.mImageCaptureUri);
                            mPopWindow.mImageCaptureUri = UploadHeadUtils.getImageContentUri(this, new File(tempPath));
                        }
                        mPopWindow.cropImageUri(720, 720, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                if (resultCode != RESULT_OK || mPopWindow == null) {
                    break;
                }
                if (data != null) {
                    try {
                        Bitmap bit;
                        // Reads the cropped image back through the capture URI and saves it under
                        // external storage, with the current time in milliseconds as its name.
                        try (InputStream in = this.getContentResolver().openInputStream(mPopWindow.mImageCaptureUri)) {
                            bit = BitmapFactory.decodeStream(in);
                        }
                        String path = UploadHeadUtils.savePhoto(bit, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
                        // The PrinterBiz is created once and reports back to this activity.
                        // Request code 303 marks the upload, so onResponse stores the returned
                        // URL.
                        if (mPrinterBiz == null) {
                            mPrinterBiz = PrinterBiz.getNewBiz(this,this);
                        }
                        mPrinterBiz.addRequestCode(303);
                        try {

                            long file = getFileSize(new File(path));
                            // Uploads only a file with bytes in it. A missing file makes
                            // getFileSize return 0, so nothing is uploaded.
                            if (file >0) {
                                mPrinterBiz.uploadFoodImg(path);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns FileInputStream.available() for the file, an int count widened to long. A file that
     * doesn't exist is created empty and logged, and 0 is returned; an IOException from creating
     * it reaches the caller.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if(file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                size = fis.available();
            }
        }else{
            file.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }
    @Override
    protected void findView() {
        // Has to run before layout_shop_logo and the other bound fields are used below.
        ButterKnife.bind(this);
        goods_code = (EditText) findViewById(R.id.goods_code);
        layout_shop_logo.getRightCircleImageView().setImageResource(R.drawable.ic_zhengshi);
        layout_goods_type.setTVString("数量");
        // When goods_code loses focus, a lookup is sent if the trimmed code differs from a
        // non-empty mOldCode, or if mOldCode is empty and the code is not. Because the first
        // branch sets mOldCode, at most one query goes out each time. For example, typing "123"
        // queries once, leaving again with "123" sends nothing, and changing it to "124" queries
        // again.
        goods_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {


                    if (!TextUtils.isEmpty(mOldCode) && !mOldCode.equals(goods_code.getText().toString().trim())) {
                        mGoodsBiz.addRequestCode(300);
                        mGoodsBiz.queryGoodsInfo(goods_code.getText().toString().trim(), "1");
                        mOldCode = goods_code.getText().toString().trim();
                    }
                    if (TextUtils.isEmpty(mOldCode) && !TextUtils.isEmpty(goods_code.getText().toString().trim())) {
                        mGoodsBiz.addRequestCode(300);
                        mGoodsBiz.queryGoodsInfo(goods_code.getText().toString().trim(), "1");
                        mOldCode = goods_code.getText().toString().trim();
                    }
                }
            }
        });
        goods_name = (EditText) findViewById(R.id.goods_name);
        goods_treasury_price = (EditText) findViewById(R.id.goods_treasury_price);
        goods_sell_price = (EditText) findViewById(R.id.goods_sell_price);
        goods_treasury_num = (EditText) findViewById(R.id.goods_treasury_num);
        goods_treasury_hint = (EditText) findViewById(R.id.goods_treasury_hint);

        // Each field gets the input filters listed for its widget key on the "app-boss-inbound"
        // page. Without validateUtils the fields keep the filters from the layout.
        if (MainApplication.getInstance().validateUtils != null) {
            List<InputFilter> barcode = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "barcode");
            // setFilters takes an array, so each rule list is copied into an array of the same
            // size.
            InputFilter[] barCodes = new InputFilter[
                    barcode.size()];
            barcode.toArray(barCodes);
            goods_code.setFilters(barCodes);
            List<InputFilter> inboundprice = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "inboundprice");
            InputFilter[] inboundprices = new InputFilter[
                    inboundprice.size()];
            inboundprice.toArray(inboundprices);
            goods_treasury_price.setFilters(inboundprices);
            List<InputFilter> outboundprice = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "outboundprice");
            InputFilter[] outboundprices = new InputFilter[
                    outboundprice.size()];
            outboundprice.toArray(outboundprices);
            goods_sell_price.setFilters(outboundprices);
            List<InputFilter> reboundnumber = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "reboundnumber");
            InputFilter[] reboundnumbers = new InputFilter[
                    reboundnumber.size()];
            reboundnumber.toArray(reboundnumbers);
            goods_treasury_num.setFilters(reboundnumbers);
            List<InputFilter> remindnumber = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "remindnumber");
            InputFilter[] remindnumbers = new InputFilter[
                    remindnumber.size()];
            remindnumber.toArray(remindnumbers);
            goods_treasury_hint.setFilters(remindnumbers);
            List<InputFilter> goodstag = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "goodstag");
            InputFilter[] goodstags = new InputFilter[
                    goodstag.size()];
            goodstag.toArray(goodstags);
            chi_choose_mark.getEdiTextView().setFilters(goodstags);
        }

        add_goods_btn = (Button) findViewById(R.id.add_goods_btn);
        add_goods_btn.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        chi_choose_mark.setTVStringHint("请选择所属标签");
        layout_shop_logo.setTVStringHint("请选择商品图片");

        // The listener is set here, before the first query, because the lookup below and the focus
        // listener both send through mGoodsBiz.
        mGoodsBiz = new GoodsBiz(this);
        mGoodsBiz.setHttpListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            storage = intent.getIntExtra("storage", 0);
            String resultString = intent.getStringExtra("resultString");
            // A code handed in by the caller is looked up at once, and the auto-code option is
            // hidden. mOldCode stays empty, so leaving the field later sends the lookup again.
            if (!TextUtils.isEmpty(resultString)) {
                tv_auto_code.setVisibility(View.GONE);
                mGoodsBiz.addRequestCode(300);
                mGoodsBiz.queryGoodsInfo(resultString, "1");

                goods_code.setText(resultString);
            } else {
                goods_code.setEnabled(true);
                tv_auto_code.setVisibility(View.VISIBLE);
            }


            // A storage value of 2 uses the page's goodsname rules, if there are any; every other
            // value caps the name at 20 characters. With no intent, neither filter is set.
            if (storage == 2) {

                if(MainApplication.getInstance().validateUtils != null){
                    List<InputFilter> goodsname = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "goodsname");
                    InputFilter[] goodsnames = new InputFilter[goodsname.size()];
                    goodsname.toArray(goodsnames);
                    goods_name.setFilters(goodsnames);
                }
            } else {
                InputFilter[] filters = {new InputFilter.LengthFilter(20)};
                goods_name.setFilters(filters);
            }
        }
    }



    /**
     * Removes every character that is not an ASCII letter, an ASCII digit, or in U+4E00 to U+9FA5,
     * then trims the result. For example, "A-b 1汉!" becomes "Ab1汉".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    @Override
    public void onResponse(Object result, int requestCode) {
        // The dialog is dismissed for every reply, even though only the submit (301) shows it.
        dismissMyProgressDialog();
        switch (requestCode) {
            case 301:
                // A false or non-Boolean result leaves the form open and shows no message.
                if (result instanceof Boolean) {
                    boolean isSucc = (boolean) result;
                    if (isSucc) {
                        ToastUtils.showLongTost(this, "入库成功");
                        finish();
                    }
                }
                break;
            case 300:
                if (result instanceof Goods) {
                    mGoods = (Goods) result;
                    initData(mGoods);
                }
                break;
            case 303:
                if (result instanceof String) {
                    food_img = (String) result;
                    layout_shop_logo.setTVStringHint("");
                    // Skips the image load when the screen is hidden or finishing, so Glide is not
                    // started for an activity on its way out.
                    if(getUserVisible() && !isFinishing()) {
                        Glide.with(this).load(food_img).into(layout_shop_logo.getRightCircleImageView());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String msg, int code, int requestCode) {
        // Every failure shows its message, except a lookup (300) that fails with code 500, which
        // stays silent.
        if (requestCode != 300) {
            ToastUtils.showLongTost(this, msg);
        } else {
            if (code != 500) {
                ToastUtils.showLongTost(this, msg);
            }
        }
        dismissMyProgressDialog();
    }

    private void initData(Goods goods) {
        // The type is compared as its String.valueOf text. "1" gives the first label, "2" gives
        // the other label with unit "Kg", and any other value gets the other label with no unit.
        if (!TextUtils.isEmpty(String.valueOf(goods.getSpu_type()))){
            layout_goods_type.setTVString(String.valueOf(goods.getSpu_type()).equals("1")?"数量":"重量");
            layout_goods_unit.setTVString(String.valueOf(goods.getSpu_type()).equals("2")?"Kg":"");
            spu_type = String.valueOf(goods.getSpu_type());

        }


        goods_code.setText(goods.getFood_code());
        goods_name.setText(goods.getFood_name());
        if (storage == 1) {

            // The cursor goes to the length of the trimmed name, so with trailing spaces it stops
            // before them.
            goods_name.setSelection(goods_name.getText().toString().trim().length());

        }
        goods_name.requestFocus();
        // Locks the code so the submit sends the same code that was looked up.
        goods_code.setEnabled(false);
        // Both prices are shown with two decimals through MoneyUtil.
        goods_treasury_price.setText(MoneyUtil.convertTwoDecimal(goods.getInbound_price()));
        goods_sell_price.setText(MoneyUtil.convertTwoDecimal(goods.getPrice()));
        goods_treasury_hint.setText(goods.getSupplement_remind());
        // The tag name and id from the item overwrite any tag the user picked earlier.
        if (model == null) {
            model = new TagModel();
        }
        model.setTag_name(goods.getTag_name());
        model.setId(goods.getTag_id());
        food_img = goods.getBig_img();
        if (TextUtils.isEmpty(food_img)) {
            layout_shop_logo.setTVStringHint("请选择商品图片");
        } else {
            layout_shop_logo.setTVStringHint("");
            Glide.with(this).load(food_img).into(layout_shop_logo.getRightCircleImageView());
        }
        chi_choose_mark.setTVString(model.getTag_name());
    }
    /**
     * Clears what an earlier lookup filled in: name, prices, reminder, tag and image. goods_code,
     * the stock amount, spu_type and the type labels are left as they are.
     */
    private void  initDataclear() {
        goods_name.setText("");
        goods_name.requestFocus();
        goods_name.setEnabled(true);
        goods_treasury_price.setText("");
        goods_sell_price.setText("");
        goods_treasury_hint.setText("");
        model=null;
        food_img="";
        chi_choose_mark.setTVString("");

    }

    @Override
    public void onClick(View view) {
        String code = goods_code.getText().toString().trim();
        String name = goods_name.getText().toString().trim();
        String price = goods_treasury_price.getText().toString().trim();
        String sellprice = goods_sell_price.getText().toString().trim();
        String num = goods_treasury_num.getText().toString().trim();
        String hint = goods_treasury_hint.getText().toString().trim();
        // This local String shadows the model field. It holds the tag label's text, and that text,
        // not the TagModel, is what gets validated and submitted.
        String model = chi_choose_mark.getTVString().trim();

         if (MainApplication.getInstance().validateUtils != null) {
            ValidateBean barcode = new ValidateBean();
            barcode.setWidget("barcode");
            barcode.setContent(code);
            ValidateBean goodsname = new ValidateBean();
            goodsname.setWidget("goodsname");
            goodsname.setContent(name);
            ValidateBean inboundprice = new ValidateBean();
            inboundprice.setWidget("inboundprice");
            inboundprice.setContent(price);
            ValidateBean outboundprice = new ValidateBean();
            outboundprice.setWidget("outboundprice");
            outboundprice.setContent(sellprice);
            ValidateBean reboundnumber = new ValidateBean();
            reboundnumber.setWidget("reboundnumber");
            reboundnumber.setContent(num);
            ValidateBean remindnumber = new ValidateBean();
            remindnumber.setWidget("remindnumber");
            remindnumber.setContent(hint);
            ValidateBean goodstag = new ValidateBean();
            goodstag.setWidget("goodstag");
            goodstag.setContent(model);

            // Both branches build the same list, the seven beans in this fixed order. The only
            // difference is that an earlier submit's entries are cleared first.
            if (list != null && list.size() > 0) {
                list.clear();
                list.add(barcode);
                list.add(goodsname);
                list.add(inboundprice);
                list.add(outboundprice);
                list.add(reboundnumber);
                list.add(remindnumber);
                list.add(goodstag);
            } else {
                list.add(barcode);
                list.add(goodsname);
                list.add(inboundprice);
                list.add(outboundprice);
                list.add(reboundnumber);
                list.add(remindnumber);
                list.add(goodstag);
            }

            // A true result from validatePageRules stops the submit before any request is sent.
            if (MainApplication.getInstance().validateUtils.validatePageRules(list, "app-boss-inbound")) {
                return;
            }

        }
        // The dialog stays up until onResponse or onFailure dismisses it. food_img may still be
        // null here if no image was ever set.
        showMyProgressDialog(false);
        mGoodsBiz.addRequestCode(301);
        mGoodsBiz.setInboundFood(code, name, price, sellprice, num, hint, model, food_img,spu_type);
    }

    /**
     * Two calls within the same millisecond return the same code.
     */
    public String autoGenerateGoodsCode() {
        // 13 digits: the current time in milliseconds since the epoch.
        return String.valueOf(System.currentTimeMillis());
    }
}
