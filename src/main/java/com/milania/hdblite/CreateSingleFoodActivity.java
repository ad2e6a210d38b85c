/*
 * Screen for creating or editing one dish, or, when the configured shop type is "6", one goods
 * item with barcode, inbound price and restock-reminder rows. initialize lays out the form for the
 * shop type, installs input filters and text watchers, and in edit mode fills the form from the
 * intent. Tapping the tag row or the image row opens a picker or a photo popup, and their results
 * come back through onActivityResult. A cropped image is uploaded, and the returned URL is kept
 * for the save request. The submit button checks the fields and sends a create or edit request,
 * and onResponse tells the replies apart by request code: 302 for a save, 303 for an image upload.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.FoodInventoryInfo;
import com.milania.hdblite.model.TagModel;
import com.milania.hdblite.model.ValidateBean;
import com.milania.hdblite.supermarket.biz.GoodsBiz;
import com.milania.hdblite.util.UploadHeadUtils;
import com.milania.hdblite.widget.CommonHorizontalItem;
import com.milania.hdblite.widget.ShadowDismissPopupWindow1;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新建/编辑菜品 - 单品
 *
 */
public class CreateSingleFoodActivity extends BaseActivity implements OnHttpListener, TextWatcher {

    @Override
    protected void onCreate(Bundle savedInstanceState, String TAG) {
        setContentView(R.layout.activity_create_single_food);
    }

    @Override
    protected void findView() {
        // Binds the @BindView fields and the @OnClick handler below; each of those fields is null
        // until this runs.
        ButterKnife.bind(this);
    }

