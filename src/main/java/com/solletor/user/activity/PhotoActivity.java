/*
 * Lets the user collect two photos, from the gallery or the camera, shows them in two slots and
 * uploads both in one multipart request before returning the server's answer to the caller.
 * Picking or capturing a photo sets photoPath to the source file. onActivityResult then calls
 * showImage, which stores a new file under the app's files directory and places it in the first
 * empty slot. photoPath_up_one and photoPath_up_two hold those stored files, the clear buttons
 * empty them, and submit runs only when both are filled. A successful upload hands the server's
 * image list and both local paths back through setResult and finishes the activity.
 */
package com.solletor.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.utils.BitmapUtlis;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoActivity extends HFBaseActivity implements View.OnClickListener{
    private TextView textView_galler;
    private TextView textView_camera;
    private ImageView imageView_photo_one;
    private ImageView imageView_photo_one_clear;
    private ImageView imageView_photo_two;
    private ImageView imageView_photo_two_clear;
    private TextView textView_submit;

    /**
     * File Uri of the capture target; the camera app writes its image there because the Uri is
     * passed as EXTRA_OUTPUT.
     */
    private Uri photoUri;

    /**
     * Request codes that onActivityResult uses to tell a gallery return from a camera return.
     */
    private int REQUEST_GALLER=1;//相册
    private int REQUEST_CAMERA=2;//相机

    // 运行时权限
    // -----------------------------------------
    public static final int BAIDU_READ_PHONE_STATE = 100;//权限请求码
    /**
     * Requested together in initView when any one of these five is missing on API 23 or later.
     */
    public String[] baiduManifest = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    private int flag=0;



    // 路径处理   照片压缩
    // -----------------------------------------
    private String photoPath="";//拍照或相册选中的原图路径
    /**
     * Target path of the next stored image, rebuilt with a fresh timestamp on every showImage
     * call.
     */
    private String photoPath_new="";

    private String photoPath_up_one="";//第一个图片照片压缩上传部分
    private String photoPath_up_two="";//第二个图片照片压缩上传部分



    @Override
    public int layoutResID() {
        return R.layout.act_photo;
    }

    @Override
    public void initView() {
        initNavigationBar("选择照片");

        textView_galler=(TextView) findViewById(R.id.act_photo_galler);
        textView_camera=(TextView)findViewById(R.id.act_photo_camre);
        imageView_photo_one=(ImageView)findViewById(R.id.act_photo_img_one);
        imageView_photo_two=(ImageView)findViewById(R.id.act_photo_img_two);
        imageView_photo_one_clear=(ImageView)findViewById(R.id.act_photo_img_one_clear);
        imageView_photo_two_clear=(ImageView)findViewById(R.id.act_photo_img_two_clear);
        textView_submit=(TextView)findViewById(R.id.act_photo_submit);

        textView_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有两张照片都已压缩保存时才上传
                if(!TextUtils.isEmpty(photoPath_up_one)&&!TextUtils.isEmpty(photoPath_up_two)){
                  submitPhoto();
                }else{
                    showToast("请上传身份证正反面");
                }

            }
        });

        // 相机
        // -----------------------------------------
        textView_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createImgFile runs before the launch and points photoPath at the empty target
                // file, so showImage can read the capture from that same path when the camera
                // returns.
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imgFile=createImgFile();
                photoUri=Uri.fromFile(imgFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent,REQUEST_CAMERA);
            }
        });

        // 相册
        // -----------------------------------------
        textView_galler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection returns a content Uri, which
                // onActivityResult maps back to a file path.
                Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent,REQUEST_GALLER);
            }
        });


        // 点击事件
        // -----------------------------------------
        imageView_photo_one_clear.setOnClickListener(this);
        imageView_photo_two_clear.setOnClickListener(this);


        // 初始化
        // -----------------------------------------
        imageView_photo_one_clear.setVisibility(View.GONE);
        imageView_photo_two_clear.setVisibility(View.GONE);

        // 运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One missing permission is enough to request all five again; the answer reaches
            // onRequestPermissionsResult, which passes it to super only.
            if (!(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED&&
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED&&
                    checkSelfPermission(Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED&&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)) {
                //如果 API level 是大于等于 23(Android 6.0) 时
                //判断是否具有权限；如果没有权限，弹出Dialog，让用户选择
                requestPermissions(baiduManifest,BAIDU_READ_PHONE_STATE);
            }
        }




    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_photo_img_one_clear://第一张删除
                photoPath_up_one="";
                // Clearing the drawable is what frees the slot, because showImage fills the first
                // ImageView whose drawable is null. Emptying the path makes submit refuse until a
                // new image fills the slot.
                imageView_photo_one.setImageDrawable(null);
                imageView_photo_one.setBackgroundResource(android.R.drawable.ic_menu_report_image);
                imageView_photo_one_clear.setVisibility(View.GONE);
                break;
            case R.id.act_photo_img_two_clear://第二张删除
                photoPath_up_two="";
                imageView_photo_two.setImageDrawable(null);
                imageView_photo_two.setBackgroundResource(android.R.drawable.ic_menu_report_image);
                imageView_photo_two_clear.setVisibility(View.GONE);
                break;

        }
    }


    private File createImgFile() {
        // Names have one-second precision, so two captures within the same second map to the same
        // name; an existing file with that name is deleted and recreated empty.
        String timeStamp=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imgFileName="img_"+timeStamp+".jpg";
        // Falls back to internal storage when getExternalFilesDir returns null because external
        // storage is unavailable.
        File dir=getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(dir==null){
            dir=getFilesDir();
        }
        File file=new File(dir,imgFileName);

        try {
            if(file.exists()){
                file.delete();
            }

            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // onActivityResult relies on this side effect, since after a camera return photoPath still
        // points here. It is set even if createNewFile threw.
        photoPath=file.getAbsolutePath();
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns change nothing and leave both slots as they were.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_GALLER) {//相册返回
                Uri targetUri = data.getData();
                // 查询我们需要的数据
                String[] proj = {MediaStore.Images.Media.DATA};

                // Resolves the picked item's DATA column to a file path that can be compressed.
                // No cursor, no row or no path leaves both slots as they were.
                Cursor cursor = getContentResolver().query(targetUri, proj, null,
                        null, null);
                if (cursor == null) {
                    showToast("图片读取失败");
                    return;
                }

                int column_index = cursor.getColumnIndex(proj[0]);
                // moveToFirst returns false when the query matched no row, and the DATA column can
                // also hold null; both cases end in the failure toast.
                photoPath = cursor.moveToFirst() ? cursor.getString(column_index) : null;

                if (photoPath != null) {
                    showImage();
                } else {
                    showToast("图片读取失败");
                }
                cursor.close();

            } else if (requestCode == REQUEST_CAMERA) {//相机返回
                // A camera return reads no data from the Intent; showImage uses the photoPath that
                // createImgFile set.
                showImage();
            }
        }
    }

    private void showImage(){
        // 压缩后的图片保存路径
        photoPath_new=new File(getFilesDir(),"new_photo"+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) +".jpg").getAbsolutePath();


        // Slot one is filled first. When both slots already hold a drawable, the new image is
        // neither stored nor shown, and only photoPath and photoPath_new have changed. The path
        // returned by BitmapUtlis.saveBitmapToFile becomes the slot's upload file and is loaded
        // into the view with Glide.
        if (imageView_photo_one.getDrawable() == null) {
            photoPath_up_one = BitmapUtlis.saveBitmapToFile(new File(photoPath), photoPath_new);

            Glide.with(this).load(new File(photoPath_up_one)).into(imageView_photo_one);

            // A white background replaces the placeholder icon that the clear handler sets.
            imageView_photo_one.setBackgroundResource(R.color.white);
            imageView_photo_one_clear.setVisibility(View.VISIBLE);
        } else if (imageView_photo_two.getDrawable() == null) {
            photoPath_up_two = BitmapUtlis.saveBitmapToFile(new File(photoPath), photoPath_new);

            Glide.with(this).load(new File(photoPath_up_two)).into(imageView_photo_two);

            imageView_photo_two.setBackgroundResource(R.color.white);
            imageView_photo_two_clear.setVisibility(View.VISIBLE);
        }

    }


    private void submitPhoto(){
        // The form sends num=2, a type field and two image parts, file1 and file2, each named
        // after its stored file and typed image/jpg.
        MultipartBody.Builder builder=new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("num","2");
        builder.addFormDataPart("type","kehu");
        File photo1=new File(photoPath_up_one);
        builder.addFormDataPart("file1",photo1.getName(), RequestBody.create(MediaType.parse("image/jpg"),photo1));
        File photo2=new File(photoPath_up_two);
        builder.addFormDataPart("file2",photo2.getName(),RequestBody.create(MediaType.parse("image/jpg"),photo2));

        Log.i("gg","zhaopian="+photo1.toString()+",22=="+photo2.toString());

        APIClient.submitPhoto(builder, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int resultCode=jsonObject.getInt("resultCode");
                    // On success, resultInfo is read as a JSON array and passed as a string extra
                    // along with both stored paths. The Intent names CreateAddressActivity but
                    // reaches the caller through setResult.
                    if(resultCode==1){
                        JSONArray jsonArray_image=jsonObject.getJSONArray("resultInfo");
                        Intent intent=new Intent(PhotoActivity.this,CreateAddressActivity.class);
                        intent.putExtra("resultURL",jsonArray_image.toString());
                        intent.putExtra("photoPath_up1",photoPath_up_one);
                        intent.putExtra("photoPath_up2",photoPath_up_two);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        // Otherwise resultInfo is shown as the message. A missing key throws, is
                        // caught below, and shows 未知错误.
                        String resultInfo=jsonObject.getString("resultInfo");
                        if(resultInfo!=null){
                            showToast(""+resultInfo);
                        }else{
                            showToast("未知错误");
                        }
                    }
                } catch (Exception e) {
                    // Any JSON error, including a missing resultCode or a resultInfo that is not
                    // an array, lands here with the generic toast.
                    e.printStackTrace();
                    showToast("未知错误");
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure leaves both slots and paths intact, so submit can be pressed
                // again.
                showToast("网络连接失败，请稍后再试");
            }
        });
    }
}
