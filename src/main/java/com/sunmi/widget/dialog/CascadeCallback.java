/*
 * Dialog callback: startChoose methods ask for the next level's list; onSure delivers all four
 * selections.
 */
package com.sunmi.widget.dialog;

public interface CascadeCallback {
    public void onSure(String province,String city,String district,String subDistrict);

    public void startChooseFirst();

    public void startChooseSecond();

    public void startChooseThird();

    public void startChooseForth();
}
