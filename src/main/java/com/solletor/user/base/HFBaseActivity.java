package com.solletor.user.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.user.R;

/**
 * Base of the app's screens. It puts a title bar (back arrow, centred title, optional right-hand
 * text) above the content inflated from layoutResID(), then calls initView(). The content area
 * also holds a loading cover and an empty-state view drawn over the content.
 */
public abstract class HFBaseActivity extends AppCompatActivity {

    protected Context context;

    private View titleLin;
    private ImageView leftImg;
    private TextView titleTv;
    private TextView rightTv;
    private View loadingView;
    private View noMessageView;
    private ImageView noMessageImg;
    private TextView noMessageTv;

    public abstract int layoutResID();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        context = this;

        titleLin = findViewById(R.id.base_title_lin);
        leftImg = (ImageView) findViewById(R.id.base_title_left_img);
        titleTv = (TextView) findViewById(R.id.base_title_tv);
        rightTv = (TextView) findViewById(R.id.base_title_right_tv);
        loadingView = findViewById(R.id.base_loading);
        noMessageView = findViewById(R.id.base_no_message);
        noMessageImg = (ImageView) findViewById(R.id.base_no_message_img);
        noMessageTv = (TextView) findViewById(R.id.base_no_message_tv);

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The content goes under the two covers, so they are drawn on top of it.
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.base_content);
        View content = LayoutInflater.from(this).inflate(layoutResID(), contentLayout, false);
        contentLayout.addView(content, 0);

        initView();
    }

    /**
     * The whole title bar; screens with their own top bar hide it.
     */
    public View getTitleLin() {
        return titleLin;
    }

    public void initNavigationBar(String title) {
        titleTv.setText(title);
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    /**
     * Shows the right-hand text of the title bar with the given words and returns it, so the
     * caller can set its click handler.
     */
    public TextView getRightTvLin(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(View.VISIBLE);
        return rightTv;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Covers the content with a progress spinner that also takes the touches, until
     * hideLoadingView.
     */
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the empty-state picture and text over the content. The view has no background and
     * takes no touches, so the screen's own tabs and buttons under it keep working.
     */
    public void showNoMessageView(int stringRes, int imageRes) {
        noMessageTv.setText(stringRes);
        noMessageImg.setImageResource(imageRes);
        noMessageView.setVisibility(View.VISIBLE);
    }

    public void hideNoMessageView() {
        noMessageView.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard.
     */
    public void gethideKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        View target = focus != null ? focus : getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
