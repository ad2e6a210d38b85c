/*
 * Drives each control and dialog of the widget library once inside a Robolectric test and prints
 * every value it reads back. Everything is added to a bare activity whose content is a vertical
 * LinearLayout. After each show, state change or click, the test advances the main looper with
 * idle, so listeners have fired before results are read. Buttons are tapped by view id with
 * performClick, which runs the listeners given to each builder. The calendar dialogs share the
 * confirm helper. Toast text is read back from ShadowToast's latest toast.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sunmi.widget.R;
import com.sunmi.widget.button.SunmiSwitch;
import com.sunmi.widget.calendarview.AbsDialog;
import com.sunmi.widget.calendarview.DialogDateTime;
import com.sunmi.widget.calendarview.DialogGLC;
import com.sunmi.widget.calendarview.DialogSectionTime;
import com.sunmi.widget.calendarview.DialogTime;
import com.sunmi.widget.calendarview.DialogWeek;
import com.sunmi.widget.calendarview.OnGetValue;
import com.sunmi.widget.dialog.CascadeCallback;
import com.sunmi.widget.dialog.CascadeDialog;
import com.sunmi.widget.dialog.HintDialog;
import com.sunmi.widget.dialog.HintImageDialog;
import com.sunmi.widget.dialog.InputDialog;
import com.sunmi.widget.dialog.PasswordDialog;
import com.sunmi.widget.dialog.SelectionDialog;
import com.sunmi.widget.item.ListItem;
import com.sunmi.widget.tab.SunmiTabLayout;
import com.sunmi.widget.util.ToastUtils;
import com.sunmi.widget.view.LoadingView;
import com.sunmi.widget.view.PasswordEditText;
import com.sunmi.widget.view.PercentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Example: opens each control and dialog of the widget library once, the way a caller would, and
 * prints what each gives back. Run with: mvn test -Dtest=WidgetExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WidgetExample {

    /**
     * Runs every main-looper task that falls due within the next two seconds of fake time,
     * including delayed posts, so callers can read results right after calling it.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Prints as "what -> result"; the result goes through string concatenation, so a null result
     * prints as null.
     */
    private static void print(String what, Object result) {
        System.out.println(what + " -> " + result);
    }

    /**
     * Looks the id up inside the dialog's own window and then idles so the click's effects are
     * finished; every caller shows the dialog before clicking.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    // Shows a calendar dialog, confirms it, and returns it so the caller can close it.
    private static AbsDialog confirm(AbsDialog dialog, OnGetValue listener) {
        // The listener is attached before show and before the positive button is tapped, so it is
        // already in place when that tap fires; dismiss then closes the dialog whether or not the
        // click already did.
        dialog.setOnGetValue(listener);
        dialog.show();
        idle();
        click(dialog, R.id.dialog_positive_tv);
        dialog.dismiss();
        return dialog;
    }

    @Test
    public void showEveryWidget() {
        // setup() takes the activity through create, start and resume, so it has a window that the
        // dialogs below can attach to.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
        // One formatter serves the date listeners below; it is final so the anonymous listener
        // classes can capture it.
        final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Controls
        SunmiSwitch sw = new SunmiSwitch(activity);
        root.addView(sw);
        // The listener is attached before setState, so the change to true can reach it.
        sw.setListener(new SunmiSwitch.SwitchListener() {
            public void open() { print("SunmiSwitch listener", "open"); }
            public void close() { print("SunmiSwitch listener", "close"); }
        });
        idle();
        sw.setState(true);
        idle();
        print("SunmiSwitch.getState", sw.getState());

        ListItem item = new ListItem(activity);
        root.addView(item);
        item.setTitle("打印机");
        item.setSummary("已连接");
        item.setRightPrompt("设置");
        // The title is read through the item's inner builder view rather than from a getter on the
        // item itself.
        print("ListItem title", item.getInnerCustomBuilder().getTitleTv().getText());

        SunmiTabLayout tabs = new SunmiTabLayout(activity);
        root.addView(tabs);
        tabs.addTab(tabs.newTab().setText("全部"));
        tabs.addTab(tabs.newTab().setText("待付款"));
        // getTabAt(1) is the second tab added, so after select() the printed position should be 1.
        TabLayout.Tab second = tabs.getTabAt(1);
        second.select();
        print("SunmiTabLayout selected", tabs.getSelectedTabPosition() + " " + second.getText());

        LoadingView loading = new LoadingView(activity);
        root.addView(loading);
        loading.setStyle(LoadingView.WHITE_STYLE);
        loading.setVisibility(View.GONE);
        print("LoadingView visibility", loading.getVisibility() == View.GONE ? "GONE" : "VISIBLE");

        PercentView percent = new PercentView(activity);
        root.addView(percent);
        percent.updateProgress(40);
        print("PercentView", "40%");

        PasswordEditText pwd = new PasswordEditText(activity);
        root.addView(pwd);
        // The count is six while eight digits are set below, so the printed callback value shows
        // how the view treats input longer than its count.
        pwd.setInputCount(6);
        pwd.setInputCallback(new PasswordEditText.InputCallback() {
            public void input(String s) { print("PasswordEditText input", s); }
        });
        pwd.setText("12345678");
        idle();

        // Hint dialogs
        HintDialog hint = new HintDialog.Builder().setTitle("提示").setContent("确定删除该桌台吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new HintDialog.DialogResultListener() {
                    // The positive listener dismisses the dialog itself; the test never dismisses
                    // this one.
                    public void onClick(Dialog dialog) { print("HintDialog", "确定"); dialog.dismiss(); }
                }).build(activity);
        hint.show();
        idle();
        // Tapping the positive button by its id runs the listener above.
        click(hint, R.id.dialog_hint_positive_tv);

        HintImageDialog hintImage = new HintImageDialog.Builder().setRes(R.drawable.ic_lock).setContent("已锁定")
                .setPositiveButton("知道了", new HintImageDialog.DialogResultListener() {
                    public void onClick(Dialog dialog) { print("HintImageDialog", "知道了"); dialog.dismiss(); }
                }).build(activity);
        hintImage.show();
        idle();
        // This dialog is tapped through the same positive button id as HintDialog.
        click(hintImage, R.id.dialog_hint_positive_tv);

        // Input and password dialogs
        InputDialog input = new InputDialog.Builder(activity).setTitle("输入密码").setHint("请输入")
                .setCallBack(new InputDialog.DialogOnClickCallback() {
                    public void onSure(String text) { print("InputDialog onSure", text); }
                    public void onCancel() { print("InputDialog", "onCancel"); }
                }).build();
        input.show();
        idle();
        ((EditText) input.findViewById(R.id.et_input)).setText("abc123");
        // Text is put straight into the dialog's EditText before tapping the sure button, so
        // onSure should receive "abc123".
        click(input, R.id.tv_sure);
        // Dismissed by the test because both callbacks only print.
        input.dismiss();

        PasswordDialog password = new PasswordDialog.Builder(activity).setTitle("请输入支付密码")
                .setInputCount(4).setSecret(true).setHaveVerifyCode(true).setVerifyCodeImage(R.drawable.ic_lock)
                .setInputCallback(new PasswordEditText.InputCallback() {
                    public void input(String s) { print("PasswordDialog input", s); }
                }).build();
        password.show();
        idle();
        ((EditText) password.findViewById(R.id.pdt_input)).setText("8888");
        // No button is tapped; the callback can only be reached through the text set on the
        // password field, and the dialog is then closed.
        password.dismiss();

        // Selection dialog, single choice
        SelectionDialog selection = new SelectionDialog.Builder().setTitle("选择支付方式")
                .setMode(SelectionDialog.TYPE_SINGLE)
                .setContentList(new ArrayList<>(Arrays.asList("现金", "微信", "支付宝")))
                .setPositiveButton("确定", new SelectionDialog.DialogResultListener() {
                    public void onClick(Dialog dialog, int... pos) { print("SelectionDialog", Arrays.toString(pos)); dialog.dismiss(); }
                }).build(activity);
        selection.show();
        idle();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // show and idle above must come first.
        RecyclerView rows = (RecyclerView) selection.findViewById(R.id.dialog_selection_list_rv);
        // Taps the third row, index 2, before the positive button, so the listener should print
        // that index.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.dialog_selection_item_tv).performClick();
        click(selection, R.id.dialog_selection_positive_tv);

        // Cascade dialog: the caller loads each level when asked
        final CascadeDialog[] cascade = new CascadeDialog[1];
        // A one-element array lets the callback, which is built before the dialog exists, reach
        // the dialog later.
        cascade[0] = new CascadeDialog.Builder(activity).setCascadeNumber(2).setTitle("选择地区").setSureText("确定")
                .setAddressCallback(new CascadeCallback() {
                    public void onSure(String p, String c, String d, String s) { print("CascadeDialog onSure", p + " " + c); }
                    public void startChooseFirst() { }
                    // Supplies the second level when the dialog asks for it; the other levels stay
                    // empty because the cascade number is 2.
                    public void startChooseSecond() { cascade[0].setSecondList(Arrays.asList("杭州市", "宁波市")); }
                    public void startChooseThird() { }
                    public void startChooseForth() { }
                }).build();
        // The first level is given before show, so the list has rows to tap.
        cascade[0].setFirstList(Arrays.asList("浙江省", "江苏省"));
        cascade[0].show();
        idle();
        RecyclerView area = (RecyclerView) cascade[0].findViewById(R.id.rv_area);
        // Tapping row 0 picks the first first-level entry, which should lead to startChooseSecond
        // filling the list; row 1 of that new list is tapped next.
        area.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        area.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        click(cascade[0], R.id.tv_sure);
        cascade[0].dismiss();

        // The five calendar dialogs, confirmed as they open
        confirm(new DialogDateTime(activity), new DialogDateTime.DateTimeValueListener() {
            public void onValue(Calendar c) { print("DialogDateTime", day.format(c.getTime())); }
        });
        confirm(new DialogGLC(activity), new DialogGLC.GlcValueListener() {
            public void onValue(Calendar c) { print("DialogGLC", day.format(c.getTime())); }
        });
        confirm(new DialogTime(activity), new DialogTime.TimeValueListener() {
            public void onValue(int h, int m) { print("DialogTime", h + ":" + m); }
        });
        confirm(new DialogSectionTime(activity), new DialogSectionTime.SectionTimeValueListener() {
            public void onValue(int sh, int sm, int eh, int em) { print("DialogSectionTime", sh + ":" + sm + " - " + eh + ":" + em); }
        });
        confirm(new DialogWeek(activity), new DialogWeek.WeekValueListener() {
            public void onValue(int week) { print("DialogWeek", week); }
        });

        // Toasts
        ToastUtils.init(activity);
        // init gives the helper a context before showShort; the text is then read from the first
        // child of the toast's view.
        ToastUtils.showShort("已保存");
        idle();
        Toast toast = ShadowToast.getLatestToast();
        print("ToastUtils", ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText());
        // A second toast helper from the view package is reached through create(), and its text
        // view is found by id instead.
        com.sunmi.widget.view.ToastUtils.create().show(activity, "已打印");
        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.view_toast_tv);
        print("view.ToastUtils", toastText.getText());
    }
}
