/*
 * Lets a signed-in member file an appeal with a text statement, an ID number, a plate number and
 * one photo, then uploads it all as a multipart POST. The photo path reaches imgUri by one of
 * three routes: onActivityResult for request codes 1 and 3, or onResume picking up the first entry
 * of the application's pathList. Each route also shows a sampled bitmap as a preview on the
 * add-image button. Post reads imgUri only when the confirm button is tapped, so whichever route
 * ran last decides which file is sent.
 */
package com.vellebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.MyFile;
import com.vellebex.util.BitmapUtil;
import com.vellebex.util.Constant;
import com.vellebex.util.PictureUtil;
import com.vellebex.util.WriteCamera;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ActivityVerifyState extends BaseActivity implements View.OnClickListener{
    ImageButton addImg;
    EditText idCardEdit,carCodeEdit;
    Button  backButton,okButton;
    EditText content;
    private ImageView goBreak;
    /**
     * Local file path of the photo to upload; it stays null until one of the image routes sets it,
     * and Post refuses to send while it is null or empty.
     */
    String imgUri;
    private TextView topText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_verify_state);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        content = (EditText) findViewById(R.id.verify_content);
        addImg = (ImageButton) findViewById(R.id.verify_addImg);
        backButton = (Button) findViewById(R.id.btn_back);
        okButton = (Button) findViewById(R.id.btn_ok);
        idCardEdit = (EditText) findViewById(R.id.verify_shenfenzheng);
        carCodeEdit = (EditText) findViewById(R.id.verify_carCode);

        goBreak = (ImageView) findViewById(R.id.head_break);
        topText = (TextView) findViewById(R.id.top_text_middle);
        topText.setText("会员申述");
        // The header back arrow is shown here; its click finishes the activity, just like the
        // bottom back button.
        goBreak.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvents() {
        goBreak.setOnClickListener(this);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        addImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_ok:
                // Any exception thrown while building or sending the request is printed and
                // swallowed here, so a failed tap leaves the screen open.
                try {
                    Post();
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case R.id.verify_addImg:
                // WriteCamera receives this activity twice and request code 1, which matches the
                // first case handled in onActivityResult.
                new WriteCamera(this, this, 1, false);
                break;
            case R.id.head_break:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first path is used, and pathList is set to null afterwards so the same image is
        // not processed again on every later resume.
        if (mApplication.pathList != null && !mApplication.pathList.isEmpty()) {
            String path = mApplication.pathList.get(0);
            getImages(path);
            mApplication.pathList = null;
        }
    }

    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column. It returns
     * null when the URI is null, the query gives no cursor or the cursor has no rows, and it
     * closes any cursor it gets back.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        if(contentUri!=null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
                cursor.close();
            }
        }
        return res;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving any earlier imgUri and preview
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap;
            switch (requestCode) {
                case 1:
                    try {
                        // Request code 1 takes the path straight from the shared
                        // Constant.imageCaptureUri, so that URI must already point at the image
                        // file. A bitmap that fails to decode just leaves the old preview.
                        Constant.fileRealPath = Constant.imageCaptureUri.getPath();
                        imgUri = Constant.imageCaptureUri.getPath();
                        bitmap = BitmapUtil
                                .getSamplingImage(Constant.fileRealPath);
                        if (bitmap != null) {
                            addImg.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        // Request code 3 reads the picked URI from the result intent, stores it
                        // back into Constant.imageCaptureUri and maps it to a file path through
                        // getRealPathFromURI. A null path gives a null imgUri, which Post later
                        // rejects.
                        Constant.imageCaptureUri = data.getData();
                        Constant.fileRealPath = getRealPathFromURI(Constant.imageCaptureUri);
                        imgUri = getRealPathFromURI(Constant.imageCaptureUri);
                        bitmap = BitmapUtil
                                .getSamplingImage(Constant.fileRealPath);

                        if (bitmap != null) {
                            addImg.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Sets the shared Constant.fileRealPath before calling PictureUtil.save. The upload uses
     * whatever path save returns, while the preview is decoded from the original path.
     */
    private void getImages(String path) {
        Constant.fileRealPath = path;
        String st = PictureUtil.save();
        imgUri = st;
        Bitmap bitmap = BitmapUtil.getSamplingImage(Constant.fileRealPath);
        if (bitmap != null) {
            addImg.setImageBitmap(bitmap);
        }
    }

    public void Post(){
        String  con= content.getText().toString();

        // Validation order: empty appeal text is rejected first, then a missing photo. The ID and
        // plate fields are sent as typed, even when they are empty.
        if(con.length()<1){
            showShortToast("请输入申述内容");
        }else {
            if(imgUri!=null&&!imgUri.equals("")) {

                MyFile myFile = new MyFile("img",new File(imgUri));
                AjaxParams params = new AjaxParams();
                params.put("f","80");
                params.put("phone",mApplication.user.getPhone());
                params.put("content",con);
                params.put("idCard",idCardEdit.getText().toString());
                params.put("carCards",carCodeEdit.getText().toString());
                try {
                    // If the photo file cannot be opened, the exception is only printed and the
                    // request still goes out without the image part.
                    params.put(myFile.getFileName(), myFile.getFile());
                }catch (FileNotFoundException e){e.printStackTrace();}

                showLoadingDialog();
                FinalHttp fh = new FinalHttp();
                fh.configTimeout(10000);
                fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&",params,new AjaxCallBack<Object>(){
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        showShortToast("服务器连接失败");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Object o) {

                        String json = o.toString();
                        // The response is checked by substring. The 999999 check and the 000000
                        // check run independently, so only a body containing 000000 closes the
                        // screen. A body with 999999 but no 000000 shows both the already-verified
                        // notice and the failure toast.
                        if(json.contains("999999")){
                            showShortToast("很抱歉，该车牌号已被验证，如非您本人请进行申述");
                        }
                        if(json.contains("000000")){
                            showShortToast("验证成功");
                            finish();
                        }else {
                            showShortToast("验证失败");
                        }
                        dismissLoadingDialog();
                    }
                });
            }else {
                showShortToast("请输入上传您的行驶证照片");
            }
        }
    }

}
