/*
 * Binds each saved address to a list row showing receiver, phone and address. Each row shows
 * either a bottom bar (default checkbox, edit, delete) or a selection mark, chosen by the
 * adapter-wide type. Edit opens CreateAddressActivity with type 1 and the row's item as a
 * Serializable extra. Delete and ticking the default checkbox each post a form through APIClient;
 * when the JSON reply has resultCode 1 they message mHandler, which asks the owning
 * AddressManagerActivity to reload the list. setActivity must be called before a user can delete
 * or tick, because toasts and the reload go through that reference.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.user.R;
import com.solletor.user.activity.AddressManagerActivity;
import com.solletor.user.activity.CreateAddressActivity;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.AddressResultInfo;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.utils.ViewHolder;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter<AddressResultInfo>{

    /**
     * Applies to every row: the value 1 hides the bottom bar and shows the select mark; any other
     * value does the reverse.
     */
    private  int type = 0;// 1 选择模式

    /**
     * Stays null until setActivity is called; the reload in mHandler, the refusal toast on delete
     * and the toasts after a default change all use it.
     */
    private AddressManagerActivity activity;

    public void setType(int type) {
        this.type = type;
    }

    public void setActivity(AddressManagerActivity activity) {
        this.activity = activity;
    }

    public AddressAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_address_manager_list,null);
        }
        TextView textView_username = ViewHolder.get(convertView,R.id.item_address_manager_list_username);
        TextView textView_tel = ViewHolder.get(convertView,R.id.item_address_manager_list_user_tel);
        TextView textView_address = ViewHolder.get(convertView,R.id.item_address_manager_list_address);
        CheckBox textView_checkbox = ViewHolder.get(convertView,R.id.item_address_manager_list_checkbox);
        TextView textView_edite = ViewHolder.get(convertView,R.id.item_address_manager_list_edite);
        TextView textView_delete = ViewHolder.get(convertView,R.id.item_address_manager_list_delete);
        final RelativeLayout layout_bottom = ViewHolder.get(convertView,R.id.item_address_manager_list_bottom_layout);
        final ImageView img_select = ViewHolder.get(convertView,R.id.item_address_manager_list_img_select);

        // The mark follows the item's own isSelect flag, which this adapter only reads.
        if (mList.get(i).isSelect()){
            img_select.setImageResource(R.mipmap.img_select_red_true);
        }else {
            img_select.setImageResource(R.mipmap.img_select_red_false);
        }

        if (type == 1){
            layout_bottom.setVisibility(View.GONE);
            img_select.setVisibility(View.VISIBLE);
        }else{
            layout_bottom.setVisibility(View.VISIBLE);
            img_select.setVisibility(View.GONE);
        }
        // Concatenating with an empty string shows a null field as the text "null" instead of
        // throwing.
        textView_username.setText(""+mList.get(i).getReceiver());
        textView_tel.setText(""+mList.get(i).getReceiver_tel());
        textView_address.setText(""+mList.get(i).getAddress());
        // The checkbox is disabled only when the single remaining address is also the default, so
        // it cannot be unticked. A recycled row drops its old listener before it is re-ticked.
        textView_checkbox.setEnabled(true);
        textView_checkbox.setOnCheckedChangeListener(null);
        // Example: a list of one address whose isdefault is "1" gets a ticked, disabled box, while
        // a list of two addresses leaves both boxes enabled.
        if(mList.size()==1){
            if(mList.get(i).getIsdefault().equals("1")){
                textView_checkbox.setEnabled(false);
            }
        }
        // The listener is attached only after this, so these programmatic ticks send no request.
        if(mList.get(i).getIsdefault().equals("1")){
            textView_checkbox.setChecked(true);
        }else{
            textView_checkbox.setChecked(false);
        }

        textView_edite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,CreateAddressActivity.class);
                intent.putExtra("type",1);
                // The cast throws ClassCastException unless AddressResultInfo implements
                // Serializable; the editor receives the whole item.
                intent.putExtra("Address", (Serializable) mList.get(i));
                mContext.startActivity(intent);
            }
        });
        textView_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default address is refused locally with a toast, so only non-default rows
                // reach the delete request.
                if (mList.get(i).getIsdefault().equals("1")){
                    Toast.makeText(activity,"默认地址不可删除",Toast.LENGTH_SHORT).show();
                }else {
                    deletAddress(i);
                }
            }
        });
        // Only a change to checked sends a request; unticking sends nothing.
        textView_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.i("gg","b="+b);
                if(b){
                    getCreateAddress(i);
                }
            }
        });
        return convertView;
    }
    /**
     * Posts the row's id together with the kid from MyPerference. On resultCode 1 it shows the
     * server's resultInfo and triggers a reload; any other code shows resultInfo without
     * reloading. A reply that is not valid JSON only prints a stack trace, and onFailure is empty,
     * so a network error leaves the screen unchanged.
     */
    private void deletAddress(int i){
        FormBody.Builder build = new FormBody.Builder();
        build.add("id",mList.get(i).getId());
        build.add("kid",MyPerference.getKid());
        APIClient.getDeletUserAddress(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsb = new JSONObject(msg);
                    int res = jsb.getInt("resultCode");
                    if(res==1){
                        String str = jsb.getString("resultInfo");
                        Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(1);
                    }else{
                        String str = jsb.getString("resultInfo");
                        Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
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
    /**
     * Resends every field of row k, including its id, with isdefault forced to "1", through the
     * create-address call. Replies are handled as for deletion, so after a reload the fresh list
     * decides which box is ticked.
     */
    private void getCreateAddress(int k){
        FormBody.Builder build = new FormBody.Builder();
        build.add("receiver",mList.get(k).getReceiver());
        build.add("receiver_tel",mList.get(k).getReceiver_tel());
        build.add("kid",MyPerference.getKid());
        build.add("id",mList.get(k).getId());
        build.add("sheng",mList.get(k).getSheng());
        build.add("shi",mList.get(k).getShi());
        build.add("qu",mList.get(k).getQu());
        build.add("cun",mList.get(k).getCun());
        build.add("address",mList.get(k).getAddress());
        build.add("isdefault","1");
        APIClient.getCreateAddress(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsb = new JSONObject(msg);
                    int res = jsb.getInt("resultCode");
                    if(res==1){
                        String str = jsb.getString("resultInfo");
                        Toast.makeText(activity,str,Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(1);
                    }else{
                        String str = jsb.getString("resultInfo");
                        Toast.makeText(activity,str,Toast.LENGTH_SHORT).show();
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
    /**
     * Every message, whatever its what value, triggers the reload. Handler(Callback) binds to the
     * Looper of the thread that builds the adapter, and returning false also lets
     * Handler.handleMessage run.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            activity.getUserAddressList();
            return false;
        }
    });
}
