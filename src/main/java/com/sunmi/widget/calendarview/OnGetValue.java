package com.sunmi.widget.calendarview;

/**
 * Common type of the result listeners of the calendar dialogs. Each dialog casts it to its own
 * listener (DateTimeValueListener, GlcValueListener, TimeValueListener, SectionTimeValueListener,
 * WeekValueListener).
 */
public interface OnGetValue {
}
