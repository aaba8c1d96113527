/*
 * Shows the static about-us screen by giving the base activity its layout and setting the
 * navigation bar title.
 */
package com.solletor.user.activity;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends HFBaseActivity {
    @Override
    public int layoutResID() {
        return R.layout.about_us;
    }

    @Override
    public void initView() {
        initNavigationBar("关于我们");
    }
}
