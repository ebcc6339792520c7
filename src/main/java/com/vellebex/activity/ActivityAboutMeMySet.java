/*
 * Settings screen for the signed-in user: three toggles saved through SystemSettings, rows that
 * open account screens, sharing, and a dialog to log out or quit. The online toggle also posts its
 * state to the server through setOnOrOffLine. Log out clears the stored phone and password, and
 * quit keeps them. Both then call sendComment, which clears mApplication.user whatever the server
 * answers and opens the login screen only for log out. It then passes the choice to exit, which
 * starts the message service with an operation code.
 */
package com.vellebex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.fragment.passport.SystemSet;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ActivityAboutMeMySet extends BaseActivity implements View.OnClickListener {
	/**
	 * 显示系统设置
	 */
	private FrameLayout contentLayout;
	/**
	 * View built by SystemSet in initViews and added inside contentLayout, under the toggles and
	 * rows.
	 */
	private View setView;
	private SystemSet systemSet;
	
	private ToggleButton offSound,offOnLine,offMessage;
	private RelativeLayout systemShare;
	private RelativeLayout MyDatasSet,alterPass,myBlacklist,rlAttention,exit;
	private TextView topText;
	private ImageView goBreak;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_set);
		initViews();
		initEvents();
		// These must run after initViews, since each reads a toggle field that initViews looks up;
		// each restores one saved switch and then starts listening to it.
		this.checkIsOffSound();
		this.checkIsOffOnLine();
		this.checkIsOffMessage();
	}
	/**
	 * 声音开关
	 */
	public void checkIsOffSound(){
		// The saved value is applied before the listener is attached, so restoring it does not
		// write it back. For the online toggle, restoring it also does not send a request.
		boolean show =SystemSettings.getBoolean(this, "showSound");
		if(show){
			offSound.setChecked(true);
		}else{
			offSound.setChecked(false);
		}
		offSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					SystemSettings.putBoolean(ActivityAboutMeMySet.this, "showSound", true);
				}else{
					SystemSettings.putBoolean(ActivityAboutMeMySet.this, "showSound", false);
				}
			}
		});
	}
	
	public void checkIsOffOnLine(){
		boolean show =SystemSettings.getBoolean(this, "isOnLine");
		if(show){
			offOnLine.setChecked(true);
		}else{
			offOnLine.setChecked(false);
		}
		offOnLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// With no network the new state is neither saved nor sent, and only a toast is
				// shown.
				if(networkCheck.getNetworkState()){
					if(isChecked){
						SystemSettings.putBoolean(ActivityAboutMeMySet.this, "isOnLine", true);
					}else{
						SystemSettings.putBoolean(ActivityAboutMeMySet.this, "isOnLine", false);
					}
					// The server flag is the inverse of the toggle: checking it calls
					// setOnOrOffLine(false), which sends flag "1", and unchecking it sends flag
					// "0".
					setOnOrOffLine(isChecked?false:true);
				}else{
					showShortToast("网络异常");
				}
			}
		});
	}
	public void checkIsOffMessage(){
		boolean show =SystemSettings.getBoolean(this,  "isOffMessages");
		if(show){
			offMessage.setChecked(true);
		}else{
			offMessage.setChecked(false);
		}
		offMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					SystemSettings.putBoolean(ActivityAboutMeMySet.this, "isOffMessages", true);
				}else{
					SystemSettings.putBoolean(ActivityAboutMeMySet.this, "isOffMessages", false);
				}
			}
		});
	}
	public void topBack(View v) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Takes this screen off the application's activity list before the base class tears it
		// down.
		mApplication.removeActivity(this);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mySet_data://我的资料
			// The data, points, blacklist and password rows open only when Utils.checkIsLoading
			// allows it; the share row needs no such check.
			if (Utils.checkIsLoading(mApplication, this)) 
				startActivity(AboutMeMyDatasSet.class);
			break;
		case R.id.rlAttention://我的积分
			if (Utils.checkIsLoading(mApplication, this)) 
				startActivity(ActivityMyIntegral.class);
			break;
		case R.id.myBlacklist://我的黑名单
			if (Utils.checkIsLoading(mApplication, this)) 
				startActivity(ActivityBlacklist.class);
			break;
		case R.id.mySet_alterPass://我的修改密码
			if (Utils.checkIsLoading(mApplication, this)) 
				startActivity(AlterPassword.class);
			break;
		case R.id.systemShare:
			ServiceUtils serviceUtils=new ServiceUtils(this,mApplication);
			serviceUtils.showOnekeyshare(getString(R.string.share_content_short));
			break;
		case R.id.exit://注销或退出
			{
			// The dialog appears only when Utils.checkIsLoading passes; otherwise a tap on this
			// row does nothing here.
			boolean flag = Utils.checkIsLoading(mApplication, this);
			if(flag){
				showExitDialog();
			}
			
			break;
			}
			
		case R.id.head_break:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void showExitDialog()
    {
         new AlertDialog.Builder(this)
          .setTitle("温馨提示")
          .setMessage("是否要注销或退出和你去旅行？")
          .setNeutralButton("注销", new DialogInterface.OnClickListener() {      
               
               @Override
               public void onClick(DialogInterface dialog, int which) {
            	   dialog.cancel();
            	   // The saved phone and password are cleared before the request goes out, so log
            	   // out holds on this device even if the server call fails.
            	   SystemSettings.putString(ActivityAboutMeMySet.this, "phone", null);
       	    SystemSettings.putString(ActivityAboutMeMySet.this, "pwd", null);
            	   sendComment(false);
               }
          })
		.setPositiveButton("退出",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				sendComment(true);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.create().show();
    }

	/**
	 * Both callbacks do the same work, so a request that fails or passes the 3 second timeout
	 * still signs the user out locally. Without a user, the request is sent with no phone
	 * parameter.
	 */
	public void sendComment(final boolean isExit) {
		Utils.showLoadingDialog(ActivityAboutMeMySet.this);
		AjaxParams params = new AjaxParams();
		params.put("f", "72");
		if (mApplication.user != null) {
			String phone=mApplication.user.getPhone();
			params.put("phone", phone);
		}
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(3000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						mApplication.user=null;
						Utils.dismissLoadingDialog();
						// Only log out opens the login screen; quit goes straight to the service
						// call.
						if(!isExit)
							startActivity(LoginActivity.class);
						exit(isExit);
					}

					@Override
					public void onSuccess(Object o) {
						mApplication.user=null;
						Utils.dismissLoadingDialog();
						if(!isExit)
							startActivity(LoginActivity.class);
						exit(isExit);
					}
				});
	}

	public void exit( boolean isExit) {
		// Log out sends operation 15 and quit sends 8; setPackage limits the intent to this app's
		// own package.
		int what=15;
		if(isExit){
			what=8;
		}
		Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		intent.putExtra("operation", what );
		intent.setPackage(getPackageName());
		startService(intent);//退出
	}
	
	@Override
	protected void initViews() {
		contentLayout=(FrameLayout) findViewById(R.id.contentLayout);
		topText=(TextView) findViewById(R.id.top_text_middle);
		offOnLine = (ToggleButton) findViewById(R.id.offOnLine);
		offMessage=(ToggleButton) findViewById(R.id.offMessage);
		topText.setText("我的设置");
		offSound=(ToggleButton) findViewById(R.id.offSound);
		systemShare=(RelativeLayout) findViewById(R.id.systemShare);
		rlAttention=(RelativeLayout) findViewById(R.id.rlAttention);
		MyDatasSet = (RelativeLayout) findViewById(R.id.mySet_data);
		alterPass = (RelativeLayout) findViewById(R.id.mySet_alterPass);
		myBlacklist = (RelativeLayout) findViewById(R.id.myBlacklist);
		exit = (RelativeLayout) findViewById(R.id.exit);
		goBreak=(ImageView) findViewById(R.id.head_break);
		// SystemSet gets the application and this activity, and its view is placed in
		// contentLayout.
		systemSet = new SystemSet(mApplication,this);
		setView = systemSet.getView();
		contentLayout.addView(setView);
	}

	@Override
	protected void initEvents() {
		systemShare.setOnClickListener(this);
		alterPass.setOnClickListener(this);
		rlAttention.setOnClickListener(this);
		myBlacklist.setOnClickListener(this);
		MyDatasSet.setOnClickListener(this);
		exit.setOnClickListener(this);
		goBreak.setOnClickListener(this);
		goBreak.setVisibility(View.VISIBLE);
	}
	/**
	 * Sends the online state only when Utils.checkIsLoading passes. No timeout is set, so the
	 * library default applies, and the reply is only printed, with no change to the toggle or
	 * settings.
	 */
	public void setOnOrOffLine(boolean is){
		if(Utils.checkIsLoading(mApplication, this)){
            AjaxParams params=new AjaxParams();
            params.put("phone",mApplication.user.getPhone());
            String flag="1";
            if(is)
                flag="0";
            params.put("flag",flag);
            params.put("f","19");
            FinalHttp http=new FinalHttp();
            http.post("http://203.0.113.1:9000/driving/serviceController.do?action&",params,new AjaxCallBack<Object>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    System.out.println(t.toString());
                }
            });
        }
	}
}
