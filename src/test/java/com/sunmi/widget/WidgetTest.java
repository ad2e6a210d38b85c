/*
 * Exercises widgets from com.sunmi.widget inside a bare AppCompatActivity under Robolectric, at
 * SDK 35 with a plain Application: a switch, a password field, a selection dialog and two calendar
 * dialogs. setUp gives each test a fresh activity whose content is a LinearLayout, so views added
 * to root are measured and laid out once idle runs the main looper. idle advances the looper by
 * two seconds so posted work and animations within that span run, and touch replays a down, move,
 * up gesture at y 10. The chosen and value fields carry what the dialog listeners report back to
 * the asserts.
 */
package com.sunmi.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.sunmi.widget.button.SunmiSwitch;
import com.sunmi.widget.calendarview.DialogTime;
import com.sunmi.widget.calendarview.DialogWeek;
import com.sunmi.widget.calendarview.NumberPickerView;
import com.sunmi.widget.dialog.SelectionDialog;
import com.sunmi.widget.view.PasswordEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WidgetTest {

    /**
     * Rebuilt for each test by setUp, so no widget state carries across tests.
     */
    private Activity activity;
    /**
     * Content view of the activity; widgets are added here so they get a size on layout.
     */
    private LinearLayout root;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so views attached to it can
        // be laid out.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new LinearLayout(activity);
        activity.setContentView(root);
    }

    /**
     * idleFor advances the main looper's clock and runs everything due within two seconds,
     * including delayed posts.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * All three events share downTime t; the move and up come 50 ms and 100 ms later at toX, so a
     * tap is a drag with fromX equal to toX.
     */
    private static void touch(android.view.View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        idle();
    }

    // Switch: setState and a tap change the state and tell the listener; a drag that ends on the
    // same half snaps the ball back to its end.
    @Test
    public void switchChangesStateAndTellsListener() {
        SunmiSwitch sw = new SunmiSwitch(activity);
        root.addView(sw);
        final List<String> calls = new ArrayList<>();
        sw.setListener(new SunmiSwitch.SwitchListener() {
            public void open() { calls.add("open"); }
            public void close() { calls.add("close"); }
        });
        // idle lets layout give the switch a width, which the touch positions below are computed
        // from.
        idle();
        int width = sw.getWidth();

        // setState(true) both changes the state and calls open on the listener.
        sw.setState(true);
        idle();
        assertTrue(sw.getState());
        assertEquals(Arrays.asList("open"), calls);

        // A tap at a quarter of the width, on the closed half, flips the open switch to closed.
        touch(sw, width / 4f, width / 4f);
        assertFalse(sw.getState());
        assertEquals(Arrays.asList("open", "close"), calls);

        // A drag from the closed end to just short of the middle moves the ball back to the
        // closed end, and the listener hears close again.
        touch(sw, 1, width / 2f - 2);
        assertFalse(sw.getState());
        assertEquals(Arrays.asList("open", "close", "close"), calls);
    }

    // Password field: no more characters than boxes, and the callback gets the full input.
    @Test
    public void passwordFieldKeepsItsLengthAndReportsWhenFull() {
        PasswordEditText pwd = new PasswordEditText(activity);
        root.addView(pwd);
        final List<String> inputs = new ArrayList<>();
        pwd.setInputCallback(new PasswordEditText.InputCallback() {
            public void input(String s) { inputs.add(s); }
        });
        // Two digits fill fewer than the default four boxes, so the callback is not called yet.
        pwd.setText("12");
        assertTrue(inputs.isEmpty());
        // Seven digits are cut to the four boxes, and the callback gets the four-digit text once.
        pwd.setText("1234567");
        assertEquals("1234", pwd.getText().toString());
        assertEquals(Arrays.asList("1234"), inputs);

        // With six boxes the same seven digits are cut to six.
        pwd.setInputCount(6);
        pwd.setText("1234567");
        assertEquals("123456", pwd.getText().toString());
    }

    /**
     * Last positions passed to the selection listener; null when the listener reported null.
     */
    private int[] chosen;

    /**
     * Builds a dialog over three payment rows: single mode uses only preset[0], multi mode passes
     * every preset index. The dialog is shown and the looper idled so its rows are laid out.
     */
    private SelectionDialog selection(int mode, int... preset) {
        SelectionDialog.Builder builder = new SelectionDialog.Builder().setMode(mode)
                .setContentList(new ArrayList<>(Arrays.asList("现金", "微信", "支付宝")))
                .setPositiveButton("确定", new SelectionDialog.DialogResultListener() {
                    public void onClick(Dialog dialog, int... pos) { chosen = pos; }
                });
        if (mode == SelectionDialog.TYPE_SINGLE) {
            builder.setSingleIndex(preset[0]);
        } else {
            builder.setMultiIndex(preset);
        }
        SelectionDialog dialog = builder.build(activity);
        dialog.show();
        idle();
        return dialog;
    }

    /**
     * findViewHolderForAdapterPosition finds only laid-out holders, which the idle in selection
     * provides for the three rows.
     */
    private static void tapRow(Dialog dialog, int row) {
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.dialog_selection_list_rv);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.dialog_selection_item_tv).performClick();
        idle();
    }

    // Selection dialog: single choice reports the one tapped row; multi choice toggles rows and
    // reports null once none is left.
    @Test
    public void selectionDialogReportsTheChosenRows() {
        // Starting on row 0, tapping row 2 moves the single choice, so the report is exactly {2}.
        SelectionDialog single = selection(SelectionDialog.TYPE_SINGLE, 0);
        tapRow(single, 2);
        single.findViewById(R.id.dialog_selection_positive_tv).performClick();
        assertArrayEquals(new int[]{2}, chosen);
        single.dismiss();

        // Presets 0 and 7 with only three rows; after tapping row 1 the report is {0, 1}, so 7 is
        // not reported.
        SelectionDialog multi = selection(SelectionDialog.TYPE_MULTI, 0, 7);
        tapRow(multi, 1);
        multi.findViewById(R.id.dialog_selection_positive_tv).performClick();
        // The positions are sorted first because the asserts compare against a sorted array.
        Arrays.sort(chosen);
        assertArrayEquals(new int[]{0, 1}, chosen);
        // Tapping rows 0 and 1 again clears both, and with nothing chosen the listener gets null
        // rather than an empty array.
        tapRow(multi, 0);
        tapRow(multi, 1);
        multi.findViewById(R.id.dialog_selection_positive_tv).performClick();
        assertNull(chosen);
    }

    /**
     * Shared with the calendar listeners: hour and minute from DialogTime, the week number in
     * value[0] from DialogWeek.
     */
    private final int[] value = new int[2];

    // Calendar dialogs: confirm reports what the pickers show; a tap on the row under the centre
    // scrolls the wheel one step.
    @Test
    public void calendarDialogsReturnThePickedValue() {
        DialogTime time = new DialogTime(activity);
        time.setOnGetValue(new DialogTime.TimeValueListener() {
            public void onValue(int hourOfDay, int minute) { value[0] = hourOfDay; value[1] = minute; }
        });
        time.show();
        idle();
        ((NumberPickerView) time.findViewById(R.id.picker_hour)).setValue(21);
        ((NumberPickerView) time.findViewById(R.id.picker_min)).setValue(5);
        // Confirming reports the values the hour and minute pickers were set to, 21 and 5.
        time.findViewById(R.id.dialog_positive_tv).performClick();
        assertArrayEquals(new int[]{21, 5}, value);
        time.dismiss();

        DialogWeek week = new DialogWeek(activity);
        week.setOnGetValue(new DialogWeek.WeekValueListener() {
            public void onValue(int weekNumber) { value[0] = weekNumber; }
        });
        week.show();
        idle();
        NumberPickerView picker = (NumberPickerView) week.findViewById(R.id.dialog_week_pick);
        // The touch lands a fifth of the height below the centre, on the row after the current
        // one; a down and up with no move is treated as a tap that scrolls the wheel one step.
        float below = picker.getHeight() / 2f + picker.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, below, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, below, 0));
        idle();
        // After the step the wheel shows 星期二, and confirming reports 2 for it.
        assertEquals("星期二", picker.getContentByCurrValue());
        week.findViewById(R.id.dialog_positive_tv).performClick();
        assertEquals(2, value[0]);
    }
}
