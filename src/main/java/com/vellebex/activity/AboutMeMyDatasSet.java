/*
 * Lets the signed-in user edit their profile and manage their photo gallery. Every request goes to
 * one service URL, and the "f" parameter selects the action. onCreate binds the views and click
 * handlers, then post() fetches the profile (f=65), fills the fields and AvatarList, and hands the
 * list to updateImgs, which rebuilds the photo strip. The edit dialogs write back into the text
 * views and into the job and likeIds fields, and the confirm button sends everything with f=69.
 * Long-pressing a photo runs imageOperation (f=6 or f=8), which reloads the data through post().
 * Adding a photo goes through the picker or the camera, then the crop screen, and onResume uploads
 * the result through postAvatar.
 */
package com.vellebex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.EntityJobListDialogAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.SelectLikeDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.SelectJob;
import com.vellebex.selectImages.ASelectImages;
import com.vellebex.util.BitmapUtil;
import com.vellebex.util.CacheUtils;
import com.vellebex.util.Constant;
import com.vellebex.util.FileUtils;
import com.vellebex.util.LoadingUtils;
import com.vellebex.util.PictureUtil;
import com.vellebex.util.Utils;
import com.vellebex.view.TimePickerView;
import com.vellebex.view.UserPhotosView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeMyDatasSet extends BaseActivity implements View.OnClickListener, UserPhotosView.onPagerPhotoItemClickListener, UserPhotosView.onPagerPhotoItemLongClickListener{

	LinearLayout setName, setDate, setSex, setLikeLayout;
	private EditText setInterest, setLikePeople, setSchool;
	private FrameLayout mUpvPhotos;
	private TextView setMyBirthday, setMySex, setLike;
	private EditText setSign;
	private TextView setMyName, jobText, jobTextIcon;
	private TextView topText;
	private ImageView goBreak;
	private Button top_right_but;
	/**
	 * Holds the job-list dialog so the inner listener can dismiss it; onItemLongClick declares a
	 * local of the same name that hides this field.
	 */
	SimpleListDialog setTimeDialog;
	LinearLayout setJob;
	/**
	 * Filled in onCreate; the index of each entry matches the position the job dialog reports, and
	 * its id matches that index.
	 */
	List<Entity> jobList = new ArrayList<Entity>();
	/**
	 * job holds the id of the selected job and starts at "0". likeIds is set only by the like
	 * dialog; post() fills the like label but not this field.
	 */
	String job ="0",likeIds;
	ChooseDialog chooseDialog;
	UserPhotosView photosView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_my_set_datas);
		initViews();
		initEvents();
		// post() runs before jobList is filled, but the list is read only when the job dialog
		// opens, so this order does not matter.
		post();

		// Ids run from "0" to "18" in list order, so a dialog position can index the list
		// directly.
		jobList.add(new SelectJob("", "0","无"));
		jobList.add(new SelectJob("待", "1","待业"));
		jobList.add(new SelectJob("农", "2","农牧业"));
		jobList.add(new SelectJob("木", "3","木材森林业"));
		jobList.add(new SelectJob("矿","4", "矿业采掘业"));
		jobList.add(new SelectJob("输", "5","交通运输业"));
		jobList.add(new SelectJob("筑", "6","建筑工程业"));
		jobList.add(new SelectJob("工", "7","制造加工维修业"));
		jobList.add(new SelectJob("文", "8","出版广告业"));
		jobList.add(new SelectJob("医", "9","医院卫生保健业"));
		jobList.add(new SelectJob("娱", "10","娱乐业"));
		jobList.add(new SelectJob("教", "11","文教机构"));
		jobList.add(new SelectJob("公", "12","公共事业"));
		jobList.add(new SelectJob("零", "13","零售批发业"));
		jobList.add(new SelectJob("服", "14","服务业"));
		jobList.add(new SelectJob("检", "15","公检法等执法检查机关"));
		jobList.add(new SelectJob("军", "16","军人"));
		jobList.add(new SelectJob("运", "17","职业运动员"));
		jobList.add(new SelectJob("学", "18","学生"));
	}

	@Override
	protected void initViews() {
		
		setLikePeople = (EditText) findViewById(R.id.setLikePeople);
		setInterest = (EditText) findViewById(R.id.setInterest);
		setSchool = (EditText) findViewById(R.id.setSchool);
		mUpvPhotos = (FrameLayout) findViewById(R.id.otherprofile_upv_photos);
		jobText = (TextView) findViewById(R.id.job);
		jobTextIcon = (TextView)findViewById(R.id.item_job);
		setLike = (TextView) findViewById(R.id.setLike);
		top_right_but = (Button) findViewById(R.id.top_right_but);
		setLikeLayout = (LinearLayout) findViewById(R.id.setLikeLayout);
		setJob = (LinearLayout) findViewById(R.id.together_start_travel_butY);
		setName = (LinearLayout) findViewById(R.id.setName);
		setDate = (LinearLayout) findViewById(R.id.setDate);
		setSex = (LinearLayout) findViewById(R.id.setSex);
		setSign = (EditText) findViewById(R.id.setSign);
		setMyName = (TextView) findViewById(R.id.setMyName);
		setMyBirthday = (TextView) findViewById(R.id.setMyBirthday);
		setMySex = (TextView) findViewById(R.id.setMySex);
		goBreak = (ImageView)findViewById(R.id.head_break);
		goBreak.setVisibility(View.VISIBLE);
		topText = (TextView)findViewById(R.id.top_text_middle);
		topText.setText("修改资料");
		top_right_but.setText("确定");
		// Moving focus to the confirm button keeps any of the EditText fields from taking the
		// initial focus.
		top_right_but.setVisibility(View.VISIBLE);
		top_right_but.setFocusable(true);
		top_right_but.setFocusableInTouchMode(true);
		top_right_but.requestFocus();
		top_right_but.requestFocusFromTouch();
		// Placeholder strip with no photos; updateImgs swaps in a populated instance once post()
		// returns.
		photosView = new UserPhotosView(this);
		mUpvPhotos.addView(photosView);
	}

	@Override
	protected void initEvents() {
		setLikeLayout.setOnClickListener(this);
		setName.setOnClickListener(this);
		top_right_but.setOnClickListener(this);
		goBreak.setOnClickListener(this);
		setDate.setOnClickListener(this);
		setSex.setOnClickListener(this);
		setJob.setOnClickListener(this);
		
		photosView.setOnPagerPhotoItemClickListener(this);
		photosView.setOnPagerPhotoItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setName:
			// The dialog opens prefilled with the current name; a null or empty result leaves the
			// name unchanged.
			chooseDialog = new ChooseDialog(this,"设置名字",setMyName.getText().toString());
			chooseDialog.setOnDialogClickListener(new ChooseDialog.OnDialogClickListener() {
				@Override
				public void OnOkClick(String st) {
					if(st!=null&&!st.equals("")){
						setMyName.setText(st);
					}
					chooseDialog.dismiss();
				}
				
				@Override
				public void OnCancelClick() {
					chooseDialog.dismiss();
				}
			});
			chooseDialog.show();
			
			break;
			
		case R.id.setDate:
			// The picker gets this activity as its click listener, so its buttons arrive below as
			// timeCancel and timeConfirm. Selectable years are limited to 1920–2010.
			pickerView = new TimePickerView(this, AboutMeMyDatasSet.this, AboutMeMyDatasSet.this, true, false, false);
			pickerView.setStarAndEnd(1920, 2010);
			timeDialog = Utils.getMenuDialog(this, pickerView.getView());
			timeDialog.show();
			break;
			
		case R.id.setSex:
			chooseDialog = new ChooseDialog(mApplication,this,"设置性别");
			chooseDialog.setOnBirthdayDialogClickListener(new ChooseDialog.OnBirthdayDialogClickListener() {
				
				@Override
				public void OnOkClick(String st) {
					setMySex.setText(st);
					chooseDialog.dismiss();
				}
			});
			chooseDialog.show();
		
			break;
		case R.id.together_start_travel_butY:
			setTimeDialog = new SimpleListDialog(this);
			setTimeDialog.setTitle("选择职业");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityJobListDialogAdapter(mApplication, this, jobList));
			// Tag 6 selects the job branch inside OnSimpleListItemClickListener.
			setTimeDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(6));
			setTimeDialog.show();
			break;

		case R.id.setLikeLayout:
			SelectLikeDialog sl = new SelectLikeDialog(this);
			sl.setOnSelectLikeContentListener(new SelectLikeDialog.onSelectLikeContentListener() {
				@Override
				public void onSelect(String ids, String names) {
					setLike.setText(names);
					likeIds = ids;
				}
			});
			sl.show();
			break;

		case R.id.head_break:
			finish();
			break;
			
		case R.id.top_right_but:
			try {
				// Any exception, such as a birthday text that fails to parse, is only printed, and
				// no request is sent.
				postAlterDatas();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.timeCancel:
			timeDialog.dismiss();
			break;

		case R.id.timeConfirm:
			try {
				// The picker time goes through Utils.dateFormat twice with the yyyy-MM-dd pattern.
				// On a ParseException the old birthday stays on screen, but the dialog still
				// closes.
				String da = Utils.dateFormat(Utils.dateFormat(
						pickerView.wheelMain.getTime(), "yyyy-MM-dd"),"yyyy-MM-dd");
				setMyBirthday.setText(da);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			timeDialog.dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * host is the f code: "6" sets a photo as the avatar, "8" deletes it, and "9" is sent
	 * internally to pick a new avatar after the old one is deleted. The 500 ms sleep blocks
	 * whichever thread calls this, which here is a dialog callback.
	 */
	private void imageOperation(final String host,String phone,final String img){
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// A size of 2 means one real photo plus the add-button entry. Deleting that photo is
		// refused with a toast, and setting it as the avatar does nothing. Code "9" is not checked
		// here.
		if(AvatarList.size()==2&&host.equals("8")){
			showShortToast("无法继续删除，至少保存一张图片做为头像");
			return;
		}else if(AvatarList.size()==2&&host.equals("6")){
			return;
		}
		
		AjaxParams params = new AjaxParams();
		params.put("f",host);
		params.put("phone", phone);
		params.put("img", Utils.getStrings(img));
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10*1000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&",params,new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("修改信息失败");
				dismissLoadingDialog();
			}
			
			@Override
			public void onSuccess(Object o) {
				dismissLoadingDialog();
				if(host.equals("6")||host.equals("9")){
					mApplication.isUpdateImg = true;
					mApplication.isHaveUpdateImg1 = true;
					post();
				}else if(host.equals("8")){
					// A "_h.jpg" name marks the current avatar. When it is deleted, another photo
					// is promoted with f=9: index 0, or index 1 if index 0 is the avatar. For
					// example, deleting a_h.jpg from [a_h.jpg, b.jpg, add] sends b.jpg. AvatarList
					// is not reloaded until that nested call succeeds and calls post().
					if(img.contains("_h.jpg")){
						String rimg = AvatarList.get(0).toString();
						if(rimg.contains("_h.jpg")){
							rimg = AvatarList.get(1).toString();
						}
						imageOperation("9", mApplication.user.getPhone(), rimg);
						mApplication.isHaveUpdateImg1 = true;
					}else{
						post();
					}
				}else{
					post();
				}
				// These flags and the toast also run for the chained f=9 success, so deleting the
				// avatar shows the success toast twice.
				mApplication.isHaveUpdateImg = true;
				showShortToast("信息提交成功");
			}
		});
	}

	/**
	 * The birthday text must parse as yyyy-MM-dd so that an age can be derived. Otherwise the
	 * exception propagates to onClick before any request is built.
	 */
	public void postAlterDatas() throws Exception {
		String name = setMyName.getText().toString();
		String birthday = setMyBirthday.getText().toString();
		String sex = setMySex.getText().toString();
		String sign = setSign.getText().toString();
		Date date = Utils.dateFormat(birthday, "yyyy-MM-dd");
		String age = Utils.getAge(date);

		AjaxParams params = new AjaxParams();
		params.put("f", "69");
		params.put("phone", mApplication.user.getPhone());
		params.put("name", name);
		params.put("sign", sign);
		params.put("job", job);
		params.put("date", birthday);
		params.put("interest", likeIds);
		params.put("summary",setInterest.getText().toString());
		params.put("personage",setLikePeople.getText().toString());
		params.put("school",setSchool.getText().toString());
		// Only the two exact labels map to "1" or "0"; any other text leaves the sex parameter
		// out.
		if (sex.equals("男")) {
			params.put("sex", "1");
		} else if (sex.equals("女")) {
			params.put("sex", "0");
		}
		params.put("age", age);
		showLoadingDialog();
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10*1000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&",params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("修改信息失败");
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object o) {
				// Refreshes the locally stored user record only after the server accepts the
				// change.
				LoadingUtils.saveCurrentUser(AboutMeMyDatasSet.this,mApplication.user.getPhone());
				showShortToast("信息提交成功");
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Holds the image URL strings in display order followed by one Integer drawable id for the add
	 * button. Both click handlers depend on that final entry.
	 */
	private ArrayList<Object> AvatarList = new ArrayList<Object>();

	public void post() {
		// Cleared first so the response rebuilds the list from scratch instead of appending to the
		// previous gallery.
		AvatarList.clear();
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f","65");
		params.put("phone", mApplication.user.getPhone());
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(20*1000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&",params,new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object o) {
				 String json = o.toString();
				 try {
					 JSONObject object = new JSONObject(json);
					// Keys img0 to img7 are checked in order, so at most eight photos are kept, in
					// key order, and missing keys are skipped.
					if(object.has("img0")){
						 String img0 = object.getString("img0");
						 AvatarList.add(img0);
					 }if(object.has("img1")){
						 String img1 = object.getString("img1");
						 AvatarList.add(img1);
					 }if(object.has("img2")){
						 String img2 = object.getString("img2");
						 AvatarList.add(img2);
					 }if(object.has("img3")){
						 String img3 = object.getString("img3");
						 AvatarList.add(img3);
					 }if(object.has("img4")){
						 String img4 = object.getString("img4");
						 AvatarList.add(img4);
					 }if(object.has("img5")){
						 String img5 = object.getString("img5");
						 AvatarList.add(img5);
					 }if(object.has("img6")){
						 String img6 = object.getString("img6");
						 AvatarList.add(img6);
					 }if(object.has("img7")){
						 String img7 = object.getString("img7");
						 AvatarList.add(img7);
					 }
					// name, sex, sign, birthday and job are required; if any is missing, a
					// JSONException jumps to the catch below. At that point the loading dialog
					// closes, but the strip is not rebuilt and any images already added stay in
					// AvatarList.
					String name = object.getString("name");
					String sex = object.getString("sex");
					String sign = object.getString("sign");
					
					String personage=null;
					String school = null;
					String summary = null;
					
					if(object.has("personage")){
						personage = object.getString("personage");
					}
					
					if(object.has("school")){
						school = object.getString("school");
					}
					
					if(object.has("summary")){
						summary = object.getString("summary");
					}
					
					String integer = null;
					if(object.has("interest")){
						integer = object.getString("interest");
					}
					// The literal text "null" counts as absent. Each comma-separated id becomes a
					// label through Utils.getLikeContents, ids that throw are skipped, and the
					// trailing comma is trimmed. For example, "2,5" builds "X,Y," and shows "X,Y".
					// If every id fails, the label keeps its old text.
					if(integer!=null&&(integer.length()>0)&&(!integer.equals("null"))){
						String[] inter = integer.split(",");
						StringBuffer buffer = new StringBuffer();
						for(int i=0;i<inter.length;i++){
							try {
								String l = Utils.getLikeContents(inter[i]);
								buffer.append(l+",");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(buffer.length()>0){
							String na = buffer.substring(0,buffer.length()-1);
							setLike.setText(na);
						}
					}
					String birthday = object.getString("birthday");
					
					// Optional text fields show an empty string when missing or when they hold
					// "null".
					setSchool.setText(school==null||school.equals("null")?"":school);

					setInterest.setText(summary==null||summary.equals("null")?"":summary);

					setLikePeople.setText(personage==null||personage.equals("null")?"":personage);
					if(object.has("idCard")){
						object.getString("idCard");
					  }
					if(object.has("engine")){
						object.getString("engine");
					  }
					setMyBirthday.setText(birthday);
					// Taking the server's job id means a save without a new job choice sends the
					// current job back unchanged.
					job = object.getString("job");
					Utils.dismissLoadingDialog();
					
					setMyName.setText(name);
					setMyBirthday.setText(birthday);
					setMySex.setText(Utils.getSex(sex));
					if(!sign.equals("null")){
						setSign.setText(sign);
					}
					jobText.setText(Utils.getJobText(job));
					String jobIconText = Utils.matchJobIcon(job);
					if(jobIconText!=null){
						int bg = Utils.getJobIconBg(jobIconText);
						jobTextIcon.setText(jobIconText);
						jobTextIcon.setBackgroundResource(bg);
					}
					// Appended last so both click handlers can treat the final index as the add
					// button. updateImgs reorders this same list, which keeps indices aligned with
					// the strip.
					AvatarList.add(R.drawable.photo_btn_add);
					updateImgs(AvatarList);
					dismissLoadingDialog();
				 } catch (JSONException e) {
					dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(View view, int position) {
		// imgPath leaves out the trailing add-button entry. With three photos, the length is 3:
		// position 3 opens the album dialog, and positions 0–2 open the pager at that photo.
		String[] imgPath = new String[AvatarList.size()-1];
		for (int i=0;i<imgPath.length;i++) {
			imgPath[i] = AvatarList.get(i).toString();
		}
		if(position ==  imgPath.length){//图片添加按钮
			showAlbumDialog();
		}else{ 
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("universalimageloader.IMAGES", imgPath);
			intent.putExtra("universalimageloader.IMAGE_POSITION", position);
			startActivity(intent);
		}
	}
	
	/**
	 * Index 0 maps to f code "6" and index 1 to "8" in onItemLongClick.
	 */
	private String[] operation = {"设为头像","删除照片"};
	@Override
	public void onItemLongClick(View view, final int position) {
		// A long press on the last cell, the add button, is ignored.
		if(position!=AvatarList.size()-1){
			SimpleListDialog setTimeDialog = new SimpleListDialog(this);
			setTimeDialog.setTitle("操作");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new SimpleListDialogAdapter(this, operation));
			setTimeDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
				@Override
				public void onItemClick(int OPosition) {
					// The dialog offers only the two operation entries, so host is always set to
					// "6" or "8" here.
					String host = "";
					switch (OPosition) {
					case 0:
						host = "6";
						break;
					case 1:
						host = "8";
						break;

					default:
						break;
					}
					// position indexes AvatarList directly; this works because updateImgs moved
					// the avatar to the front of the same list the strip displays.
					String rimg = AvatarList.get(position).toString();
					imageOperation(host, mApplication.user.getPhone(),rimg);
				}
			});
			setTimeDialog.show();
		}
	}
	
	/**
	 * x selects what a picked row does; only 6, the job choice, is handled, and other values do
	 * nothing.
	 */
	private class OnSimpleListItemClickListener implements SimpleListDialog.onSimpleListItemClickListener{
		int x = 0;
		public OnSimpleListItemClickListener(int x){
			this.x = x;
		}
		@Override
		public void onItemClick(int position) {
			switch(x){
			case 6:
				// Reaches the job label as the second child of the second child of setJob, so this
				// depends on the layout's nesting.
				LinearLayout layout = (LinearLayout) setJob.getChildAt(1);
				TextView text = (TextView) layout.getChildAt(1);
				SelectJob selectJob = (SelectJob) jobList.get(position);
				String st = selectJob.getJobName();
				text.setText(st);
				jobTextIcon.setText(selectJob.getName());
				jobTextIcon.setBackgroundResource(selectJob.getTextBg());	
				// Records the id to be sent as "job" on the next save.
				job = selectJob.getId();
				setTimeDialog.dismiss();
				break;
			}
		
		}
		
		
	}
	
	/**
	 * Shrinks the image at Constant.fileRealPath, writes it as a JPEG at quality 40 under a random
	 * UUID name in IMAGE_PATH, creating the folder if needed, and returns the new path. It returns
	 * null when there is no source path or any step throws.
	 */
	public static String save() {
		if(Constant.fileRealPath!=null){
			try {
				Bitmap bm = PictureUtil.getSmallBitmap(Constant.fileRealPath);
				String fileName = UUID.randomUUID().toString() + ".jpg";
				File f = new File(Constant.IMAGE_PATH);
				if (!f.exists())
				{
					f.mkdirs();
				}
				String s = Constant.IMAGE_PATH + fileName;
				File file = FileUtils.createNewFile(s);
				FileOutputStream fos = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
				return s;
			} catch (Exception e) {
			}			
		}
		return null;
	}
	
	/**
	 * Sends the file as the multipart field "avatar"; the f code and phone number go in the query
	 * string instead of the params.
	 */
	public void postAvatar(String path){
		MyFile myFile = new MyFile("avatar", new File(path));
		AjaxParams params = new AjaxParams();
		try {
			params.put(myFile.getFileName(), myFile.getFile());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		showLoadingDialog();
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10*1000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&f=70&phone=" + mApplication.user.getPhone(),params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("服务器连接失败");
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object o) {
						 String json = o.toString();
						 // Any response text containing "000000" counts as success; anything else
						 // shows the failure toast.
						 if(json.contains("000000")  ){
							 showShortToast("上传成功");
							try {
								ArrayList<Object> AvatarList3 = new ArrayList<Object>();
								JSONObject object = new JSONObject(json);
								final String img = object.getString("img");					
								// Drops the trailing add-button entry, copies the rest, then
								// appends the new image and the add button again, so the button
								// stays last. The new list then replaces AvatarList.
								AvatarList.remove(AvatarList.size()-1);
								for(int i=0;i<AvatarList.size();i++){
									AvatarList3.add(AvatarList.get(i));
								}			
								AvatarList3.add(img);
								AvatarList3.add(R.drawable.photo_btn_add);
								updateImgs(AvatarList3);
								AvatarList = AvatarList3;
								mApplication.isHaveUpdateImg = true;
							}catch(JSONException e){
								e.printStackTrace();
							}
						 }else{
							 showShortToast("上传失败");
						}
						 dismissLoadingDialog();
					}
				});
	}
	
	/**
	 * Mutates the list it receives. It saves the current user, clears each entry from every fb
	 * cache so changed images reload, moves a "_h.jpg" entry to index 0, and rebuilds the strip.
	 */
	public void updateImgs(ArrayList<Object> AvatarList){
		LoadingUtils.saveCurrentUser(this, mApplication.user.getPhone());
		for(int i=0;i<AvatarList.size();i++){
			mApplication.fb.clearCache(AvatarList.get(i).toString());
			mApplication.fb.clearDiskCache(AvatarList.get(i).toString());
			mApplication.fb.clearMemoryCache(AvatarList.get(i).toString());
		}
		for(int w=0;w<AvatarList.size();w++){
			if(AvatarList.get(w).toString().contains("_h.jpg")){
				if(w!=0){
					// Inserting at 0 shifts the original entry to w+1, which is then removed. For
					// example, [a, b_h.jpg, add] becomes [b_h.jpg, a, b_h.jpg, add] and then
					// [b_h.jpg, a, add].
					AvatarList.add(0, AvatarList.get(w).toString());
					AvatarList.remove(w+1);
				}
			}
		}
		mUpvPhotos.removeAllViews();
		// A fresh view replaces the old one, so both listeners must be registered again on it.
		photosView = new UserPhotosView(this);		
		photosView.setPhotos(mApplication, this, AvatarList, true);		
		mUpvPhotos.addView(photosView);
		photosView.setOnPagerPhotoItemClickListener(this);
		photosView.setOnPagerPhotoItemLongClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After an album pick (isCamera false), a non-empty first path starts the square crop. The
		// camera path is skipped here because onActivityResult already starts the crop. pathList
		// is not cleared in this method.
		if(mApplication.pathList!=null&&(!mApplication.pathList.isEmpty())&&!isCamera){
			String files = mApplication.pathList.get(0);
			File file = new File(files);
			if(file.exists()&&file.length()>0){
				Intent intent = new Intent(this,AImageCut.class);
				intent.putExtra("isSquare", true);
				startActivity(intent);
			}
		}else{
			// A bitmap in mApplication is saved to storage, compressed, and uploaded. Nulling it
			// afterward keeps the next resume from uploading it again.
			if(mApplication.imgBitmap!=null){
				Constant.fileRealPath = BitmapUtil.savePhotoToSDCard(mApplication.imgBitmap);
				imgPath = PictureUtil.save();
				postAvatar(imgPath);
				mApplication.imgBitmap = null;
			}
		}
	}
	
	/**
	 * Path of the compressed image most recently uploaded from onResume.
	 */
	private String imgPath;
	
	///**-----------------------------------选择图片-------------------***/
	private AlertDialog albumDialog;
	public void showAlbumDialog() {
		albumDialog = new android.app.AlertDialog.Builder(this).create();
		albumDialog.setCanceledOnTouchOutside(true);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_usericon,null);
		// setContentView runs after show() so the custom layout replaces the content the dialog
		// sets up when first shown.
		albumDialog.show();
		albumDialog.setContentView(v);
		albumDialog.getWindow().setGravity(Gravity.CENTER);
		TextView albumPic = (TextView) v.findViewById(R.id.album_pic);
		TextView cameraPic = (TextView) v.findViewById(R.id.camera_pic);
		albumPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date date1 = new Date(System.currentTimeMillis());
				// The timestamp becomes the camera file's name; it is recorded on both paths, but
				// only the camera path reads it.
				dateTime = date1.getTime()+"";
				albumDialog.dismiss();
				// Tells onResume whether a non-empty pathList should start the crop screen.
				isCamera = false;
				Intent intent = new Intent(AboutMeMyDatasSet.this, ASelectImages.class);
				intent.putExtra("maxSiz", 1);			
				startActivity(intent);
			}
		});
		cameraPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date(System.currentTimeMillis());
				dateTime = date.getTime()+"";
				albumDialog.dismiss();
				isCamera = true;
				getAvataFromCamera();
			}
		});
	}
	/**
	 * Set by the album dialog and read by onResume.
	 */
	private boolean isCamera = false;
	private String dateTime;
	
	/**
	 * Uses an empty file named by dateTime in the icon cache folder, recreated each time, so
	 * onActivityResult can check its length to see whether the camera wrote a photo.
	 */
	private void getAvataFromCamera() {
		// 通过拍照获取头像的时候调用

		File f = new File(CacheUtils.getCacheDirectory(this,
				true, "icon") + dateTime);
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
		// Request code 1 is the only case onActivityResult handles.
		startActivityForResult(camera, 1);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the empty file behind, and nothing else happens.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String files = CacheUtils.getCacheDirectory(this, true, "icon") + dateTime;				
				File file = new File(files);
				if(file.exists()&&file.length()>0){
					Uri uri = Uri.fromFile(file); 
					Constant.fileRealPath = uri.getPath();
					// Replaces pathList with just the captured photo's path before starting the
					// crop screen.
					mApplication.pathList = new ArrayList<String>();
					mApplication.pathList.add(Constant.fileRealPath);
					Intent intent = new Intent(this,AImageCut.class);
					intent.putExtra("isSquare", true);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	
	/******-------------对话框选择日期-------**********/
	protected TimePickerView pickerView;
	/**
	 * pickerView and timeDialog are recreated on each birthday click and read by the timeCancel
	 * and timeConfirm cases in onClick.
	 */
	protected Dialog timeDialog;
}
