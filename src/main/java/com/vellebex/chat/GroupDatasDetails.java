/*
 * Shows and edits one group's details: name, description, avatar, admin, creation time and a grid
 * of members, all read from the "bundle" extra of the starting intent. The admin can edit the
 * name, description and avatar and post them to the server, and can remove members from the grid.
 * Other members can leave the group, and the admin can dissolve it once its end date has passed.
 * After a removal, or after leaving or dissolving, the screen asks the message service to notify
 * the remaining members. Avatar changes go through an album or camera pick, then AImageCut, and
 * come back through fields on mApplication that onResume reads.
 */
package com.vellebex.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.activity.AImageCut;
import com.vellebex.adapter.TravelJoinsAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.GroupPersonEntity;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.User;
import com.vellebex.selectImages.ASelectImages;
import com.vellebex.util.BitmapUtil;
import com.vellebex.util.CacheUtils;
import com.vellebex.util.Constant;
import com.vellebex.util.PictureUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 群详情
 * 
 */
public class GroupDatasDetails extends BaseActivity implements View.OnClickListener{
	private ImageView avatar;
	private TravelJoinsAdapter adapter;
	/**
	 * Filled once in initViews from bundle values; none of them is refreshed later.
	 */
	private TextView groupNum,groupAdminName,groupTime;
	private EditText groupDes;
	private EditText groupName;
	private MyActionBar myActionBar;
	private String name;
	private MyGridView mGridView;
	private String adminPhone;
	private String flockID;
	private Button letHiOut;
	private Button exitGroup;
	/**
	 * Millisecond timestamp used as the camera file name; showAlbumDialog sets it and
	 * onActivityResult rebuilds the same path from it, so it must not change between the two.
	 */
	private String dateTime;
	private AlertDialog albumDialog;
	private String imgPath;
	/**
	 * True after the camera is chosen, so onResume does not open AImageCut a second time for the
	 * path that onActivityResult has just added to pathList.
	 */
	private boolean isCamera = false;
	/**
	 * Set only after the admin taps write; while it is false, tapping the avatar does nothing.
	 */
	private boolean isUpdate;
	/**
	 * Added to the current time to build message keys, so two keys made in the same millisecond
	 * still differ.
	 */
	private int x=0;
	private List<Entity> joinsList = new ArrayList<Entity>();
	/**
	 * 能否解散群
	 */
	private boolean canEixt = false;
	/**
	 * 操作名称：退出或解散
	 */
	String title = "退出";
	
	/**
	 * Only checked for null before the removal notice is sent.
	 */
	String joinPhone;
	
	/**
	 * Members parsed from the bundle; sendDissolveMessagesToEveryOne removes the excluded phone
	 * from this list, so later notices skip that member too.
	 */
	List<GroupPersonEntity> datasDetails;
	String myPhone;
    String myName;
	/**
	 * Member removal mode for the grid, switched by the letHiOut button and passed to each new
	 * adapter.
	 */
	private boolean operation;
	
