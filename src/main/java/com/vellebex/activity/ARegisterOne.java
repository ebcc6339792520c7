/*
 * Collects the first part of a registration (avatar, name, birthday and sex) and passes it in a
 * bundle to RegisterActivity once all are set. The avatar comes either from a one-image gallery
 * picker or from the camera. Both routes put the file path into the application's shared pathList
 * and open a square cropper, and onResume picks up the cropped bitmap the cropper leaves in
 * mApplication.imgBitmap. The birthday comes from a wheel picker shown in a dialog, whose cancel
 * and confirm buttons report back through this activity's onClick.
 */
package com.vellebex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.selectImages.ASelectImages;
import com.vellebex.util.BitmapUtil;
import com.vellebex.util.CacheUtils;
import com.vellebex.util.Constant;
import com.vellebex.util.PictureUtil;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.TimePickerView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 注册页面1
 */
@SuppressLint("NewApi")
public class ARegisterOne extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RadioButton man;
    private RadioButton woman;
    private EditText inputName;
    private LinearLayout selectBirthday;
    private RelativeLayout selectAvatar;
    private MyActionBar myActionBar;
    private TextView birthdayText;
    private ImageView addIMG;

    /**
     * The default keeps sex set even if the user never touches the radio buttons.
     */
    private String sex = "男";
    private String name;
    private String birthday;
    // 拍照文件名
    private String dateTime;
    /**
     * Assigned only in onResume after a crop; gotoNext treats null or empty as no avatar.
     */
    private String imgPath;
    /**
     * True when the image came from the camera. In that case onActivityResult has already opened
     * the cropper, so onResume must not open it again for the same pathList.
     */
    private boolean isCamera = false;
    private AlertDialog albumDialog;

    protected Dialog timeDialog;
    protected TimePickerView pickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication.registerActivityList.add(this);// 注册activity
        setContentView(R.layout.ac_register_one);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {

        inputName = (EditText) findViewById(R.id.inputName);
        birthdayText = (TextView) findViewById(R.id.birthday);
        addIMG = (ImageView) findViewById(R.id.addIMG);
        man = (RadioButton) findViewById(R.id.man);
        woman = (RadioButton) findViewById(R.id.woman);
        selectBirthday = (LinearLayout) findViewById(R.id.selectBirthday);
        selectAvatar = (RelativeLayout) findViewById(R.id.selectAvatar);
        myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
        myActionBar.setTitle("个人资料");
        myActionBar.setRightText("1/2");
    }

    @Override
    protected void initEvents() {
        man.setOnCheckedChangeListener(this);
        woman.setOnCheckedChangeListener(this);
        selectAvatar.setOnClickListener(this);
        selectBirthday.setOnClickListener(this);

        myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
            @Override
            public void onBreak() {
                ARegisterOne.this.finish();
            }
        });
    }

    public void goBreak(View v) {
        finish();
    }

    /**
     * 跳转下一页
     *
     * @param v
     */
    public void gotoNext(View v) {
        // The checks run in the order avatar, name, birthday, and only the first missing one is
        // reported. For example, a typed name with no avatar and no birthday shows only the avatar
        // toast.
        name = inputName.getText().toString();
        if (imgPath != null && !imgPath.isEmpty()) {
            if (name != null && !name.isEmpty()) {
                if (birthday != null && !birthday.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sex", sex);
                    bundle.putString("name", name);
                    bundle.putString("imgPath", imgPath);
                    bundle.putString("birthday", birthday);
                    startActivity(RegisterActivity.class, bundle);
                } else {
                    showShortToast("请选择您的生日");
                }
            } else {
                showShortToast("请输入您的用户名");
            }
        } else {
            showShortToast("请设置您的头像");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectAvatar:
                showAlbumDialog();
                break;
            case R.id.selectBirthday:
                // This activity is passed as the listener, so the picker's timeCancel and
                // timeConfirm clicks arrive in this same switch. Selectable years run from 1920 to
                // 2000.
                pickerView = new TimePickerView(this, this, this, true, false, false);
                pickerView.setStarAndEnd(1920, 2000);
                timeDialog = Utils.getMenuDialog(ARegisterOne.this, pickerView.getView());
                timeDialog.show();
                break;
            case R.id.timeCancel:
                timeDialog.dismiss();
                break;
            case R.id.timeConfirm:
                try {
                    // The picker time goes through Utils.dateFormat twice with the yyyy-MM-dd
                    // pattern. If parsing throws, birthday and its label keep their old values,
                    // but the dialog is still closed below.
                    birthday = Utils.dateFormat(Utils.dateFormat(pickerView.wheelMain.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd");
                    birthdayText.setText(birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                timeDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button updates sex, using its label text, so the event for the
        // button being unchecked is ignored.
        if (isChecked) {
            RadioButton button = (RadioButton) buttonView;
            sex = button.getText().toString();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gallery return: a non-empty pathList with isCamera false, whose first file exists and is
        // non-empty, opens the cropper. The bitmap branch runs only when that outer test fails. It
        // shows the cropped bitmap, saves it to storage and sets imgPath from PictureUtil.save.
        // Clearing imgBitmap afterwards keeps the same bitmap from being saved again on the next
        // resume.
        if (mApplication.pathList != null && !mApplication.pathList.isEmpty() && !isCamera) {
            String files = mApplication.pathList.get(0);
            File file = new File(files);
            if (file.exists() && file.length() > 0) {
                Intent intent = new Intent(ARegisterOne.this, AImageCut.class);
                intent.putExtra("isSquare", true);
                startActivity(intent);
            }
        } else if (mApplication.imgBitmap != null) {
            addIMG.setImageBitmap(mApplication.imgBitmap);
            Constant.fileRealPath = BitmapUtil.savePhotoToSDCard(mApplication.imgBitmap);
            imgPath = PictureUtil.save();
            mApplication.imgBitmap = null;
        }
    }

    public void showAlbumDialog() {
        albumDialog = new AlertDialog.Builder(this).create();
        albumDialog.setCanceledOnTouchOutside(true);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_usericon, null);
        // The dialog is shown first and only then given the custom layout through setContentView.
        albumDialog.show();
        albumDialog.setContentView(v);
        albumDialog.getWindow().setGravity(Gravity.CENTER);
        TextView albumPic = (TextView) v.findViewById(R.id.album_pic);
        TextView cameraPic = (TextView) v.findViewById(R.id.camera_pic);
        albumPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Date date1 = new Date(System.currentTimeMillis());
                // dateTime, the current time in milliseconds, names the camera file. The album
                // path also sets it so that each choice starts from a fresh value.
                dateTime = String.valueOf(date1.getTime());
                albumDialog.dismiss();
                isCamera = false;
                Intent intent = new Intent(ARegisterOne.this, ASelectImages.class);
                // maxSiz 1 lets the picker return a single image, and onResume reads only the
                // first entry.
                intent.putExtra("maxSiz", 1);
                ARegisterOne.this.startActivity(intent);
            }
        });
        cameraPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = new Date(System.currentTimeMillis());
                // getAvataFromCamera and onActivityResult both build the file path from this
                // value, so it must stay unchanged between the capture and its result.
                dateTime = String.valueOf(date.getTime());
                albumDialog.dismiss();
                isCamera = true;
                getAvataFromCamera();
            }
        });
    }

    private void getAvataFromCamera() {
        // Any leftover file at the cache icon directory plus dateTime is deleted and an empty one
        // created, so the camera app writes into it through EXTRA_OUTPUT. A failed create is only
        // printed, and the capture is still launched.
        File f = new File(CacheUtils.getCacheDirectory(this, true, "icon") + dateTime);
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.fromFile(f);
        Log.e("uri", uri + "");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 is the one onActivityResult matches for a capture result.
        startActivityForResult(camera, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String files = CacheUtils.getCacheDirectory(this, true, "icon") + dateTime;
                    File file = new File(files);
                    // A missing or empty file means no photo was written, so nothing happens.
                    // Otherwise pathList is replaced by a new list holding only this path before
                    // the cropper opens.
                    if (file.exists() && file.length() > 0) {
                        Uri uri = Uri.fromFile(file);
                        Constant.fileRealPath = uri.getPath();
                        mApplication.pathList = new ArrayList<String>();
                        mApplication.pathList.add(Constant.fileRealPath);
                        Intent intent = new Intent(ARegisterOne.this, AImageCut.class);
                        intent.putExtra("isSquare", true);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
