/*
 * Splash screen that shows an optional welcome image from external storage, then opens
 * MainPageActvitiy either after 5000 ms or when the advertisement view is tapped. isJump keeps the
 * delayed runnable from opening the main page again after a tap, and onDestroy drops any pending
 * post.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.vellebex.BaseMainActivity;
import com.vellebex.MainPageActvitiy;
import com.vellebex.R;

import java.io.File;

public class AAdvertisement extends BaseMainActivity {
    ImageView adImg;
    ImageView advertisement;
    private Animation mTipsAnimation;
    /**
     * Set by the tap handler and read by the delayed runnable.
     */
    private boolean isJump=false;
    /**
     * Created on the main thread, so its posted runnable runs on the UI thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_advertisement);

        initViews();
        initEvents();
        setNewImg();

        //延时进入MainPageActvitiy;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isJump) {
                    Intent intent = new Intent(AAdvertisement.this, MainPageActvitiy.class);// 从启动动画ui跳转到主ui
                    startActivity(intent);
                    finish();
                }
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending post, so leaving before 5 s does not start
        // MainPageActvitiy afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        adImg= (ImageView) findViewById(R.id.adImg);
        advertisement= (ImageView) findViewById(R.id.advertisement);
        // The R.anim.connection animation plays on the tappable advertisement view.
        mTipsAnimation = AnimationUtils.loadAnimation(this, R.anim.connection);
        advertisement.startAnimation(mTipsAnimation);
    }

    @Override
    protected void initEvents() {
        advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isJump=true;
                Intent intent = new Intent(AAdvertisement.this, MainPageActvitiy.class);// 从启动动画ui跳转到主ui
                startActivity(intent);
                finish();
            }
        });
    }

    public  void setNewImg() {

        // 得到SD卡目录
        String savePathString = Environment.getExternalStorageDirectory() + "/SelfDrive/welcome.jpg";
        File file = new File(savePathString);
        // With no file, adImg keeps whatever the layout gives it.
        if (file.exists()) {
            String myJpgPath = "/sdcard/SelfDrive/welcome.jpg";
            // 读取图片，并显示到应用程序的界面上去
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves each side, e.g. a 1080×1920 image decodes to 540×960, a
            // quarter of the pixels.
            options.inSampleSize = 2;

            Bitmap bm = BitmapFactory.decodeFile(myJpgPath, options);
            adImg.setImageBitmap(bm);
        }



    }
}
