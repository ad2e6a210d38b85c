/*
 * Month calendar screen where the user picks a day and returns it to the caller as a "yyyy-MM-dd"
 * string under the "time" extra. findView wires the buttons, the month arrows, the four slide
 * animations and a GestureDetector. initialize sets mCalStartDate and builds a ViewFlipper holding
 * three CalendarGridView pages: the current, next and previous month. Arrow clicks, horizontal
 * flings and taps on a day in another month flip the pager and move mMonthViewCurrentMonth/Year
 * and mCalStartDate. When a slide animation ends, CreateGirdView rebuilds all three pages around
 * the new month. mCalSelected is shared with every adapter to mark the chosen day.
 */
package com.milania.hdblite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milania.hdblite.adapter.CalendarGridViewAdapter;
import com.milania.hdblite.widget.CalendarGridView;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.utils.NumberHelper;
import com.landatia.library.utils.TimeUtil;
import com.landatia.library.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener {
    /**
     * Receives the raw touches each grid forwards through onTouch.
     */
    GestureDetector mGesture = null;
    private Animation mSlideLeftIn;
    private Animation mSlideLeftOut;
    private Animation mSlideRightIn;
    private Animation mSlideRightOut;
    private ViewFlipper mViewFlipper;
	private RelativeLayout mCalendarMainLayout;
	private ImageView mPreMonthImg;
	private ImageView mNextMonthImg;
	private GridView mCurrentGridView;
	private GridView mFirstGridView;
	private GridView mLastGridView;
	private CalendarGridViewAdapter mCurrentGridAdapter;
	private CalendarGridViewAdapter mFirstGridAdapter;
	private CalendarGridViewAdapter mLastGridAdapter;
	private TextView mDayMessage;

    /**
     * Anchor for the grids: CreateGirdView copies it into the three adapters, and the month-step
     * methods move it to day 1 of the newly shown month.
     */
    private Calendar mCalStartDate = Calendar.getInstance();
    private Calendar mCalSelected = Calendar.getInstance();
    private Calendar mCalToday = Calendar.getInstance();
    
    /**
     * Zero-based month (as Calendar.MONTH) and year of the page on screen; setPrevViewItem and
     * setNextViewItem keep them in step with mCalStartDate.
     */
    private int mMonthViewCurrentMonth = 0;
    private int mMonthViewCurrentYear = 0;
    private int mFirstDayOfWeek = Calendar.MONDAY;
    
    /**
     * Fling thresholds in pixels and pixels per second: more than 250 px of vertical drift rejects
     * the gesture, and a horizontal move needs over 120 px at over 200 px/s.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
    /**
     * Shared id given to the flipper and to every grid page.
     */
    private static final int CAL_LAYOUT_ID = 55;
    
    /**
     * Value returned on confirm; set in initialize and whenever a day cell is tapped.
     */
    private String mSelectedDate;
    private String mStartDate;

	@Override
	protected void onCreate(Bundle savedInstanceState, String title) {
		setContentView(R.layout.calendar);
	}

	@Override
	protected void findView() {
		mDayMessage = (TextView) findViewById(R.id.day_message);
		mCalendarMainLayout = (RelativeLayout) findViewById(R.id.calendar_main);
		mPreMonthImg = (ImageView) findViewById(R.id.left_img);
		mNextMonthImg = (ImageView) findViewById(R.id.right_img);
		
		findViewById(R.id.btn_yes).setOnClickListener(this);
		findViewById(R.id.btn_date_back).setOnClickListener(this);
		mPreMonthImg.setOnClickListener(onPreMonthClickListener);
		mNextMonthImg.setOnClickListener(onNextMonthClickListener);

        mSlideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        mSlideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        mSlideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        mSlideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        mSlideLeftIn.setAnimationListener(animationListener);
		mSlideLeftOut.setAnimationListener(animationListener);
		mSlideRightIn.setAnimationListener(animationListener);
		mSlideRightOut.setAnimationListener(animationListener);
		
		mGesture = new GestureDetector(this, new GestureListener());
	}

	@Override
	protected void initialize() {
		updateStartDateForMonth();

		generateContetView(mCalendarMainLayout);
		
		mSelectedDate = TimeUtil.getFormattingDate("yyyy-MM-dd", mCalSelected.getTime());
	}

	/**
	 * Creates a new flipper on each call and adds it to mainLayout. mCalStartDate is first
	 * replaced by getCalendarStartDate, so the grids are built around the selected time.
	 */
	private void generateContetView(RelativeLayout mainLayout) {
        mViewFlipper = new ViewFlipper(this);
        mViewFlipper.setId(CAL_LAYOUT_ID);
        
        mCalStartDate = getCalendarStartDate();
        CreateGirdView();
        RelativeLayout.LayoutParams calendarParams = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.addView(mViewFlipper, calendarParams);
	}
	
	/**
	 * Builds three fresh grids and adapters from separate copies of mCalStartDate, so shifting a
	 * copy by a month never moves the anchor itself. For an anchor in March, the first grid shows
	 * February, the current grid March and the last grid April.
	 */
	private void CreateGirdView() {
		Calendar cal_1 = Calendar.getInstance();
		Calendar cal_2 = Calendar.getInstance();
		Calendar cal_3 = Calendar.getInstance();
		cal_1.setTime(mCalStartDate.getTime());
		cal_2.setTime(mCalStartDate.getTime());
		cal_3.setTime(mCalStartDate.getTime());
	
		mFirstGridView = new CalendarGridView(this);
		cal_1.add(Calendar.MONTH, -1);
		mFirstGridAdapter = new CalendarGridViewAdapter(this, cal_1);
		mFirstGridView.setAdapter(mFirstGridAdapter);
		mFirstGridView.setId(CAL_LAYOUT_ID);

		mCurrentGridView = new CalendarGridView(this);
		mCurrentGridAdapter = new CalendarGridViewAdapter(this, cal_2);
		mCurrentGridView.setAdapter(mCurrentGridAdapter);
		mCurrentGridView.setId(CAL_LAYOUT_ID);
		
		mLastGridView = new CalendarGridView(this);
		cal_3.add(Calendar.MONTH, 1);
		mLastGridAdapter = new CalendarGridViewAdapter(this, cal_3);
		mLastGridView.setAdapter(mLastGridAdapter);
		mLastGridView.setId(CAL_LAYOUT_ID);
		
		mCurrentGridView.setOnTouchListener(this);
		mFirstGridView.setOnTouchListener(this);
		mLastGridView.setOnTouchListener(this);

        // On a rebuild after a flip the old pages are removed, which also resets the flipper to
        // its first child, so the current month is shown again.
        if (mViewFlipper.getChildCount() != 0) {
        	mViewFlipper.removeAllViews();
        }
		// The order is current, next, previous: showNext from index 0 reaches the next-month page,
		// and showPrevious wraps around to index 2, the previous-month page.
		mViewFlipper.addView(mCurrentGridView);
		mViewFlipper.addView(mLastGridView);
		mViewFlipper.addView(mFirstGridView);
		
		// Calendar.MONTH is zero-based, so 1 is added before the number goes through
		// LeftPad_Tow_Zero for the header text.
		String dayMessage = mCalStartDate.get(Calendar.YEAR) + "-" +
                NumberHelper.LeftPad_Tow_Zero(mCalStartDate.get(Calendar.MONTH)+1);
		mDayMessage.setText(dayMessage);
		
		// The new adapters start without a selection, so the shared mCalSelected is pushed to them
		// here.
		changeSelectedDate();
	}
	
    private View.OnClickListener onTodayClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			mCalStartDate = Calendar.getInstance();
            updateStartDateForMonth();

			generateContetView(mCalendarMainLayout);
		}
    };
	
	/**
	 * Sets the day to 1 before changing the month so that a lenient Calendar on day 31 cannot roll
	 * past a shorter month. Stepping back from month 0 gives -1, which wraps to 11 and takes one
	 * from the year.
	 */
	private void setPrevViewItem(){
		mMonthViewCurrentMonth--;
		if(mMonthViewCurrentMonth == -1){
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}
		mCalStartDate.set(Calendar.DAY_OF_MONTH, 1);
		mCalStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		mCalStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}

	/**
	 * Mirror of setPrevViewItem: month 11 becomes 12, which wraps to 0 and adds one to the year.
	 */
	private void setNextViewItem(){
		mMonthViewCurrentMonth++;
		if(mMonthViewCurrentMonth == 12)
		{
			mMonthViewCurrentMonth = 0;
			mMonthViewCurrentYear++;
		}
		mCalStartDate.set(Calendar.DAY_OF_MONTH, 1);
		mCalStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		mCalStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}
	
	/**
	 * The flip only starts the animation; the month state is moved right after, and the grids are
	 * rebuilt from it when the animation ends.
	 */
	private View.OnClickListener onPreMonthClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			mViewFlipper.setInAnimation(mSlideRightIn);
	        mViewFlipper.setOutAnimation(mSlideRightOut);
	        mViewFlipper.showPrevious();
	        setPrevViewItem();
		}
	};
	
	private View.OnClickListener onNextMonthClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			mViewFlipper.setInAnimation(mSlideLeftIn);
	        mViewFlipper.setOutAnimation(mSlideLeftOut);
	        mViewFlipper.showNext();
	        setNextViewItem();
		}
	};
	
	/**
	 * Shared by all four slide animations, so the grids are rebuilt once per finished animation,
	 * each time from the current mCalStartDate.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener(){
		@Override
		public void onAnimationEnd(Animation animation) {
			CreateGirdView();
		}
	
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	
		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
	
    /**
     * Puts mCalStartDate on the first of its month and records that month and year (and the
     * header) before the anchor is moved back to the grid's first day.
     */
    private void updateStartDateForMonth() {
        mCalStartDate.set(Calendar.DATE, 1);
        mMonthViewCurrentMonth = mCalStartDate.get(Calendar.MONTH);
        mMonthViewCurrentYear = mCalStartDate.get(Calendar.YEAR);
        String dayMessage = mCalStartDate.get(Calendar.YEAR) + "-" +
                NumberHelper.LeftPad_Tow_Zero(mCalStartDate.get(Calendar.MONTH)+1);
        mDayMessage.setText(dayMessage);
        
        // Step back to the Monday on or before the first of the month
        int iDay = 0;
        int weeksToSubtract = 0;
        iDay = mCalStartDate.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 2 gives days since
        // Monday; Sunday's -1 becomes 6. If the first is a Thursday (5), iDay is 3 and the anchor
        // moves back three days.
        iDay = (iDay - 2 < 0) ? 6 : iDay - 2;
        
        weeksToSubtract = iDay;
        mCalStartDate.add(Calendar.DATE, -weeksToSubtract);
    }

    /**
     * A selected time of exactly 0 millis is treated as no selection and the current time is used
     * instead; otherwise the selected time is used. The same mCalStartDate object is returned, not
     * a copy.
     */
    private Calendar getCalendarStartDate() {
        mCalToday.setTimeInMillis(System.currentTimeMillis());
        mCalToday.setFirstDayOfWeek(mFirstDayOfWeek);
        
        if (mCalSelected.getTimeInMillis() == 0) {
            mCalStartDate.setTimeInMillis(System.currentTimeMillis());
            mCalStartDate.setFirstDayOfWeek(mFirstDayOfWeek);
        } else {
            mCalStartDate.setTimeInMillis(mCalSelected.getTimeInMillis());
            mCalStartDate.setFirstDayOfWeek(mFirstDayOfWeek);
        }
        
        return mCalStartDate;
    }
    
	/**
	 * All three pages receive the same mCalSelected object, so the selected day is marked on
	 * whichever page scrolls into view.
	 */
	private void changeSelectedDate(){
		mFirstGridAdapter.setSelectedDate(mCalSelected);
		mFirstGridAdapter.notifyDataSetChanged();
		
		mLastGridAdapter.setSelectedDate(mCalSelected);
		mLastGridAdapter.notifyDataSetChanged();
		
		mCurrentGridAdapter.setSelectedDate(mCalSelected);
		mCurrentGridAdapter.notifyDataSetChanged();
    }
    
    class GestureListener extends GestureDetector.SimpleOnGestureListener{

        /**
         * Any exception thrown while reading the events makes the fling count as unhandled.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	mViewFlipper.setInAnimation(mSlideLeftIn);
                	mViewFlipper.setOutAnimation(mSlideLeftOut);
                	mViewFlipper.showNext();
                	setNextViewItem();
                	return true;
                	
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	mViewFlipper.setInAnimation(mSlideRightIn);
                	mViewFlipper.setOutAnimation(mSlideRightOut);
                	mViewFlipper.showPrevious();
                	setPrevViewItem();
                	return true;
                }
            } catch (Exception e) {}
            return false;
        }
    	
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
        	// Day cells are found by grid position plus 5000 as their view id, and each cell
        	// carries its Date as the tag; a tap outside any cell finds nothing and changes
        	// nothing.
        	int pos = mCurrentGridView.pointToPosition((int)ev.getX(), (int)ev.getY());
        	LinearLayout layout = (LinearLayout)mCurrentGridView.findViewById(pos+5000);
        	if (layout != null && layout.getTag() != null) {
        		Date date = (Date)layout.getTag();
        		mCalSelected.setTime(date);
        		mSelectedDate = TimeUtil.getFormattingDate("yyyy-MM-dd", date);
        		
                // When the tapped day belongs to a later or earlier month than the anchor, the
                // pager flips, and the rebuilt pages pick up mCalSelected at animation end. Only a
                // day in the shown month refreshes the current adapters directly.
                int iRet = compareDate(date, mCalStartDate.getTime());
                if (iRet == 1) {
                	mViewFlipper.setInAnimation(mSlideLeftIn);
                	mViewFlipper.setOutAnimation(mSlideLeftOut);
                	mViewFlipper.showNext();
                	setNextViewItem();
                } else if (iRet == -1) {
                	mViewFlipper.setInAnimation(mSlideRightIn);
                	mViewFlipper.setOutAnimation(mSlideRightOut);
                	mViewFlipper.showPrevious();
                	setPrevViewItem();
                } else {
                	changeSelectedDate();
                }
        	}
            Log.i("TEST", "onSingleTapUp -  pos="+pos);
            return false;
        }
    }
    
    /**
     * Compares only year and month: both dates become yyyyMM integers, so any two days in the same
     * month give 0. A later month gives 1 even across a year boundary, because the year digits
     * lead.
     */
    @SuppressLint("SimpleDateFormat")
	private int compareDate(Date date1, Date date2) {
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMM");
		String strDate1 = formater.format(date1);
		String strDate2 = formater.format(date2);
		
		int iDate1 = Integer.parseInt(strDate1);
		int iDate2 = Integer.parseInt(strDate2);
		int iRet = iDate1 - iDate2;
		if (iRet > 0) {
			return 1;
		} else if (iRet < 0) {
			return -1;
		}
		return 0;
    }
    
    /**
     * Every grid page routes its touches to the shared detector, and the detector's result decides
     * whether the touch is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	return mGesture.onTouchEvent(event);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			// The selected date is set in initialize, so this empty check only matters if that
			// string comes back null or empty.
			if (mSelectedDate == null || mSelectedDate.equalsIgnoreCase("")) {
				Utils.showToast(DateActivity.this, getString(R.string.date_noselected));
			} else {
				Intent intent = new Intent();
				intent.putExtra("time", mSelectedDate);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.btn_date_back:
			// Closes without setting a result, so the caller receives the default canceled code.
			finish();
			break;
		}
	}
}
