/*
 * Lets the user write a new note or edit an existing one, attach photos and videos through a grid,
 * pick visibility and content style, then post it all as one multipart request. onCreate reads an
 * optional MessageBoardEntity; when present, the screen fills its fields from it and posts in edit
 * mode. Grid entries live in photoDatas, with an add tile kept last, and are appended by the
 * pre-draw setup, onResume (from mApplication.pathList) and onActivityResult. The action bar's
 * right button leads to release, which may ask about the network when a video is attached, and
 * then to write, which calls compress to build the upload.
 */
package com.vellebex.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.adapter.PhotoGrideViewAdapter;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MessageBoardEntity;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.PhotoFrame;
import com.vellebex.util.BMapUtil;
import com.vellebex.util.BitmapUtil;
import com.vellebex.util.Constant;
import com.vellebex.util.NetworkTypeUtils;
import com.vellebex.util.PhotoUtils;
import com.vellebex.util.PictureUtil;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.util.WriteCamera;
import com.vellebex.view.ContentStylePopupWindow;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.PrivacyPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 发布随记界面
 */
@SuppressLint("NewApi")
public class AWriteMessage extends BaseActivity implements OnClickListener {

	private MyActionBar myActionBar;
	private GridView mGridView;
	private PhotoGrideViewAdapter adapter;
	/**
	 * Backs the grid adapter; every code path that appends removes the trailing add tile (type 1)
	 * first and re-adds it afterwards, so removing the last index must never hit an empty list.
	 */
	List<Entity> photoDatas = new ArrayList<Entity>();
	private PrivacyPopupWindow privacyPopupWindow;
	private Button writePrivacy,writeContentStyle;
	private EditText writeContent;
	/**
	 * Pixel widths converted from dp in initPopupWindow; 250dp at density 2.0 gives 500px.
	 */
	private int mWidthAndHeight;
	int mHeaderHeight;
	private MessageBoardEntity boardEntity;
	private String txt;
	String id;
	/**
	 * Remote picture and video paths copied from the edited entity and added to the grid by
	 * addImgs.
	 */
	String[] imgs,videos;
	/**
	 * Rebuilt by each compress call as kept remote picture paths, each followed by ';'.
	 */
	StringBuffer imgPaths ;
	private String privacy = "0";//隐私设置 0代表所有人可见,1代表仅自己可见,2代表好友可见		
	/**
	 * Content style sent as the "type" field: "0" unless the style popup picks "1" or "2".
	 */
	private String type = "0";
	private TextView hint_text;
	/**
	 * Set by compress when any grid entry is a video.
	 */
	private boolean hasVideo = false;
	//提示对话框
	MessageDialog msgDialog;
	private ContentStylePopupWindow contentStylePopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_write_message);
		// Null for a new note; non-null switches the screen into edit mode.
		boardEntity = (MessageBoardEntity) getIntent().getSerializableExtra("content");		
		// Must run before initEvents, which attaches click handlers that show these popups.
		initPopupWindow();
		initViews();
		initEvents();
		// Grid contents are built only once the grid has a measured width.
		setPhotoFrameLayoutItem();
	}
	
	@Override
	protected void initViews() {
		writePrivacy = (Button) findViewById(R.id.writePrivacy);
		writeContentStyle = (Button) findViewById(R.id.writeContentStyle);
		// Alpha runs 0–255, so 120 makes the background roughly half transparent.
		writePrivacy.getBackground().setAlpha(120);
		writeContentStyle.getBackground().setAlpha(150);
		writeContent = (EditText) findViewById(R.id.writeContent);
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("发布随记");		
		mGridView = (GridView) findViewById(R.id.myGridView);
		mGridView.setSelector(new ColorDrawable(0));
		hint_text = (TextView) findViewById(R.id.hint_text);
		
		if(boardEntity != null){
			id = boardEntity.getId();
			myActionBar.setTitle("编辑随记");
			
			txt = boardEntity.getTxt();
			writeContent.setText(txt);
			imgs = boardEntity.getImgs();
			videos = boardEntity.getVideos();
		 	privacy = boardEntity.getPrivacy();
			
			// Also guards against the literal text "null"; any unmatched value keeps the button's
			// layout text while privacy still holds it.
			if(privacy != null && !privacy.equals("null")){
				if(privacy.equals("0")){
					writePrivacy.setText("所有人可见");
				} else if (privacy.equals("1")) {
					writePrivacy.setText("仅自己可见");
				} else if (privacy.equals("2")) {
					writePrivacy.setText("好友可见");
				}
			}
			
		}
		
	}
	
	//添加网络图片，编辑随记用到
	public void addImgs(){
		// Requires the add tile to be present already; setPhotoFrameLayoutItem calls this right
		// after adding it.
		photoDatas.remove(photoDatas.size() - 1);
		
		if (imgs != null) {
			for (int i = 0; i < imgs.length; i++) {
				// Type 3 marks a picture that is already on the server; compress sends its path
				// back instead of re-uploading it.
				photoDatas.add(new PhotoFrame(0, imgs[i], 3, null));
			}
		}
		
		if (videos != null) {
			for (int i = 0; i < videos.length; i++) {
				// Type 5 marks a video; compress uploads only those whose path does not start with
				// "http".
				photoDatas.add(new PhotoFrame(-111, videos[i], 5, null));
			}
		}
		
		photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1, null));
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initPopupWindow() {
		mWidthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
		int contentStyleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		
		// The content style popup reuses the pupLike1/pupLike2 callbacks of its listener interface
		// to report the chosen style.
		contentStylePopupWindow = new ContentStylePopupWindow(AWriteMessage.this, contentStyleWidth, LayoutParams.WRAP_CONTENT);
		contentStylePopupWindow.setOnContentStyleSelectListener(new ContentStylePopupWindow.OnContentStyleSelectListener(){
			@Override
			public void pupLike1(View duration) {
				type = "1";
				writeContentStyle.setText("文本内容");
			}
			
			@Override
			public void pupLike2(View duration) {
				type = "2";
				writeContentStyle.setText("URL网址");
			}
		});
		
		privacyPopupWindow = new PrivacyPopupWindow(AWriteMessage.this, mWidthAndHeight, LayoutParams.WRAP_CONTENT);
		privacyPopupWindow.setOnPrivacySelectListener(new PrivacyPopupWindow.OnPrivacySelectListener() {
			@Override
			public void pupLike1(View duration) {
				privacy = "0";
				writePrivacy.setText("所有人可见");
			}

			@Override
			public void pupLike2(View duration) {
				privacy = "1";
				writePrivacy.setText("仅自己可见");
			}
			
			@Override
			public void pupLike3(View duration) {
				privacy = "2";
				writePrivacy.setText("好友可见");
			}
		});
	}
	
	//检测是否有视频
	public boolean checkHasVideo(){
		// Every entry is cast to PhotoFrame, so only PhotoFrame objects may be put in photoDatas.
		for(int i = 0; i < photoDatas.size(); i++){
			PhotoFrame frame = (PhotoFrame) photoDatas.get(i);
			if (frame.getType() == 5) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void initEvents() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				PhotoFrame frame = (PhotoFrame) photoDatas.get(position);
				int photoCount = photoDatas.size();
				// photoCount includes the add tile, so tapping it works only while at most five
				// media are attached; e.g. 3 entries (2 media plus tile) lets WriteCamera pick 7 -
				// 3 = 4 more, capping the note at six.
				if (frame.getType() == 1 && photoCount <= 6) {
					boolean showVideo = true;
					// Video capture is offered only when no video is attached yet, keeping at most
					// one per note.
					if (checkHasVideo()) {
						showVideo = false;
					}
					new WriteCamera(AWriteMessage.this, AWriteMessage.this, 7 - photoCount, showVideo);
				}
			}
		});
		
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
	
		myActionBar.setOnRightButtonClickListener(new MyActionBar.OnRightButtonClickListener() {
			@Override
			public void onClick() {
				boolean is =false;
				// Edits post at once as flag true; only new notes may show the content warning
				// first.
				if(boardEntity != null){
					is = true;
					release(is);
				} else {
					// The stored flag decides whether the warning dialog appears; its button
					// clicks reach this activity's onClick because the activity is passed in as
					// the listener.
					boolean aWriteMessage = SystemSettings.getBoolean(AWriteMessage.this, "AWriteMessage");
					if (aWriteMessage) {
						 msgDialog = new  MessageDialog(AWriteMessage.this,"温馨提示","请不要发布涉政、侵权、色情及违反国家法律的相关文字，如被发现、举报并核实，账号将被封禁！", "确定", "取消", true, true, true,AWriteMessage.this);
						 msgDialog.show();
						 msgDialog.setOnCheckBoxClickListener(new MessageDialog.OnCheckBoxClickListener() {
							
							@Override
							public void checkBoxClick(boolean is) {
								// Ticking the checkbox stores false, so the warning is skipped on
								// later posts.
								SystemSettings.putBoolean(AWriteMessage.this, "AWriteMessage", !is);								
							}
						});
					} else {
						release(is);
					}
					
				}
			}
		}, "完成");
		
		writePrivacy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];  		
				writePrivacy.getLocationOnScreen(location);
				// Places the popup with its right edge at the button's left edge, top-aligned: a
				// button at x=600 with a 500px-wide popup shows it at x=100.
				privacyPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - privacyPopupWindow.getWidth(), location[1]);
			}
		});
		
		writeContentStyle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];  		
				writeContentStyle.getLocationOnScreen(location);
				contentStylePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - contentStylePopupWindow.getWidth(), location[1]);
			}
		});
	}

	private void setPhotoFrameLayoutItem(){
		ViewTreeObserver vto = mGridView.getViewTreeObserver();  
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
			@Override
			public boolean onPreDraw() {  
				// Removed first so the grid is built only on the first draw pass, not on every
				// frame.
				mGridView.getViewTreeObserver().removeOnPreDrawListener(this);  
		    	int width = mGridView.getMeasuredWidth();
				photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1, null));
				// Each cell is sized to a quarter of the grid width, e.g. 1080px gives 270px
				// cells.
				adapter = new PhotoGrideViewAdapter(mApplication, AWriteMessage.this, photoDatas, width / 4);
				mGridView.setAdapter(adapter);
				// Runs after the add tile is added, because addImgs removes the last entry before
				// appending.
				addImgs();
				adapter.setOnCleanAll(new PhotoGrideViewAdapter.cleanAllListener() {
					
					@Override
					public void cleanAll() {
						//清空所有图片的时候的动作
						hint_text.setVisibility(View.VISIBLE);
					}
				});
			    // Returning true lets this first draw go ahead.
			    return true;  
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paths left on the shared application object by another screen become local photos (type
		// 2); clearing the list afterwards stops them from being added again on the next resume.
		if (mApplication.pathList != null && !mApplication.pathList.isEmpty()) {
			photoDatas.remove(photoDatas.size() - 1);
			
			for(int i = 0; i < mApplication.pathList.size(); i++){
				String path = mApplication.pathList.get(i);
				photoDatas.add(new PhotoFrame(0, path, 2, null));
			}
			
			photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1, null));
			
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			
			mApplication.pathList = null;
			hint_text.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			
			try {
				switch (requestCode) {
				case 1:
					// Request 1 is a camera capture written to Constant.imageCaptureUri; a
					// downsampled bitmap is kept with the entry for display.
					Constant.fileRealPath = Constant.imageCaptureUri.getPath();
					if (Constant.fileRealPath != null) {
						Bitmap bitmap = BitmapUtil.getSamplingImage(Constant.fileRealPath);
						photoDatas.remove(photoDatas.size() - 1);
						photoDatas.add(new PhotoFrame(0, Constant.fileRealPath, 2, bitmap));
						photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1, null));
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						mApplication.pathList = null;
						hint_text.setVisibility(View.GONE);
					}
					break;
				case 5:
					// Request 5 takes its video path from Constant.Media_Void_path and adds it
					// only when Utils.fomatString accepts it.
					String vPath = Constant.Media_Void_path;
					if (Utils.fomatString(vPath)) {
						photoDatas.remove(photoDatas.size() - 1);
						photoDatas.add(new PhotoFrame(0, vPath, 5, null));
						photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1, null));
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						mApplication.pathList = null;
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		// Returns null when the URI is null, the query gives no cursor or the cursor has no rows.
		String res = null;
		if (contentUri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(contentUri,proj, null, null, null);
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
	
	/**
	 * 压缩图片
	 */
	private List<String> compress() {
		// Reset so the flag reflects only the current grid contents.
		hasVideo = false;
		List<String> imgsList = new ArrayList<String>();
		imgPaths = new StringBuffer();
		for (int i = 0; i < photoDatas.size(); i++) {
			PhotoFrame frame = (PhotoFrame) photoDatas.get(i);
			int type = frame.getType();
			String path = frame.getPath();
			if (type == 2) {
				// The rotation is read from the original file before downsampling, then applied,
				// so the saved copy comes out upright.
				int degree = BMapUtil.getBitmapDegree(path);
				
				Bitmap bitmap = PictureUtil.getSmallBitmap(path);
				if (bitmap != null) {
					Bitmap bmp = BMapUtil.rotateBitmapByDegree(bitmap, degree);
					
					String savedPath = PictureUtil.save(bmp);
					// Also discards the literal text "null", so a failed save uploads nothing for
					// that photo.
					if (savedPath != null && !savedPath.equals("null")) {
						imgsList.add(savedPath);
					}
				}
			} else if (type == 3) {
				// kept pictures come prefixed with the .10 host (AMessageBoard, AMyMessage, ServiceUtils)
				if (path.contains("http://203.0.113.10:9000/driving/")) {
					path = path.replaceAll("http://203.0.113.10:9000/driving/", "");
				}
				// Two kept pictures a.jpg and b.jpg give "a.jpg;b.jpg;".
				imgPaths.append(path + ";");
			} else if (type == 5) {
				hasVideo = true;
				if (!path.startsWith("http")) {
					imgsList.add(path);
				}
			}
		}
		
		return imgsList;
	}
	
	/**
	 * Turns the adapter's cached bitmaps into saved files in grid order; it removes the add tile
	 * from photoDatas without re-adding it, and does nothing unless the cache is non-empty and the
	 * grid has more than one entry.
	 */
	private List<String> compress1() {
		List<Bitmap> bitMapList = new ArrayList<Bitmap>();		
		List<String> imgsList = new ArrayList<String>();
		Map<String, Bitmap> allImgs = adapter.getAllImgs();
		
		if(allImgs != null && !allImgs.isEmpty()){
			if (!photoDatas.isEmpty() && photoDatas.size() > 1) {
				photoDatas.remove(photoDatas.size() - 1);
				for (int i = 0; i < photoDatas.size(); i++) {
					PhotoFrame frame = (PhotoFrame) photoDatas.get(i);
					String path = frame.getPath();
					Bitmap bitmap = allImgs.get(path);
					bitMapList.add(bitmap);
				}
			}
		}
		
		for (int i = 0; i < bitMapList.size(); i++) {
			String savedPath = PhotoUtils.savePhotoToSDCard(bitMapList.get(i));
			if (savedPath != null && !savedPath.equals("null")) {
				imgsList.add(savedPath);
			}
		}
		return imgsList;
	}
	
	public void write(boolean flag){
		// Nothing is sent unless Utils.checkIsLoading returns true.
		if(Utils.checkIsLoading(mApplication, this)) {
			String content = writeContent.getText().toString();
			if(content.isEmpty()){
				showShortToast("请输入随记内容");
			} else {
				showLoadingDialog();
				AjaxParams params = new AjaxParams();
				params.put("phone", mApplication.user.getPhone());
				params.put("privacy", privacy);
				params.put("type", type);
				params.put("content", content);
				params.put("name", mApplication.user.getName());
				params.put("lat", mApplication.mLatitude + "");
				params.put("lng", mApplication.mLongitude + "");
			
			     // compress also refills imgPaths, which edit mode sends below, so it must run
			     // before those fields are set.
			     List<String> pathList = compress();
			     
				List<MyFile> fileList = new ArrayList<MyFile>();
				if(pathList != null & !pathList.isEmpty()){
					for (int i = 0; i < pathList.size(); i++) {
						// Files are named img0, img1, … in grid order.
						fileList.add(new MyFile("img" + i, new File(pathList.get(i))));
					}
				} else {
					// In edit mode this empty value is replaced below by the kept remote paths.
					params.put("imgs", "");
				}
				
				try {
					for (MyFile myFile : fileList) {
						params.put(myFile.getFileName(), myFile.getFile());
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showShortToast("随记发布失败");
					return;
				}
				
				// flag true sends f "151" with the note id and kept pictures; false sends f "145"
				// for a new note.
				if (flag) {
					params.put("f", "151");
					params.put("id", id);
					if (imgPaths != null) {
						params.put("imgs", imgPaths.toString());
					}
				} else {
					params.put("f", "145");
				}
				
				FinalHttp http = new FinalHttp();
				http.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();
						showShortToast("随记发布失败");
					}

					@Override
					public void onSuccess(Object t) {
						dismissLoadingDialog();
						// Success is judged only by the response text containing "000"; isRefresh
						// is set before finishing.
						if(t.toString().contains("000")){
							showShortToast("随记发布成功");
							mApplication.isRefresh = true;
							finish();
						} else {
							showShortToast("随记发布失败");
						}
					}
			 	});
			}
		}
	}
	
	public void release(final boolean flag){
		// The network check runs only when a video is attached; posts without video go straight to
		// write.
		if (checkHasVideo()) {
			NetworkTypeUtils networkTypeUtils = new NetworkTypeUtils();
			int network = networkTypeUtils.getNetWorkType(AWriteMessage.this);
			// 0: no network, 4: wifi
			if (network == 0) {
				BaseDialog dialog = BaseDialog.getDialog(AWriteMessage.this, "温馨提示", "当前无可用网络，是否打开网络？");
				dialog.setButton1("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Above API 13 this opens the main settings screen, otherwise the wireless
						// settings screen.
						if (android.os.Build.VERSION.SDK_INT > 13) {
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						} else {
							startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				});
				dialog.setButton2("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else if (network == 4) {
				write(flag);
			} else if (network != 4) {
				BaseDialog dialog = BaseDialog.getDialog(AWriteMessage.this, "温馨提示", "当前网络状态为手机流量，是否打开wifi?");
				dialog.setButton1("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (android.os.Build.VERSION.SDK_INT > 13) {
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						} else {
							startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				});
				// On a mobile network the user may still post by choosing to continue.
				dialog.setButton2("继续发布", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						write(flag);
					}
				});
				dialog.show();
			}
		} else {
			write(flag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first warning-dialog button confirms; a new note is posted, so flag is false.
		case R.id.dialog_generic_btn_button1:
			if(msgDialog != null){
				msgDialog.dismiss();				
			}
			release(false);
			break;
		// The second button only closes the dialog; nothing is posted.
		case R.id.dialog_generic_btn_button2:
			if(msgDialog != null){
				msgDialog.dismiss();				
			}			
			break;
		default:
			break;
		}
	}
}
