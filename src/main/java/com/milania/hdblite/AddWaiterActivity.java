/*
 * Shows an image fetched from the server, the app's version label, and a button that opens the
 * phone dialer with a fixed number. initialize creates a UserBiz with this activity as its
 * listener, shows a progress dialog and requests the invite code. onResponse or onFailure closes
 * the dialog. A String result is treated as an image URL and loaded into image_app by Glide; any
 * other result type only closes the dialog.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milania.hdblite.biz.UserBiz;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

public class AddWaiterActivity extends BaseActivity implements  OnHttpListener {
    private TextView mVersionTextView;
    private UserBiz mUserBiz;
    private ImageView image_app;
    private Button aboutPhoneBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        setContentView(R.layout.activity_add_waiter);
    }

    @Override
    protected void findView() {
        mVersionTextView = (TextView) findViewById(R.id.about_version_tv);
        image_app = (ImageView) findViewById(R.id.image_app);
        aboutPhoneBtn = (Button) findViewById(R.id.about_phone_btn);

        aboutPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and leaves placing the call to
                // the user.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000-00-0000"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initialize() {
        mUserBiz = new UserBiz(this);
        // The listener is set before the request is sent so that the reply reaches onResponse or
        // onFailure.
        mUserBiz.setHttpListener(this);
        // The dialog stays up until the invite-code reply or failure arrives.
        showMyProgressDialog();
        mUserBiz.getInviteCode();
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String version = null;
        try {
            // Flags 0 reads this package's basic PackageInfo. The label is changed only when
            // versionName is non-empty; for example, "2.1" produces the fixed prefix followed by
            // "V2.1".
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
            if ((version!=null)&&!(version.equalsIgnoreCase(""))){
                mVersionTextView.setText("红板凳商户版V" + version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object result, int requestCode) {
        dismissMyProgressDialog();
        if (result instanceof String ){
            String url = (String) result;
            // Glide loads the URL asynchronously and ties the request to this activity's
            // lifecycle.
            Glide.with(this).load(url).into(image_app);
        }
    }

    @Override
    public void onFailure(String errorMsg, int requestCode, int statusCode) {
        ToastUtils.showShorTost(this,errorMsg);
        dismissMyProgressDialog();
    }
}