	SimpleListDialog deleteDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_group_details);
		// Finishes this screen when a "msg.update.receiver" broadcast carries an ExitType value;
		// onDestroy unregisters it.
		receiver = new ChatUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("msg.update.receiver");
		registerReceiver(receiver, intentFilter);
		deleteDialog = new SimpleListDialog(this);
		myPhone =mApplication.user.getPhone();
		myName =mApplication.user.getName();
		// initViews must run before the admin check below, because adminPhone comes from the
		// bundle it reads.
		initViews();
		initEvents();
		if(adminPhone != null && adminPhone.equals(myPhone)){
			exitGroup.setText("解散群");
			title = "解散";
			letHiOut.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initViews() {
		letHiOut = (Button) findViewById(R.id.letHiOut);
		exitGroup = (Button) findViewById(R.id.exitGroup);
		mGridView = (MyGridView) findViewById(R.id.myGridView);
		mGridView.setSelector(new ColorDrawable(0));//屏蔽GridView的点击效果  
		avatar = (ImageView) findViewById(R.id.user_item_iv_avatar);
		groupNum = (TextView) findViewById(R.id.groupNum);
		groupName = (EditText) findViewById(R.id.groupName);
		groupAdminName = (TextView) findViewById(R.id.groupAdminName);
		groupTime = (TextView) findViewById(R.id.groupTime);
		groupDes = (EditText) findViewById(R.id.groupDes);
		groupName.setEnabled(false);
		groupDes.setEnabled(false);
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("群资料");
		// Any exception here, such as a missing bundle or an unparsable endDate, is swallowed, and
		// the remaining setup steps are skipped.
		try {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			name = bundle.getString("name");
			joinPhone = bundle.getString("joinPhone");
			adminPhone = bundle.getString("adminPhone");
			datasDetails = bundle.getParcelableArrayList("person");
			flockID = bundle.getString("flockID");
			String endDate = bundle.getString("endDate");
			Date end = Utils.dateFormat(endDate, "yyyy-MM-dd");
			Date now = new Date();
			// For example, an endDate of the day before today gives canEixt true, so the admin may
			// dissolve; an endDate of today or later keeps it false.
			if(end.before(now)){
				canEixt = true;
			}
			fb.display(avatar,Utils.getGroupAvatar(flockID));
			String adminName = bundle.getString("adminName");
			String times = bundle.getString("times");
			String joins = bundle.getString("joins");
			String depict = bundle.getString("depict");
			groupNum.setText("群成员\r"+joins+"人");
			groupName.setText(name);
			groupAdminName.setText("群主："+adminName);
			groupTime.setText("创建时间："+Utils.getTime(times));
			// Each member becomes a User of phone and name, so joinsList and datasDetails hold the
			// same members in the same order, and a grid position maps to both.
			for (int i = 0; i < datasDetails.size(); i++) {
				GroupPersonEntity entity = datasDetails.get(i);
					String phone = entity.getPhone();
					String name = entity.getFname();
					joinsList.add(new User(phone,name));
			}
			adapter = new TravelJoinsAdapter(mApplication,this,joinsList,operation,this.name,flockID);
			mGridView.setAdapter(adapter);
			setExit();
			if ((depict != null) && (!depict.equals("null"))) {
				groupDes.setText(depict);
			}
		} catch (Exception e) {
		}
		
	}
	
	
	/**
	 * Each new adapter needs this listener again, so it is called after every setAdapter. When a
	 * member is removed, it sets isRefresh and sends the "请出" notice, with that member's phone
	 * excluded from the recipients.
	 */
	public void setExit(){
		adapter.setOnExitGroupListener(new TravelJoinsAdapter.onExitGroup() {
			@Override
			public void exit(String e, String name) {
				mApplication.isRefresh = true;
				sendDissolveMessagesToEveryOne(e , "请出", name);
			}
		});
	}

	@Override
	protected void initEvents() {
		letHiOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Flips the flag and builds a new adapter with it, since the mode is given to the
				// adapter only through its constructor.
				if(operation){
					operation = false;
				}else{
					operation = true;
				}
				adapter = new TravelJoinsAdapter(mApplication,GroupDatasDetails.this,joinsList,operation,name,flockID);
				mGridView.setAdapter(adapter);
				setExit();
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
					// The position indexes joinsList directly, which holds only User objects built
					// in initViews.
					User user = (User) joinsList.get(position);
					String phone = user.getPhone();
					ServiceUtils mTravelServer = new ServiceUtils(GroupDatasDetails.this,mApplication);
					mTravelServer.post(phone, null, null, "friends");
				
			}
		});
		
		avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isUpdate){
					showAlbumDialog();
				}
			}
		});
		
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				GroupDatasDetails.this.finish();
			}
		});
		// Only the admin gets the write button handler; for other users, editing is never enabled.
		if(adminPhone != null){
			//群主才可修改群资料
			if(adminPhone.equals(mApplication.user.getPhone())){
				myActionBar.setOnWriteOnClickListener(new MyActionBar.OnWriteOnClickListener() {

					@Override
					public void onWrite() {
						isUpdate = true;
						//设置写按钮不可见
						myActionBar.setWriteVisibility(false);
						groupName.setEnabled(true);
						groupDes.setEnabled(true);
						groupName.selectAll();
						showShortToast("现在您可以修改群名称、头像以及宣言。");
						// The "完成" button ends editing, restores the write button and posts the
						// edited fields through alterGroupDatas.
						myActionBar.setOnRightButtonClickListener(new MyActionBar.OnRightButtonClickListener() {
							
							@Override
							public void onClick() {
								isUpdate = false;
								groupName.setEnabled(false);
								groupDes.setEnabled(false);
								myActionBar.setWriteVisibility(true);
								myActionBar.setRightButtonVisibility(false);
								alterGroupDatas();
							}
						},"完成");
					}
				});
				
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When returning from the album picker, pathList holds the chosen file and the image goes
		// to AImageCut. Otherwise a bitmap on mApplication is shown, saved to the SD card, and its
		// saved path kept in imgPath for alterGroupDatas. Clearing imgBitmap stops it being
		// applied twice.
		if (mApplication.pathList != null&& !mApplication.pathList.isEmpty() && !isCamera) {
			String localPath = mApplication.pathList.get(0);
			File avatarfile = new File(localPath);
			if (avatarfile.exists() && avatarfile.length() > 0) {
				Intent intent = new Intent(GroupDatasDetails.this,AImageCut.class);
				intent.putExtra("isSquare", true);
				startActivity(intent);
			}
		}else if (mApplication.imgBitmap != null) {
			avatar.setImageBitmap(mApplication.imgBitmap);
			Constant.fileRealPath = BitmapUtil.savePhotoToSDCard(mApplication.imgBitmap);
			imgPath = PictureUtil.save();
			mApplication.imgBitmap = null;
		}
	}
	
	/**
	 * Both choices stamp dateTime with the current milliseconds and close the dialog. The album
	 * opens ASelectImages limited to one image, and the camera goes through getAvataFromCamera.
	 */
	public void showAlbumDialog() {
		albumDialog = new AlertDialog.Builder(this).create();
		albumDialog.setCanceledOnTouchOutside(true);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_usericon, null);
		albumDialog.show();
		albumDialog.setContentView(v);
		albumDialog.getWindow().setGravity(Gravity.CENTER);
		TextView albumPic = (TextView) v.findViewById(R.id.album_pic);
		TextView cameraPic = (TextView) v.findViewById(R.id.camera_pic);
		albumPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date date = new Date(System.currentTimeMillis());
				dateTime = date.getTime() + "";
				albumDialog.dismiss();
				isCamera = false;
				Intent intent = new Intent(GroupDatasDetails.this,ASelectImages.class);
				intent.putExtra("maxSiz",1);
				startActivity(intent);
			}
		});
		cameraPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date(System.currentTimeMillis());
				dateTime = date.getTime() + "";
				albumDialog.dismiss();
				isCamera = true;
				getAvataFromCamera();
			}
		});
	}
	
	
	private void getAvataFromCamera() {
		// Any old file at the path is deleted and an empty file created, so the camera writes into
		// a fresh file whose path onActivityResult can rebuild from dateTime.
		File f = new File(CacheUtils.getCacheDirectory(this, true,
				"icon") + dateTime);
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
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定系统相机保存照片的uri地址
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture returns here and leaves pathList unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 1:
			String avatarName = CacheUtils.getCacheDirectory(this, true,
					"icon") + dateTime;
			File avatarfile = new File(avatarName);
			// An empty file means nothing was saved, so the crop step is skipped. Otherwise the
			// photo path replaces pathList and is passed on to AImageCut.
			if (avatarfile.exists() && avatarfile.length() > 0) {
				Uri uri = Uri.fromFile(avatarfile);
				Constant.fileRealPath = uri.getPath();
				mApplication.pathList = new ArrayList<String>();
				mApplication.pathList.add(Constant.fileRealPath);
				Intent intent = new Intent(GroupDatasDetails.this,AImageCut.class);
				intent.putExtra("isSquare", true);
				startActivity(intent);
			}
			break;
		}
	}
	
	public void exit(){
		// For example, a time of 1000 ms with x at 0 gives "1000", and a second call in the same
		// millisecond gives "1001".
		String key = "" + (System.currentTimeMillis() + x++);
		if(name != null && flockID != null && adminPhone != null){
				// Asks the message service, limited to this app's package, to perform operation 14
				// for this group, with the admin's phone and a fresh key.
				Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
				Bundle bundle = new Bundle();
				bundle.putString("flockName", name);
				bundle.putString("flockID", flockID);
				bundle.putString("phone",adminPhone);
				bundle.putString("key", key);
				intent.putExtra("operation", 14);
				intent.putExtra("msg", bundle);
				intent.setPackage(getPackageName());
				startService(intent);
		}
		
	}
	
	/**
	 * Builds a bracketed, comma-separated list of member phones without e. For members A, B, C and
	 * e = B: A then "," is added, B is removed and i drops back to 0, then C is added with no
	 * comma, giving "[A,C]". When e is last, as with e = C, the loop leaves "A,B," and the
	 * trailing-comma check trims it to "[A,B]".
	 */
	public void sendDissolveMessagesToEveryOne(String e,String title,String name){
		String key = "" + (System.currentTimeMillis() + x++);
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if(datasDetails != null && !datasDetails.isEmpty()){
			for (int i = 0; i < datasDetails.size(); i++) {
				GroupPersonEntity datasDetail = datasDetails.get(i);
				String phone = datasDetail.getPhone();
				if(!phone.equals(e)){
					sb.append(phone);
				}else{
					datasDetails.remove(i);
					// 移除后下一个成员移到当前位置
					i--;
					continue;
				}
				if(i < datasDetails.size() - 1){
					sb.append(",");
				}
			}
			
			String  stringBuilder = sb.toString();
			if((Utils.fomatString(stringBuilder)) && (stringBuilder.length() > 0)
					&& (stringBuilder.substring(stringBuilder.length()-1, stringBuilder.length()).equals(","))){
				String string = stringBuilder.substring(0,stringBuilder.length()-1);
				sb = new StringBuilder();
				sb.append(string);
			}
		
		}
		sb.append("]");
		// The parameter name, the person's name, shadows the field, so this.name is used for the
		// group name. The message text is a fixed prefix plus the action and that person's name,
		// sent as operation 6.
		if((name != null) && (flockID != null) && (joinPhone != null)){
			Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
			Bundle bundle = new Bundle();
			System.out.println("-------------------\n" + sb.toString());
			bundle.putString("phones",sb.toString());
			bundle.putString("msg","+*-/*&!@^%#@W)L"+ title +"群," + name);
			bundle.putString("flockID",flockID);
			bundle.putString("flockName",this.name);
			bundle.putString("images","0");
			bundle.putString("key", key);
			intent.putExtra("operation", 6);
			intent.putExtra("msg", bundle);
			intent.setPackage(getPackageName());
			startService(intent);
		}
	}
	
	public void ex(){
		// Runs only when Utils.checkIsLoading returns true. It posts request "143" with the group
		// id and the current user's phone and name, using a 10-second timeout.
		if(Utils.checkIsLoading(mApplication, this)){
		String phone = mApplication.user.getPhone();
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		// 参数
		params.put("f", "143");
		params.put("id",flockID);
		params.put("phone", phone);
		params.put("name",mApplication.user.getName());
		// 发送请求
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(10000);
		finalHttp.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast(title+"群失败");
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissLoadingDialog();
						// A response containing "000" counts as success. The other members are
						// then told, with the current user excluded, isExitGroup is set, the
						// group's local messages are deleted and the screen closes. Any other
						// response only shows the failure toast.
						if (t.toString().contains("000")) {
							showShortToast(title+"群成功");
							sendDissolveMessagesToEveryOne(phone,title,myName);
							mApplication.isExitGroup = true;
							try {
								DatabaseOperation db =DatabaseOperation.getDatabase(GroupDatasDetails.this);
								db.deleteAllMyMessageGroupMessage(flockID);
							} catch (Exception e) {
								e.printStackTrace();
							}
							finish();
						} else {
							showShortToast(title+"群失败");
						}
					}
				});
		}
	}
	
	private MessageDialog dialog;
	
	/**
	 * The admin is blocked until canEixt is true; everyone else goes straight to the confirmation
	 * dialog, whose buttons are handled by onClick below.
	 */
	public void exitGroup(View v){//确定解散或退群
		if(adminPhone != null && adminPhone.equals(myPhone)){
			if(!canEixt){
				showShortToast("招募结束之前不可解散群！");
				return;
			}
		}
		dialog = new MessageDialog(this, title+"群","确定要"+title+"【"+name+"】群？",
				"确定","取消", true, true, false, this);
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirming starts the leave or dissolve request, and the dialog is dismissed without
		// waiting for the result.
		case R.id.dialog_generic_btn_button1:
			ex();
			if(dialog != null){
				dialog.dismiss();
			}
			break;
		case R.id.dialog_generic_btn_button2:
			if(dialog != null){
				dialog.dismiss();
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Posts request "144" with the edited name and description as the admin. A new avatar file
	 * goes under the name from MyFile only when onResume has set imgPath. "000" in the reply means
	 * success.
	 */
	public void alterGroupDatas() {
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		// 参数
		params.put("f", "144");// 修改群资料
		params.put("phone", adminPhone);
		params.put("id", flockID);
		params.put("name", groupName.getText().toString());
		params.put("depict", groupDes.getText().toString());
		if (imgPath != null) {
			MyFile myFile = new MyFile("images", new File(imgPath));
			try {
				params.put(myFile.getFileName(), myFile.getFile());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// 发送请求
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("群资料修改失败");
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object t) {
						String string = t.toString();
						dismissLoadingDialog();
						if (string.contains("000")) {
							showShortToast("群资料修改成功");
						} else {
							showShortToast("群资料修改失败");
						}
					}
				});
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregisterReceiver is ignored, so closing the screen is never
			// interrupted by it.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}
	
	ChatUpdateReceiver receiver;
	public class ChatUpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String eixt = intent.getStringExtra("ExitType");
			// Any ExitType value that passes Utils.fomatString closes this screen.
			if(Utils.fomatString(eixt)){
				finish();
			}
		}
		
	}
	
}
