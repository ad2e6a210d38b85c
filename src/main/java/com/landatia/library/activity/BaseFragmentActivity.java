package com.landatia.library.activity;

/**
 * 含Fragment的界面基类, 模板与BaseActivity相同:
 * onCreate(Bundle, String) → findView() → initialize()
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
