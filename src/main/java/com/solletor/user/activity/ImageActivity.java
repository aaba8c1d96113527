/*
 * Shows one image, loaded with Glide from the "url" extra into a ZoomImageView, and closes on a
 * touch.
 */
package com.solletor.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.solletor.user.R;
import com.solletor.user.view.ZoomImageView;

/**
 * 查看原图
 */

public class ImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID());
        initView();
    }


    public int layoutResID() {
        return R.layout.act_image;
    }

    public void initView() {
        String url = getIntent().getStringExtra("url");
        ZoomImageView imageView = (ZoomImageView) findViewById(R.id.act_imageview);
        Glide.with(this).load(url).into(imageView);

    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed. The first such event of
     * any kind finishes the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return (true);
    }
}