    @BindView(R.id.btn_next_step)
    Button btnNextStep;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.chi_food_number)
    CommonHorizontalItem chiFoodNumber;  //菜品数量
    @BindView(R.id.chi_food_name)
    CommonHorizontalItem chiFoodName; //菜品名称
    @BindView(R.id.chi_food_price)
    CommonHorizontalItem chiFoodPrice;  //菜品价格
    @BindView(R.id.chi_food_code)
    CommonHorizontalItem chi_food_code;  //商品code
    @BindView(R.id.chi_food_remind)
    CommonHorizontalItem chi_food_remind;  //进货提醒数量

    @BindView(R.id.layout_shop_logo)
    CommonHorizontalItem layout_shop_logo;  //菜品图片
    @BindView(R.id.chi_choose_mark)
    CommonHorizontalItem chi_choose_mark;  //所属标签
    @BindView(R.id.chi_food_in_price)
    CommonHorizontalItem chi_food_in_price;  //进货价格
    /**
     * True when the intent carries has_data, meaning an existing entry is edited; it picks the
     * save call and the wording of the success message.
     */
    private Boolean has_data = false;  //标识是否是编辑的
    /**
     * Entry being edited, read from the "FoodInfo" extra; it is only set in edit mode.
     */
    private FoodInventoryInfo foodInfo;
    private PrinterBiz mPrinterBiz;
    private String tag_name;
    /**
     * Image URL returned by the upload (request 303); it stays empty unless an upload succeeds on
     * this screen, and it is sent with every save.
     */
    private String food_img = "";
    private boolean is_supper_market; //是否是超市 true 是
    /**
     * Created on the first goods-mode submit and reused after that.
     */
    private GoodsBiz mGoodsBiz;
    private ShadowDismissPopupWindow1 mPopWindow;
    /**
     * Selected tag; submission is refused while it is null. It is set by the tag picker result or,
     * in edit mode, built from the tag_name extra.
     */
    private TagModel model; //标签信息


    private DbConfig mDbConfig;
    /**
     * Reused on each goods-mode submit to carry the six field values to page validation.
     */
    private List<ValidateBean> list = new ArrayList<>();

    @Override
    protected void initialize() {
        // Created lazily here and read again in onResponse to word the success message.
        if (mDbConfig == null)
            mDbConfig = new DbConfig(this);
        // Shop type "6" switches the form to goods mode: the barcode, inbound price and reminder
        // rows are shown, the quantity row is hidden, and the labels change.
        if (mDbConfig.getShopType().equals("6")) {
            is_supper_market = true;
            chi_food_in_price.setVisibility(View.VISIBLE);
            chi_food_code.setVisibility(View.VISIBLE);
            // The barcode row is shown but cannot be edited; it only displays the code filled in
            // during edit mode.
            chi_food_code.getEdiTextView().setEnabled(false);
            chi_food_remind.setVisibility(View.VISIBLE);
            chiFoodPrice.setVisibility(View.VISIBLE);
            chiFoodPrice.setLeftText("出库价:     ");
            chiFoodNumber.setVisibility(View.GONE);
            chiFoodName.setLeftText("商品名称:");
            layout_shop_logo.setTVStringHint("请选择商品图片");
            layout_shop_logo.setLeftText("商品图片:");
            chiFoodName.getEdiTextView().setFocusable(true);
            // Each rule list from the validation config for page "app-boss-inbound" becomes the
            // filter array of its row; setFilters replaces any filters that row had.
            if (MainApplication.getInstance().validateUtils != null) {
                List<InputFilter> barcode_list = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "barcode");
                InputFilter[] filters = new InputFilter[barcode_list.size()];
                barcode_list.toArray(filters);
                chi_food_code.getEdiTextView().setFilters(filters);

                List<InputFilter> name_list = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "goodsname");
                InputFilter[] filters1 = new InputFilter[name_list.size()];
                name_list.toArray(filters1);
                chiFoodName.getEdiTextView().setFilters(filters1);

                List<InputFilter> inbound_list = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "inboundprice");
                InputFilter[] filters2 = new InputFilter[inbound_list.size()];
                inbound_list.toArray(filters2);
                chi_food_in_price.getEdiTextView().setFilters(filters2);

                List<InputFilter> outbound_list = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "outboundprice");
                InputFilter[] filters3 = new InputFilter[outbound_list.size()];
                outbound_list.toArray(filters3);
                chiFoodPrice.getEdiTextView().setFilters(filters3);

                List<InputFilter> remind_list = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "remindnumber");
                InputFilter[] filters4 = new InputFilter[remind_list.size()];
                remind_list.toArray(filters4);
                chi_food_remind.getEdiTextView().setFilters(filters4);

                List<InputFilter> tag_list = MainApplication.getInstance().validateUtils.validateWidgetRules("app-boss-inbound", "goodstag");
                InputFilter[] filters5 = new InputFilter[tag_list.size()];
                tag_list.toArray(filters5);
                chi_choose_mark.getEdiTextView().setFilters(filters5);
            }
        } else {
            // Dish mode: the price and quantity rows are shown and the goods-only rows are hidden.
            chiFoodPrice.setVisibility(View.VISIBLE);
            chi_food_in_price.setVisibility(View.GONE);
            chi_food_code.setVisibility(View.GONE);
            chi_food_remind.setVisibility(View.GONE);
            chiFoodNumber.setVisibility(View.VISIBLE);
            chiFoodName.setLeftText("菜品名称:");
            layout_shop_logo.setTVStringHint("请选择菜品图片");
            layout_shop_logo.setLeftText("菜品图片");
        }
        chi_choose_mark.setTVStringHint("请选择所属标签");
        // setFilters replaces the whole array, so the 6-character limit set further down is the
        // one that takes effect.
        chiFoodNumber.getEdiTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        // Edits to the name and the quantity both go to this activity's afterTextChanged, which
        // may enable submit.
        chiFoodName.getEdiTextView().addTextChangedListener(this);
        chiFoodNumber.getEdiTextView().addTextChangedListener(this);
        // Enables submit at once if all four inputs already hold text; the same check is repeated
        // in each watcher and result handler.
        if (!TextUtils.isEmpty(chiFoodName.getETString())
                && !TextUtils.isEmpty(chiFoodPrice.getETString())
                && !(TextUtils.isEmpty(chiFoodNumber.getETString()))
                && !TextUtils.isEmpty(chi_choose_mark.getTVString())) {

            btnNextStep.setEnabled(true);
        }
        chiFoodNumber.getEdiTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // Price watcher: it keeps at most two decimals and puts a 0 in front of a leading point.
        chiFoodPrice.getEdiTextView().addTextChangedListener(new TextWatcher() {
            // Recomputed in onTextChanged only while the text contains a point, and read in
            // afterTextChanged.
            boolean deleteLastChar; //判断价格中是否有小数点，并且判断最后一位前面小数点的位数
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().contains(".")) {
                    // True once three or more digits follow the last point. For "12.345" the
                    // length 6 minus index 2 gives 4, so the last digit is dropped.
                    deleteLastChar = (s.length() - s.toString().lastIndexOf(".")) >= 4;
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(chiFoodName.getETString())
                        && !TextUtils.isEmpty(chiFoodPrice.getETString())
                        && !(TextUtils.isEmpty(chiFoodNumber.getETString()))
                        && !TextUtils.isEmpty(chi_choose_mark.getTVString())) {

                    btnNextStep.setEnabled(true);
                }
                if (s == null)
                    return;
                if (deleteLastChar) {//小数点最后两位
                    // setText runs this watcher again. With "12.34" the difference is 5 - 2 = 3,
                    // so the flag turns false and the trimming stops.
                    chiFoodPrice.getEdiTextView().setText(s.toString().substring(0, s.toString().length() - 1));
                    chiFoodPrice.getEdiTextView().setSelection(chiFoodPrice.getEdiTextView().getText().length());
                }
                if (s.toString().startsWith(".")) {//输入第一位就是小数点:
                    // ".5" becomes "0.5"; the cursor is then moved to the end because setText
                    // resets it.
                    chiFoodPrice.getEdiTextView().setText("0" + s);
                    chiFoodPrice.getEdiTextView().setSelection(chiFoodPrice.getEdiTextView().getText().length());
                }
            }
        });
        // When the price field loses focus, a trailing point is removed, e.g. "12." becomes "12".
        chiFoodPrice.getEdiTextView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText et_price = (EditText) view;
                if (!b) {   //失去焦点处理
                    if (et_price.getText() != null) {
                        if (et_price.getText().toString().endsWith(".")) {
                            chiFoodPrice.getEdiTextView().setText(et_price.getText().subSequence(0, et_price.getText().length() - 1));
                            chiFoodPrice.getEdiTextView().setSelection(chiFoodPrice.getEdiTextView().getText().length());
                        }
                    }
                }
            }
        });
        // Dish mode caps the price at 10 characters. In goods mode this would replace the rule
        // filters set above, so it is skipped.
        if (!is_supper_market) {
            chiFoodPrice.getEdiTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        Intent intent = getIntent();
        // Edit mode reads the entry from the "FoodInfo" extra and the tag name from "tag_name".
        has_data = intent.getBooleanExtra("has_data", false);
        if (!has_data) {
            tvTitle.setText(getResources().getString(R.string.create_single_food));
            btnNextStep.setText(getResources().getString(R.string.sure));
        } else {
            foodInfo = (FoodInventoryInfo) intent.getSerializableExtra("FoodInfo");
            tag_name = intent.getStringExtra("tag_name");

            tvTitle.setText(getResources().getString(R.string.edit_single_food));
            btnNextStep.setText(getResources().getString(R.string.save));
            if (is_supper_market) {
                // A goods edit enables submit straight away, without waiting for a watcher.
                btnNextStep.setEnabled(true);
                chi_food_in_price.setETString(foodInfo.getInbound_price()); //进货价格
                chi_food_code.setETString(foodInfo.getFood_code()); //商品条形码
                chi_food_remind.setETString(foodInfo.getSupplement_remind()); //提醒进货数量
            }

            String food_name = foodInfo.getFood_name();
            chiFoodName.setETString(food_name);
            chiFoodPrice.setETString(foodInfo.getPrice());
            chiFoodNumber.setETString(foodInfo.getInventory());
            chi_choose_mark.setTVString(tag_name);
            if (!TextUtils.isEmpty(foodInfo.getFood_img())) {
                layout_shop_logo.setTVStringHint("");
                Glide.with(this).load(foodInfo.getFood_img()).into(layout_shop_logo.getRightCircleImageView());
            }

            // Rebuilds a tag model that holds only the name, so the submit check passes without
            // opening the tag picker again.
            if (!TextUtils.isEmpty(tag_name)) {
                model = new TagModel();
                model.setTag_name(tag_name);
            }

        }

        // Request helper for dish saves and image uploads; its callbacks come back to this
        // activity.
        mPrinterBiz = PrinterBiz.getNewBiz(this, this);

        if (is_supper_market) {
            // Replaces the title set above, in both create and edit mode.
            tvTitle.setText(getResources().getString(R.string.edit_single_goods));
            // Both modes focus the name field and put the cursor after any existing text.
            chiFoodName.getEdiTextView().requestFocus();
            chiFoodName.getEdiTextView().setSelection(chiFoodName.getEdiTextView().getText().length());
        } else {
            chiFoodName.getEdiTextView().requestFocus();
            chiFoodName.getEdiTextView().setSelection(chiFoodName.getEdiTextView().getText().length());
        }

    }

    /**
     * Checks a price string: one or more digits, an optional point, then up to two digits. "12.34"
     * and "5." match; ".5" and "12.345" do not.
     */
    public static boolean isOnlyPointNumber(String number) {
        String regu = "^\\d+\\.?\\d{0,2}$"; // 控制输入的数字格式,小数点后最多输入两位

        return Pattern.compile(regu).matcher(number).matches();
    }

    @OnClick({R.id.btn_next_step, R.id.chi_choose_mark, R.id.layout_shop_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Submit: in goods mode with validation rules loaded, page validation runs first, and
            // a true result ends the click without sending a request.
            case R.id.btn_next_step:
                String foods_name = chiFoodName.getETString();
                String foods_price = chiFoodPrice.getETString();
                String foods_number = chiFoodNumber.getETString();
                String goods_inbound_price = chi_food_in_price.getETString();//商品进货价格
                String goods_code = chi_food_code.getETString(); //商品条形码
                String goods_remind = chi_food_remind.getETString();//商品提醒数量
                if (is_supper_market && MainApplication.getInstance().validateUtils != null) {
                    ValidateBean goods_code_bean = new ValidateBean(); //商品code
                    goods_code_bean.setWidget("barcode");
                    goods_code_bean.setContent(goods_code);

                    ValidateBean goods_name_bean = new ValidateBean(); //商品名
                    goods_name_bean.setWidget("goodsname");
                    goods_name_bean.setContent(foods_name);

                    ValidateBean goods_inbound_bean = new ValidateBean(); //商品 进货价
                    goods_inbound_bean.setWidget("inboundprice");
                    goods_inbound_bean.setContent(goods_inbound_price);

                    ValidateBean goods_outbound_bean = new ValidateBean(); //商品 出库价
                    goods_outbound_bean.setWidget("outboundprice");
                    goods_outbound_bean.setContent(foods_price);

                    ValidateBean goods_remind_bean = new ValidateBean(); //商品提醒数量
                    goods_remind_bean.setWidget("remindnumber");
                    goods_remind_bean.setContent(goods_remind);

                    ValidateBean goods_tag_bean = new ValidateBean(); //商品标签
                    goods_tag_bean.setWidget("goodstag");
                    goods_tag_bean.setContent(chi_choose_mark.getTVString());

                    // Both branches add the same six beans. Clearing first keeps beans from
                    // earlier taps out, so the list always holds exactly six.
                    if (list != null && list.size() > 0) {
                        list.clear();
                        list.add(goods_code_bean);
                        list.add(goods_name_bean);
                        list.add(goods_inbound_bean);
                        list.add(goods_outbound_bean);
                        list.add(goods_remind_bean);
                        list.add(goods_tag_bean);
                    } else {
                        list.add(goods_code_bean);
                        list.add(goods_name_bean);
                        list.add(goods_inbound_bean);
                        list.add(goods_outbound_bean);
                        list.add(goods_remind_bean);
                        list.add(goods_tag_bean);
                    }
                    boolean isError = MainApplication.getInstance().validateUtils.validatePageRules(list, "app-boss-inbound");
                    if (isError)
                        break;
                }

                // The checks run in the order name, price, quantity, tag, and only the first
                // missing value is reported.
                if (TextUtils.isEmpty(foods_name)) {

                    ToastUtils.showShorTost(this, "请输入菜品名字");
                } else if (TextUtils.isEmpty(foods_price)) {
                    ToastUtils.showShorTost(this, "请输入菜品价格");
                } else if (TextUtils.isEmpty(foods_number)) {
                    ToastUtils.showShorTost(this, "请输入菜品数量");
                } else if (model == null) {

                    ToastUtils.showShorTost(this, "请选择标签");
                } else {
                    // The progress dialog is closed again in onResponse or onFailure.
                    showMyProgressDialog(false);
                    if (is_supper_market) {
                        if (mGoodsBiz == null) {
                            mGoodsBiz = new GoodsBiz(this);
                            mGoodsBiz.setHttpListener(this);
                        }
                        // Code 302 marks the save reply, so that onResponse shows the success
                        // toast and closes the screen.
                        mGoodsBiz.addRequestCode(302);
                        // Goods mode always goes through editInboundFood, passing the barcode,
                        // inbound price and reminder count along with the name, price, tag and
                        // image.
                        mGoodsBiz.editInboundFood(foodInfo.getId(), goods_code, foods_name, goods_inbound_price, foods_price, goods_remind, model.getTag_name(), food_img);
                    } else {
                        mPrinterBiz.addRequestCode(302);
                        // Dish mode chooses edit or create by has_data; both calls send the
                        // uploaded image URL, or an empty string.
                        if (has_data) {
                            mPrinterBiz.editSingleFood(foodInfo.getId(), model.getTag_name(), foods_name, foods_number, foods_price, food_img);
                        } else {
                            mPrinterBiz.createFood(model.getTag_name(), foods_name, foods_number, foods_price, food_img);
                        }
                    }

                }
                break;
            case R.id.chi_choose_mark:
                // Request 100 returns the chosen tag; the current tag, if there is one, is sent
                // along as "model".
                Intent intent = new Intent(this, BelongMarkActivity.class);
                if (model != null) {
                    intent.putExtra("model", model);
                }
                startActivityForResult(intent, 100);
                break;
            case R.id.layout_shop_logo: //菜品图片
                // The keyboard is hidden before the popup is shown at the bottom of the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The popup is created once and kept. onActivityResult reads its capture URI and
                // file, so the photo results rely on it existing.
                if (mPopWindow == null) {
                    mPopWindow = new ShadowDismissPopupWindow1(this);
                }
                mPopWindow.showAtLocation(layout_shop_logo, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Tag picker result: a returned "model" replaces the current tag; with no data, the
            // old tag is kept.
            case 100: //标签
                if (data != null) {
                    model = (TagModel) data.getSerializableExtra("model");
                    if (model != null) {
                        chi_choose_mark.setTVString(model.getTag_name());
                    }
                }
                if (!TextUtils.isEmpty(chiFoodName.getETString())
                        && !TextUtils.isEmpty(chiFoodPrice.getETString())
                        && !(TextUtils.isEmpty(chiFoodNumber.getETString()))
                        && !TextUtils.isEmpty(chi_choose_mark.getTVString())) {

                    btnNextStep.setEnabled(true);
                }
                break;
            // Camera result: the rotation is read from the popup's file, and the decoded photo is
            // turned upright and saved to the media store. Its new URI replaces the capture URI
            // before cropping to 720x720 under request 3.
            case 1: //拍照
                if (resultCode != RESULT_OK) {
                    return;
                }
                try {
                    Bitmap bitmap = null;
                    // 按照片的旋转角度纠正方向
                    int degree = UploadHeadUtils.readPictureDegree(mPopWindow.dropFile.getAbsolutePath());
                    bitmap = UploadHeadUtils.rotaingImageView(degree, BitmapFactory.decodeStream(getContentResolver().openInputStream(mPopWindow.mImageCaptureUri)));
                    mPopWindow.mImageCaptureUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                            bitmap, null, null));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Cropping starts even if opening the photo failed, using whatever URI the popup
                // holds.
                mPopWindow.cropImageUri(720, 720, 3);
                break;
            case 2: //相册
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data != null) {
                    try {
                        mPopWindow.mImageCaptureUri = data.getData();
                        // A URI from this gallery provider is resolved to a real file path and
                        // wrapped again as a content URI before cropping.
                        if (mPopWindow.mImageCaptureUri.toString().contains("com.miui.gallery.open")) {
                            mPopWindow.mImageCaptureUri = UploadHeadUtils.getImageContentUri(this, new File(UploadHeadUtils.getRealFilePath(this, mPopWindow.mImageCaptureUri)));
                        }
                        mPopWindow.cropImageUri(720, 720, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Crop result: the image is saved under external storage, named with the current time
            // in milliseconds, then uploaded under request 303 if the saved file is not empty.
            case 3: //裁剪完成后上传
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data != null) {
                    String file = "";
                    try {
                        Bitmap image = BitmapFactory.decodeStream(getContentResolver()
                                .openInputStream(mPopWindow.mImageCaptureUri));
                        file = UploadHeadUtils.savePhoto(image, Environment.getExternalStorageDirectory()
                                        .getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
                        if (mPrinterBiz == null) {
                            mPrinterBiz = PrinterBiz.getNewBiz(CreateSingleFoodActivity.this, CreateSingleFoodActivity.this);
                        }

                        if (!TextUtils.isEmpty(chiFoodName.getETString())
                                && !TextUtils.isEmpty(chiFoodPrice.getETString())
                                && !(TextUtils.isEmpty(chiFoodNumber.getETString()))
                                && !TextUtils.isEmpty(chi_choose_mark.getTVString())) {

                            btnNextStep.setEnabled(true);
                        }
                        mPrinterBiz.addRequestCode(303);
                        try {
                            // getFileSize returns 0 for a missing file, so a failed save skips the
                            // upload and never opens the dialog.
                            if (getFileSize(new File(file)) > 0) {
                                showMyProgressDialog(false);
                                mPrinterBiz.uploadFoodImg(file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Returns the byte count from available() on a new stream, or 0 for a missing file, which it
     * also creates as an empty file. Exceptions from opening or creating the file reach the
     * caller.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    @Override
    public void onResponse(Object object, int requestCode) {
        dismissMyProgressDialog();
        switch (requestCode) {
            // Save reply: only a Boolean true counts. It shows a create or edit message worded by
            // shop type and closes the screen; false or any other type only closes the dialog.
            case 302:
                if (object instanceof Boolean) {
                    if ((boolean) object) {
                        if (has_data) {
                            if (mDbConfig.getShopType().equals("6")) {
                                ToastUtils.showShorTost(this, "商品修改成功");
                            } else {
                                ToastUtils.showShorTost(this, "菜品修改成功");
                            }
                        } else {
                            if (mDbConfig.getShopType().equals("6")) {
                                ToastUtils.showShorTost(this, "商品创建成功");
                            } else {
                                ToastUtils.showShorTost(this, "菜品创建成功");
                            }
                        }
                        finish();
                    }
                }
                break;
            // Upload reply: the returned string is kept as the image URL for the next save and
            // shown in the image row; the image is not loaded once the activity is finishing.
            case 303:
                if (object != null && object instanceof String) {
                    food_img = (String) object;
                    layout_shop_logo.setTVStringHint("");
                    if (!isFinishing()) {
                        Glide.with(this).load(food_img).into(layout_shop_logo.getRightCircleImageView());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String strMsg, int requestCode, int errorCode) {
        // Every failure closes the dialog and shows the message, if there is one, whatever the
        // request code; the form stays as it was.
        dismissMyProgressDialog();
        if (!TextUtils.isEmpty(strMsg)) {
            ToastUtils.showShorTost(this, strMsg);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by the name and quantity fields: it enables submit once all four inputs hold text.
     * Nothing in this class disables the button again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(chiFoodName.getETString())
                && !TextUtils.isEmpty(chiFoodPrice.getETString())
                && !TextUtils.isEmpty(chiFoodNumber.getETString())
                && !TextUtils.isEmpty(chi_choose_mark.getTVString())) {

            btnNextStep.setEnabled(true);
        }
    }

    /**
     * Rejects an inserted chunk that holds a character other than letters, digits, CJK ideographs
     * or underscore, unless the chunk also holds a parenthesis; returning null keeps the input as
     * typed. For example, "a#b" is dropped and "a#(" is kept.
     */
    InputFilter inputFilter = new InputFilter() {

        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            /** 自定义规则：只允许输入字母、数字、汉字,(,) */
            if (matcher.find() && !source.toString().contains("(") && !source.toString().contains(")")) {
                return "";
            } else {
                return null;
            }
        }
    };
}
