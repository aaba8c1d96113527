/*
 * Collects three star ratings and an optional comment for one finished order, then posts them as
 * an evaluation. The order arrives as a serializable intent extra read in initView, and the rating
 * listener keeps the latest value of each bar in fields. The submit click packs those fields into
 * a JSON array and sends it with the comment and order number. A result code of 1 closes the
 * screen with RESULT_OK; otherwise the server's message is shown.
 */
package com.solletor.user.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.OrderDetailsOverListResponse;
import com.solletor.user.utils.MyPerference;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends HFBaseActivity implements RatingBar.OnRatingBarChangeListener {

    private EditText mEditText_content;
    private RatingBar mRatingBar1, mRatingBar2, mRatingBar3;
    private TextView textView_submit;
    /**
     * Read once in initView from the "orderInfo" extra; submitEvlaution later takes the order
     * number from it.
     */
    private OrderDetailsOverListResponse.ResultInfoOrder mOrderInfo;
    /**
     * Zero means that bar is still unrated, and each value is overwritten by every rating change.
     */
    private float efficiency = 0, quality = 0, attitude = 0;
    private String comment;

    @Override
    public int layoutResID() {
        return R.layout.act_evaluate;
    }

    @Override
    public void initView() {
        initNavigationBar("评价订单");
        mOrderInfo = (OrderDetailsOverListResponse.ResultInfoOrder) getIntent().getSerializableExtra("orderInfo");
        Log.i("gg", mOrderInfo.toString());
        mRatingBar1 = (RatingBar) findViewById(R.id.act_evaluate_ratingbar1);
        mRatingBar2 = (RatingBar) findViewById(R.id.act_evaluate_ratingbar2);
        mRatingBar3 = (RatingBar) findViewById(R.id.act_evaluate_ratingbar3);
        mEditText_content = (EditText) findViewById(R.id.act_evaluate_content);
        textView_submit = (TextView) findViewById(R.id.act_evaluate_submit);
        mRatingBar1.setOnRatingBarChangeListener(this);
        mRatingBar2.setOnRatingBarChangeListener(this);
        mRatingBar3.setOnRatingBarChangeListener(this);
        textView_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-string result is how makeJsonString reports that nothing was rated, so
                // it gates the request.
                String type = makeJsonString();
                comment = mEditText_content.getText().toString().trim();
                if (TextUtils.isEmpty(type)) {
                    showToast("请选择评分");
                } else {
                    submitEvlaution(type);
                }
            }
        });
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        // One listener serves all three bars, so the view id picks which field the new rating goes
        // to.
        switch (ratingBar.getId()) {
            case R.id.act_evaluate_ratingbar1:
                efficiency = rating;
                break;
            case R.id.act_evaluate_ratingbar2:
                quality = rating;
                break;
            case R.id.act_evaluate_ratingbar3:
                attitude = rating;
                break;
        }
    }


    public String makeJsonString() {
        // Submission needs only one nonzero rating; the other two are sent as 0.
        if (efficiency == 0 && quality == 0 && attitude == 0) {
            return "";
        }
        // Order is fixed as efficiency, quality, attitude; for example ratings 4, 5 and 0 give a
        // three-element array holding 4, 5 and 0, sent as the "type" field.
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(efficiency);
            jsonArray.put(quality);
            jsonArray.put(attitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }


    private void submitEvlaution(String type) {
        FormBody.Builder build = new FormBody.Builder();
        build.add("kid", MyPerference.getKid());
        build.add("ordersn", mOrderInfo.getOrdersn());
        // The ratings travel as one JSON array string rather than as separate form fields.
        build.add("type", type);
        build.add("num", "");
        build.add("comment", comment);
        APIClient.submitEvlaution(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsb = new JSONObject(msg);

                    // Only code 1 ends the screen; any other code leaves it open, and a body that
                    // fails to parse shows nothing.
                    if (jsb.getInt("resultCode") == 1) {
                        showToast("评价成功");
                        // Tells the caller that the order was evaluated.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }else {
                        Object resultInfo = jsb.get("resultInfo");
                        showToast(""+resultInfo.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(IOException e) {

            }
        });

    }
}
