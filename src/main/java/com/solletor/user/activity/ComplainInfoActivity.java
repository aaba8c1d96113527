/*
 * Shows one complaint's details. initView reads a ComplainListBean from the "orderInfo" intent
 * extra, then initviews binds its fields into labelled text views. The status label is always
 * "已处理". The content falls back to the comment when the type list is empty, and the remark row is
 * hidden when there is no comment.
 */
package com.solletor.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.ComplainListBean;

public class ComplainInfoActivity extends HFBaseActivity {

    private TextView textView_orderNum;
    private TextView textView_orderStatus;
    private TextView textView_content;
    private TextView textView_time;
    private TextView textView_dispose_msg;
    private TextView textView_store;
    private TextView textView_disposeName;
    private TextView textView_commtent;
    private TextView textView_userName;
    private ComplainListBean complainListBean = null;

    @Override
    public int layoutResID() {
        return R.layout.act_complain_info;
    }

    @Override
    public void initView() {
        initNavigationBar("投诉详情");
        // This must run before initviews, which dereferences the bean without a null check. The
        // launching intent therefore has to carry a serializable ComplainListBean under
        // "orderInfo".
        complainListBean = (ComplainListBean) getIntent().getSerializableExtra("orderInfo");
        initviews();
    }

    private void initviews() {

        textView_orderNum = (TextView) findViewById(R.id.act_complain_info_orderNum);
        textView_orderStatus = (TextView) findViewById(R.id.act_complain_info_order_stutas);
        textView_content = (TextView) findViewById(R.id.act_complain_info_msg);
        textView_time = (TextView) findViewById(R.id.act_complain_info_time);
        textView_dispose_msg = (TextView) findViewById(R.id.act_complain_info_dispose_msg);
        textView_store = (TextView) findViewById(R.id.act_complain_info_dispose_store);
        textView_userName = (TextView) findViewById(R.id.act_complain_info_username);
        textView_disposeName = (TextView) findViewById(R.id.act_complain_info_dispose_name);
        textView_commtent = (TextView) findViewById(R.id.act_complain_info_comment);

        textView_orderNum.setText("投诉单号:" + complainListBean.getEncode_id());
        textView_orderStatus.setText("已处理");
        // The type list takes priority. For example, an empty typelist with comment "late" shows
        // "late" here and again in the remark row below.
        String content = complainListBean.getTypelist();
        if (TextUtils.isEmpty(content)) {
            content = complainListBean.getComment();
        }
        textView_content.setText(content + "");
        textView_time.setText(complainListBean.getTime() + "");
        textView_dispose_msg.setText(complainListBean.getTreatment() + "");
        textView_store.setText("隶属门店:" + complainListBean.getShop_name());
        textView_userName.setText("客户姓名:" + complainListBean.getKname());
        textView_disposeName.setText("处理人:" + complainListBean.getAdmin_user_name());
        textView_commtent.setText("备注:" + complainListBean.getComment());
        // The row is hidden only after its text is set, so an empty or null comment leaves no
        // "备注:" row on screen.
        if (TextUtils.isEmpty(complainListBean.getComment())) {
            textView_commtent.setVisibility(View.GONE);
        }
    }
}
