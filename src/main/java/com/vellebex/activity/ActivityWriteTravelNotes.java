/*
 * Lets the user write a travel note one section at a time, with a scenic spot, text, a time, an
 * optional address and photos or videos. Each section is either posted straight to the server or,
 * in draft mode, stored in a local database and uploaded with the rest of its trip later.
 * photoDatas backs the media grid. After the grid's first layout its last item is an add-photo
 * placeholder. compress() turns the grid into upload paths before every save or post. Drafts are
 * uploaded by release(), submit() and PostScenicDatas(String). Those three methods share the
 * travelDetails list and the ind cursor and send one section per request.
 */
package com.vellebex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.BaseDialog;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.adapter.EntityListDialogAdapter;
import com.vellebex.adapter.PhotoGrideViewAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.MyStrategyEntity;
import com.vellebex.entity.PhotoFrame;
import com.vellebex.entity.Travel;
import com.vellebex.entity.TravelDetails;
import com.vellebex.entity.TravelNotesDetailsItemContentEntity;
import com.vellebex.entity.TravelNotesEntity;
import com.vellebex.entity.WriteScenic;
import com.vellebex.util.BMapUtil;
import com.vellebex.util.Constant;
import com.vellebex.util.NetworkTypeUtils;
import com.vellebex.util.PictureUtil;
import com.vellebex.util.Utils;
import com.vellebex.util.WriteCamera;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.TimePickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the scenic row and both time controls through onClick. The layout's buttons
 * call editTravel, saveTravel and releaseTravel by View argument. What those buttons do depends on
 * isUpdateDraft and isUpdate, which are set once in onCreate.
 */
public class ActivityWriteTravelNotes extends BaseActivity implements
		View.OnClickListener {

	// checkbox
	private CheckBox releaseCheckAddr;
	/**
	 * Shows the application's current city. Its text is sent as the address only when
	 * releaseCheckAddr is checked, and it is stored in drafts for new sections.
	 */
	private TextView releaseAddr;
	TextView setMyScenicMode;
	/**
	 * Created only inside the first pre-draw callback, so it is null until the grid has been
	 * measured; every notify call checks for that.
	 */
	private PhotoGrideViewAdapter adapter;
	private LinearLayout slectTime;
	EditText setMyScenic;
	EditText Msg;
	/**
	 * Filled by getScenicDatas() with WriteScenic items; the dialog list indexes into it directly
	 * by position.
	 */
	List<Entity> scenicList = new ArrayList<Entity>();
	/**
	 * Grid items as PhotoFrame values: type 1 is the add-photo placeholder, 2 a local image, 3 an
	 * image already on the server, 5 a video. Each edit removes the last item (the placeholder),
	 * appends, then re-adds the placeholder.
	 */
	List<Entity> photoDatas = new ArrayList<Entity>();
	private GridView mGridView;
	protected TimePickerView pickerView;
	private Dialog dialog;
	private View mView;
	private Button releaseTime;
	LinearLayout setScenic;
	private Button releaseSend;
	private TextView index;
	private Button releaseAlter;
	private MyActionBar myActionBar;
	/**
	 * True when the screen edits local drafts; the three button handlers then store through save()
	 * instead of posting directly.
	 */
	private boolean isUpdateDraft;
	private Button saveButton;
	/**
	 * Set by compress() when the grid holds a type 5 item; release(boolean, boolean) reads it to
	 * decide whether to check the network first.
	 */
	private boolean hasVideo=false;
	protected Dialog timeDialog;
	/**
	 * Draft sections of the current trip ordered by Ttime, loaded by release() and walked by
	 * PostScenicDatas(String).
	 */
	List<TravelDetails> travelDetails;
	/**
	 * Cursor into travelDetails for the upload chain; reset to 0 by release() and advanced after
	 * each sent or skipped section.
	 */
	public int ind;
	private SimpleListDialog mSimpleListDialog;
	SimpleListDialog setTimeDialog;
	/**
	 * Scenic spot id, set from the edited section, the scenic picker result or the scenic dialog;
	 * sent as "sid".
	 */
	String id;
	String name;
	String scenicType;
	
	String tid;//行程id
	/**
	 * Server id of the section being edited; sent as "bid" on update and used as the local Tid key
	 * in save().
	 */
	String bid;
	/**
	 * Rebuilt by every compress() call as "path;path;" of type 3 items with the server prefix
	 * removed.
	 */
	StringBuffer imgPaths;
	/**
	 * Server image and video paths of the section being edited; addImgs() turns them into type 3
	 * and type 5 grid items.
	 */
	String[] imgs;
	/**
	 * One-based number of the section being edited, shown in the index label and incremented by
	 * editOver().
	 */
	public int size;
	TravelNotesDetailsItemContentEntity data;
	String videoPath;
	/**
	 * True when a section was passed in as "content"; posts then send the update request code and
	 * the stored draft is found by bid.
	 */
	boolean isUpdate=false;
	List<Entity> datas = new ArrayList<Entity>();
	String[] videos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the launch extras before initViews(), because initViews() shows size in the index
		// label.
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_release);
		Intent intent = getIntent();
		data = (TravelNotesDetailsItemContentEntity)intent.getSerializableExtra("content");
		isUpdateDraft = intent.getBooleanExtra("isUpdateDraft", false);
		tid = intent.getStringExtra("id");
		name = intent.getStringExtra("title");
		size =  intent.getIntExtra("size", 1);
		initViews();
		initEvents();
		myActionBar.setTitle("新增游记");
		// A "content" extra means an existing section is edited. Its trip id, scenic data, server
		// id and media override the plain extras. The second send button is hidden.
		if(data!=null){
			isUpdate = true;
			tid = data.getTid();
			id = data.getSid();
			myActionBar.setTitle("修改游记");
			releaseAlter.setText("修改游记");
			releaseSend.setVisibility(View.GONE);
			String content = data.getDetail();
			Msg.setText(content);
			scenicType = data.getType();
			name = data.getSname();
			
			bid = data.getId();
			imgs = data.getImgs();
			videos = data.getVideos();
			setMyScenic.setText(name);
		}
		
		// Outside draft mode the trip list is fetched only when neither a trip id nor a section
		// was given; getData(false) fills datas and may pick the first trip as tid.
		if (!isUpdateDraft) {
			if (tid == null && data == null) getData(false);
			saveButton.setVisibility(View.GONE);
			releaseAlter.setText("发布并继续编辑");
			releaseSend.setText("发布");
		}
	}

	@Override
	protected void initViews() {
		index = (TextView) findViewById(R.id.index);
		index.setText("正在编辑第\t" + size + "\t段");
		saveButton = (Button) findViewById(R.id.saveButton);
		releaseSend = (Button) findViewById(R.id.releaseSend);
		releaseAlter = (Button) findViewById(R.id.releaseAlter);
		slectTime = (LinearLayout) findViewById(R.id.slectTime);
		releaseTime = (Button) findViewById(R.id.releaseTime);
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		mGridView = (GridView) findViewById(R.id.myGridView);
		// A transparent selector keeps the grid from drawing a highlight over pressed cells.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		releaseCheckAddr = (CheckBox) findViewById(R.id.releaseCheckAddr);
		releaseAddr = (TextView) findViewById(R.id.releaseAddr);
		setMyScenicMode = (TextView) findViewById(R.id.setMyScenicMode);
		setMyScenic = (EditText) findViewById(R.id.setMyScenic);
		setScenic = (LinearLayout) findViewById(R.id.setScenic);
		Msg = (EditText) findViewById(R.id.release_msg);
		setMyScenicMode.setText("游记");
		releaseAddr.setText(mApplication.city);
		// The time control starts at the current minute in the same pattern that save() and the
		// time picker parse.
		String da = Utils.dateFormat(new Date(), "yyyy-MM-dd HH:mm");
		releaseTime.setText(da);
		// Adapter creation is deferred to the first draw so the cell width can be taken from the
		// measured grid.
		setPhotoFrameLayoutItem();
	}
	
	// 编辑游记
	public void editTravel(View v) {
		// Draft mode stores the section and keeps the form open for the next one; otherwise it
		// posts with isEidt true so editOver() resets the form on success.
		if(isUpdateDraft){
			save(false, false);
		}else{
			release(isUpdate,true);
		}
	}
	
	// 保存游记
	public void saveTravel(View v) {
		// Draft mode stores the section and closes the screen; otherwise it posts and closes on
		// success.
		if(isUpdateDraft){
			save(false, true);
		}else{
			release(isUpdate,false);
		}
	}
	
	// 发布游记
	public void releaseTravel(View v) {
		// Draft mode stores the section and then uploads every stored section of the trip through
		// release().
		if(isUpdateDraft){
			save(true, false);
		}else{
			release(isUpdate,false);
		}
	}
	
	/**
	 * Stores the current section locally. Checks run in order: scenic name, content, then a trip
	 * id that is not null, empty or the text "null". Each failing check shows its own toast and
	 * nothing is saved. The Travel row is inserted or updated by sid, then the TravelDetails row
	 * is inserted or updated.
	 */
	public void save(final boolean isSend,final boolean isFinish){
		// Nothing happens when Utils.checkIsLoading returns false.
		boolean b = Utils.checkIsLoading(mApplication, this);
		if (b) {
			String content = Msg.getText().toString();
			name = setMyScenic.getText().toString();
			if (name != null && !name.equals("")) {
				if (content != null && !content.equals("")) {
					if (tid != null && tid.length() != 0 && !tid.equals("null")) {
						showLoadingDialog();
						// The trip header comes from the "notes" extra; without it the Travel row
						// keeps only its sid.
						TravelNotesEntity notes = (TravelNotesEntity)getIntent().getSerializableExtra("notes");
						Travel travel = new Travel();
						if(notes!=null){
							travel.setName(notes.getTripName());
							travel.setPrivacy(notes.getPrivacy());
							String[] imgs = notes.getImgs();
							if(imgs!=null&&imgs.length>0){
								travel.setCover(imgs[0]);
							}
							travel.setPreface(notes.getPlaces());
							travel.setTime(System.currentTimeMillis()+"");
						}
						TravelDetails details = new TravelDetails();
						details.setTtid(tid);
						// An edited section keeps its server id and original address. A new one
						// gets the current time in milliseconds as its local key, so two sections
						// saved in one millisecond would share a key.
						if(data!=null){
							travel.setSid(tid);
							details.setTid(bid);
							details.setTads(data.getAds());
						}else{
							details.setTid(System.currentTimeMillis()+"");
							details.setTads(releaseAddr.getText().toString());
							if(notes!=null){
								travel.setSid(notes.getId());
							}else{
								travel.setSid(tid);
							}
						}
						
						// Upsert by sid: sqlString quotes tid, so an id like a'b becomes 'a''b' in
						// the where clause.
						List<Travel> TravelList = DatabaseOperation.getDatabase(this).findAllByWhereTravel("sid="+sqlString(tid));
						if(TravelList!=null&&!TravelList.isEmpty()){
							try {
								DatabaseOperation.getDatabase(this).update(travel, "sid="+sqlString(tid));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							try {
								DatabaseOperation.getDatabase(this).saveDatas(travel);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						details.setTsid(id);
						details.setTsname(name);
						details.setTtxt(content);
						// A time that does not parse leaves Ttime unset without any message.
						try {
							String time = releaseTime.getText().toString();
							Date d = Utils.dateFormat(time, "yyyy-MM-dd HH:mm");
							details.setTtime(d.getTime()+"");
						} catch (Exception e) {
						}
						// compress() also resets imgPaths, videoPath and hasVideo from the grid,
						// so those fields are read only after this call.
						List<String> pathList = compress();
						String imgPath = null;
						if(pathList!=null){
							StringBuffer p = new StringBuffer();
							// New images are joined as "p1;p2;" with a trailing separator, the
							// format PostScenicDatas(String) splits later.
							for(int i=0;i<pathList.size();i++){
								p.append(pathList.get(i)+";");
							}
							imgPath = p.toString();
							details.setTpath(imgPath);
						}
						details.setVideo(videoPath);
						if(imgPaths!=null)details.setTimgs(imgPaths.toString());
						if(!isUpdate){
							try {
								DatabaseOperation.getDatabase(this).saveDatas(details);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							List<TravelDetails> travelDetails = DatabaseOperation.getDatabase(this).findAllByWhereTravelDetails("Tid="+sqlString(bid), "Ttime");
							if(travelDetails!=null&&!travelDetails.isEmpty()){
								StringBuffer buffer = new StringBuffer();
								String im = imgPaths.toString();
								buffer.append(imgPath);
								if(Utils.fomatString(im)){
									if(im.contains("file://")){
										im = im.replaceAll("file://", "");
									}
									buffer.append(im);
								}
								
								details.setTpath(buffer.toString());
								try {
									DatabaseOperation.getDatabase(this).update(details, "Tid="+sqlString(bid));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								try {
									DatabaseOperation.getDatabase(this).saveDatas(details);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// Order matters: the form is reset before release() runs, and finish() is
						// called when either isFinish or isUpdate is set.
						mApplication.isRefresh = true;
						dismissLoadingDialog();
						editOver();
						if(isSend){
						  release();
						 }
						if(isFinish){
							finish();
						}
						if(isUpdate)finish();
					} else {
						showShortToast("行程不存在无法，继续追加游记。");
					}
				} else {
					showShortToast("请输入随写内容");
				}
			} else {
				showShortToast("请输入景点名称");
			}
		}
	}
	
	// 编辑完成后更改相关信息
	public void editOver() {
		// Pre-increment, so the label shows the number of the next section; e.g. after section 2
		// it reads 3.
		index.setText("正在编辑第\t" + ++size + "\t节");
		setMyScenic.setText("");
		Msg.setText("");
		photoDatas.clear();
		// The grid returns to its empty state, which holds only the add-photo placeholder.
		photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1, null));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// 设置相框的布局
	private void setPhotoFrameLayoutItem() {
		ViewTreeObserver vto = mGridView.getViewTreeObserver();

		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				// Removing the listener first makes this body run once, even though later draws
				// fire the observer again.
				mGridView.getViewTreeObserver().removeOnPreDrawListener(this);

				int width = mGridView.getMeasuredWidth();

				// The placeholder is added before addImgs(), which removes the last item before
				// appending server media.
				photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1,
						null));

				// Four cells per row: a measured width of 1080 gives cells of 270 pixels.
				adapter = new PhotoGrideViewAdapter(mApplication,
						ActivityWriteTravelNotes.this, photoDatas, width / 4);

				mGridView.setAdapter(adapter);
				addImgs();
				return true;
			}
		});
	}

	/**
	 * True as soon as any grid item is a video (type 5).
	 */
	public boolean checkHasVideo() {
		boolean b = false;
		for (int i = 0; i < photoDatas.size(); i++) {
			PhotoFrame f = (PhotoFrame) photoDatas.get(i);
			if (f.getType() == 5) {
				b = true;
				break;
			}
		}
		return b;
	}

	@Override
	protected void initEvents() {
		slectTime.setOnClickListener(this);
		releaseTime.setOnClickListener(this);
		setScenic.setOnClickListener(this);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PhotoFrame frame = (PhotoFrame) photoDatas.get(position);
				int x = photoDatas.size();
				// Only the placeholder opens the capture helper, and only while the grid has at
				// most nine items. The count offered is 10 minus the grid size: with just the
				// placeholder it is 9, with three media items it is 6.
				if (frame.getType() == 1 && x <= 9) {
					boolean showVideo = true;
					// Video capture is offered only while the grid has no video.
					if (checkHasVideo()) {
						showVideo = false;
					}
					new WriteCamera(ActivityWriteTravelNotes.this,
							ActivityWriteTravelNotes.this, 10 - x, showVideo);
				}
			}
		});

		// The action bar's back control closes the screen without saving.
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				ActivityWriteTravelNotes.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setScenic:
			// Request code 1 is also handled by the photo branch of onActivityResult; the two are
			// told apart by whether the result carries a "bundle" extra.
			Intent intent = new Intent(this, GetScenicActivity.class);
			intent.putExtra("flag", false);
			startActivityForResult(intent, 1);

			break;
		case R.id.slectTime:
			pickerView = new TimePickerView(ActivityWriteTravelNotes.this,
					ActivityWriteTravelNotes.this,
					ActivityWriteTravelNotes.this, true, true, true);
			timeDialog = Utils.getMenuDialog(ActivityWriteTravelNotes.this,
					pickerView.getView());
			timeDialog.show();
			break;
		case R.id.releaseTime:
			pickerView = new TimePickerView(ActivityWriteTravelNotes.this,
					ActivityWriteTravelNotes.this,
					ActivityWriteTravelNotes.this, true, true, true);
			timeDialog = Utils.getMenuDialog(ActivityWriteTravelNotes.this,
					pickerView.getView());
			timeDialog.show();
			break;
		// timeCancel and timeConfirm are not set here; they arrive through the listener passed to
		// TimePickerView.
		case R.id.timeCancel:
			timeDialog.dismiss();
			break;
		case R.id.timeConfirm:
			timeDialog.dismiss();
			// Parsing and re-formatting the wheel text normalises it to "yyyy-MM-dd HH:mm"; on a
			// parse failure the label keeps its old time.
			try {
				Date da = Utils.dateFormat(pickerView.wheelMain.getTime(),
						"yyyy-MM-dd HH:mm");
				String da2 = Utils.dateFormat(da, "yyyy-MM-dd HH:mm");
				releaseTime.setText(da2);
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Returns null when the uri is null, the query returns no cursor, or the cursor has no rows.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		if (null != contentUri) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.getContentResolver().query(contentUri, proj,
					null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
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
		// Results other than RESULT_OK are ignored, so a cancelled picker or camera changes
		// nothing.
		if (resultCode == RESULT_OK) {
			try {
				// With no result Intent or no "bundle" extra this throws, and control moves to the
				// media branch in the catch block.
				Bundle bundle = data.getBundleExtra("bundle");
				name = bundle.getString("name");
				scenicType = bundle.getString("type");
				id = bundle.getString("id");
				setMyScenic.setText(name);
			} catch (Exception e) {
				// 没有景点数据时，结果来自拍照或摄像
				switch (requestCode) {
				case 1:
					try {
						// The path comes from the shared Constant.imageCaptureUri, not from the
						// result Intent.
						Constant.fileRealPath = Constant.imageCaptureUri
								.getPath();
						if (Constant.fileRealPath != null) {
							photoDatas.remove(photoDatas.size() - 1);
							photoDatas.add(new PhotoFrame(0,
									Constant.fileRealPath, 2, null));
							photoDatas.add(new PhotoFrame(R.drawable.btn_photo,
									null, 1, null));
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							// Clearing pathList keeps onResume() from adding the same images
							// again.
							mApplication.pathList = null;
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					break;

				case 5:// 添加视屏
					try {
						String vPath = Constant.Media_Void_path;
						if (Utils.fomatString(vPath)) {
							photoDatas.remove(photoDatas.size() - 1);
							// The video path is read from Constant.Media_Void_path and is added
							// only when Utils.fomatString accepts it.
							photoDatas.add(new PhotoFrame(0, vPath, 5, null));
							photoDatas.add(new PhotoFrame(R.drawable.btn_photo,
									null, 1, null));
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							mApplication.pathList = null;
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}

					break;
				}
			}
		}
	}

	/**
	 * Loads scenic spots with request code 10 and a 10 second timeout, then shows them in a list
	 * dialog. If the JSON breaks partway, the items parsed so far are still shown.
	 */
	public void getScenicDatas() {
		scenicList.clear();
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "10");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("获取景点信息失败");
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						try {
							JSONArray jsonArray = new JSONArray(json);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String id = jsonObject.getString("id");
								String name = jsonObject.getString("name");
								WriteScenic scenic = new WriteScenic(name, id);
								scenicList.add(scenic);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mSimpleListDialog = new SimpleListDialog(
								ActivityWriteTravelNotes.this);
						mSimpleListDialog.setTitle("选择要发布到的景点");
						mSimpleListDialog.setTitleLineVisibility(View.GONE);
						mSimpleListDialog.setAdapter(new EntityListDialogAdapter(
								mApplication, ActivityWriteTravelNotes.this,
								scenicList));
						mSimpleListDialog
								.setOnSimpleListItemClickListener(new ListOnSimpleListItemClickListener());
						mSimpleListDialog.show();
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * Copies the picked spot's name into the scenic field and its id into id, which later posts
	 * send as "sid".
	 */
	private class ListOnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {
		@Override
		public void onItemClick(int position) {
			WriteScenic scenic = (WriteScenic) scenicList.get(position);
			String st = scenic.getName();
			setMyScenic.setText(st);
			id = scenic.getId();
		}
	}
	
	/**
	 * Posts the section, asking about the network first only when the last compress() call found a
	 * video. A network type of 0 gets a no-network prompt that offers settings and never posts. A
	 * type of 4 posts at once. Any other value gets a mobile-data prompt whose second button posts
	 * anyway.
	 */
	public void release(final boolean isUpdate,final boolean isEidt) {
		if(hasVideo){
			NetworkTypeUtils networkTypeUtils  = new NetworkTypeUtils();
			int network  = networkTypeUtils.getNetWorkType(this);
			if(network==0){
				BaseDialog dialog = BaseDialog.getDialog(this, "温馨提示", "当前无可用网络，是否打开网络？");
				dialog.setButton1("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// On API levels above 13 the general settings screen opens; older levels
						// get the wireless settings screen.
						if(Build.VERSION.SDK_INT>13){  
                            startActivity(new Intent(Settings.ACTION_SETTINGS));  
						} else{  
                            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));  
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
			}else if(network==4){
				PostScenicDatas(isUpdate,isEidt);
			}else if(network!=4){
				BaseDialog dialog = BaseDialog.getDialog(this, "温馨提示", "当前网络状态为手机流量，是否打开wifi?");
				dialog.setButton1("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(Build.VERSION.SDK_INT>13){  
                            startActivity(new Intent(Settings.ACTION_SETTINGS));  
						} else{    
                            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));  
						}  
						
					}
				});
				dialog.setButton2("继续发布", new DialogInterface.OnClickListener() {
					@Override
			    	public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PostScenicDatas(isUpdate,isEidt);
					}
			    });
				dialog.show();
			}
		}else{
			PostScenicDatas(isUpdate,isEidt);
		}
    }
	
	/**
	 * Posts the current section as one multipart request with a 60 second timeout. The request
	 * holds the text fields, the compressed images as img0, img1 and so on, and the video as
	 * "video". It has the same checks as save(), with a different toast for an empty scenic name.
	 */
	public void PostScenicDatas(boolean isUpdate,final boolean isEidt) {
		boolean b = Utils.checkIsLoading(mApplication, this);
		if (b) {
			String content = Msg.getText().toString();
			setMyScenicMode.getText().toString();
			name = setMyScenic.getText().toString();
			if (name != null && !name.equals("")) {
				if (content != null && !content.equals("")) {
					if (tid != null && tid.length() != 0 && !tid.equals("null")) {
						showLoadingDialog();
						List<String> pathList = compress();
						List<MyFile> fileList = new ArrayList<MyFile>();
						if(pathList!=null){
							for(int i=0;i<pathList.size();i++){
								fileList.add(new MyFile("img"+i, new File(pathList.get(i))));
							}
						}
						if(videoPath!=null){
							fileList.add(new MyFile("video", new File(videoPath)));
						}
						
						String phone = mApplication.user.getPhone();
						AjaxParams params = new AjaxParams();
						// Updates send request code 122 with bid and the server image paths still
						// in the grid. New sections send code 15 with the trip id.
						if(isUpdate){
							params.put("f", "122");
							params.put("bid", bid);
							if(imgPaths!=null)params.put("imgs", imgPaths.toString());
						}else{
							params.put("f", "15");
							params.put("tid", tid);
						}
						params.put("sid", id);
						params.put("type", scenicType);
						if (releaseCheckAddr.isChecked()) {
							params.put("address", releaseAddr.getText()
									.toString());
						}
						params.put("time", releaseTime.getText().toString());
						params.put("name", mApplication.user.getName());
						params.put("scenery", name);
						params.put("phone", phone);
						params.put("txt", content);
						// A file that cannot be opened stops adding the remaining files, but the
						// request is still sent.
						try {
							for (MyFile myFile : fileList) {
								params.put(myFile.getFileName(),
										myFile.getFile());
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
						FinalHttp fh = new FinalHttp();
						fh.configTimeout(60000);
						fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
								params, new AjaxCallBack<Object>() {
									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										showShortToast("发布失败");
										dismissLoadingDialog();
									}

									@Override
									public void onSuccess(Object o) {
										// Success is decided by the response containing "000000".
										// When editing continues the form is reset for the next
										// section; otherwise the caller gets RESULT_OK and the
										// screen closes.
										if (o.toString().contains("000000")) {
											mApplication.isRefresh = true;
											showShortToast("发布成功，审核通过后游记内容将以每节旅行时间自动排序。");
											if(isEidt)
											editOver();
											else{
												setResult(RESULT_OK);
												finish();
											}
										} else {
											showShortToast("发布失败");
										}

										dismissLoadingDialog();
									}
								});
					} else {
						showShortToast("行程不存在无法，继续追加游记。");
					}
				} else {
					showShortToast("请输入随写内容");
				}
			} else {
				showShortToast("请选择要发布到的景点");
			}
		}

	}

	/**
	 * Walks the grid in order. Local images (type 2) are downscaled, rotated by their stored
	 * orientation and saved as new files, and the returned paths are collected. Server images
	 * (type 3) lose the server prefix and are appended to imgPaths. For videos (type 5) the last
	 * one wins.
	 */
	private List<String> compress() {
		videoPath = null;
		hasVideo = false;
		List<String> imgsList = new ArrayList<String>();
		imgPaths = new StringBuffer();
		for (int i = 0; i < photoDatas.size(); i++) {
			PhotoFrame frame = (PhotoFrame) photoDatas.get(i);
			int type = frame.getType();
			String path = frame.getPath();
			if (type == 2) {
				int degree = BMapUtil.getBitmapDegree(path);
				Bitmap bitmap = PictureUtil.getSmallBitmap(path);
				if (bitmap != null) {
					Bitmap bmp = BMapUtil.rotateBitmapByDegree(bitmap, degree);
					String st = PictureUtil.save(bmp);
					// A save that fails, returning null or "null", drops that image without a
					// message.
					if (st != null && !st.equals("null")) {
						imgsList.add(st);
					}
				}
			} else if (type == 3) {
				if(path.contains("http://203.0.113.10:9000/driving/")){
					path = path.replaceAll("http://203.0.113.10:9000/driving/", "");
				}
				imgPaths.append(path+";");
			} else if (type == 5) {
				hasVideo = true;
				videoPath = path;
			}
		}
		return imgsList;
	}
	/**
	 * Must run after the placeholder is added, since it removes the last item first. Appends the
	 * edited section's server images as type 3 and videos as type 5, then re-adds the placeholder.
	 */
	public void addImgs(){
		photoDatas.remove(photoDatas.size() - 1);
			if(imgs!=null){
				for(int i=0;i<imgs.length;i++){
					photoDatas.add(new PhotoFrame(0,imgs[i], 3, null));
				}
			}
			if(videos!=null){
				for(int i=0;i<videos.length;i++){
					photoDatas.add(new PhotoFrame(0xffffff91,videos[i], 5, null));
				}
			}
		
		photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1, null));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Images picked elsewhere arrive through the shared mApplication.pathList. They are
		// appended as local images, and the list is cleared so a second resume does not add them
		// twice.
		if (mApplication.pathList != null && !mApplication.pathList.isEmpty()) {
			photoDatas.remove(photoDatas.size() - 1);
			for (int i = 0; i < mApplication.pathList.size(); i++) {
				String path = mApplication.pathList.get(i);
				photoDatas.add(new PhotoFrame(0, path, 2, null));
			}
			photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1, null));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			mApplication.pathList = null;
		}
	}

	

	/**
	 * String.valueOf turns null into "null", so a missing id becomes the quoted literal 'null'
	 * rather than SQL NULL.
	 */
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Uploads every stored section of trip tid, oldest Ttime first. A trip already marked
	 * uploading goes straight to the section chain; otherwise submit() creates it on the server
	 * first. Nothing happens when no local Travel row has this sid.
	 */
	public void release() {
		travelDetails = DatabaseOperation.getDatabase(this).findAllByWhereTravelDetails("Ttid="+sqlString(tid), "Ttime");
		ind = 0;
		List<Travel> travel = DatabaseOperation.getDatabase(this).findAllByWhereTravel("sid="+sqlString(tid));
		if(travel!=null&&!travel.isEmpty()){
			Travel t = travel.get(0);
			if(t.getIsUploading()==1){
				PostScenicDatas(t.getSid());
			}else{
				submit(t.getSid(),t.getName(),t.getPreface(),t.getPrivacy(),t.getCover());
			}
		}
    }
    /**
     * Creates the trip on the server with request code 21, sending the cover image as "images". A
     * failed request does nothing, so the sections are not sent.
     */
    public void submit(final String sid,String title,String remark,String privacy,String imgPath) {
		AjaxParams params = new AjaxParams();
		params.put("f", "21");
		params.put("name", mApplication.user.getName());
		params.put("phone", mApplication.user.getPhone());
		params.put("title", title);
		params.put("remark", remark);
		params.put("privacy", privacy);
		if(imgPath!=null&&imgPath.length()>0){
			MyFile myFile = new MyFile("images",new File(imgPath));
			try {
				params.put(myFile.getFileName(), myFile.getFile());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		FinalHttp http = new FinalHttp();
		http.configTimeout(10000);
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
				params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				System.out.println(json);
				try {
					JSONObject object = new JSONObject(json);
					String result = object.getString("result");
					// A result containing "000" means the server gave the trip a new id. The local
					// sections and trip row are re-keyed from the old sid to it, and the trip is
					// marked uploading, before the sections are sent under the new id.
					if(result.contains("000")){
						mApplication.isRefresh = true;
						String id = object.getString("id");
						Travel travel = new Travel();
						travel.setSid(id);
						travel.setIsUploading(1);
						TravelDetails travelDetails = new TravelDetails();
						travelDetails.setTtid(id);
						try {
							DatabaseOperation.getDatabase(ActivityWriteTravelNotes.this).update(travelDetails, "Ttid="+sqlString(sid));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							DatabaseOperation.getDatabase(ActivityWriteTravelNotes.this).update(travel, "sid="+sqlString(sid));
						} catch (Exception e) {
							e.printStackTrace();
						}
						PostScenicDatas(id);
					}else if(result.contains("999")){
						PostScenicDatas(sid);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
    
    /**
     * Sends the stored sections one by one, each request's success callback starting the next,
     * with ind counting finished or skipped sections. When ind reaches a non-zero list size, the
     * trip row is deleted and the screen closes. An empty list deletes the trip and its section
     * rows.
     */
    public void PostScenicDatas(final String id) {
    	if(travelDetails!=null){
    		if(ind==travelDetails.size()&&ind!=0){
    			
        		DatabaseOperation.getDatabase(ActivityWriteTravelNotes.this).deteleTravel("sid="+sqlString(id));
        		// The count in the toast includes sections that were skipped because they were
        		// already uploaded.
        		Utils.showShortToast(ActivityWriteTravelNotes.this, "成功上传"+ind+"节游记。\n审核后发布");
        		mApplication.isRefresh = true;
        		mApplication.canExit = true;
        		finish();
    		}else if(ind==0&&travelDetails.isEmpty()){
    			DatabaseOperation.getDatabase(ActivityWriteTravelNotes.this).deteleTravel("sid="+sqlString(id));
    			DatabaseOperation.getDatabase(ActivityWriteTravelNotes.this).deteleTravelDetails("Ttid="+sqlString(id));
    		}else{
    			final TravelDetails details = travelDetails.get(ind);
    			int isUploading = details.getIsUploading();
    			// Sections already marked uploading are skipped by an immediate recursive call,
    			// without any request.
    			if(isUploading==1){
    				ind++;
    				PostScenicDatas(id);
    			}else{
    				String img = details.getTpath();//文件路径
    				String video = details.getVideo();
    				String[] imgs = null;
    				// Paths stored as "a.jpg;b.jpg;" split into two entries, because String.split
    				// drops the trailing empty string; a value without ';' is sent as one file.
    				if(img!=null&&img.length()>0&&!img.equals("null")){
    					if(img.contains(";")){
    						imgs = img.split(";");
    					}else{
    						imgs=new String[1];
    						imgs[0]=img;
    					}
    				}

    				List<MyFile> fileList = new ArrayList<MyFile>();
    				
    				if(imgs!=null){
        				for(int i=0;i<imgs.length;i++){
        					fileList.add(new MyFile("img"+i, new File(imgs[i])));
        				}
    				}
    				if(video!=null){
    					fileList.add(new MyFile("video",new File(video)));
    				}
    				
    				String phone =  mApplication.user.getPhone();
    				AjaxParams params = new AjaxParams();
    					params.put("f", "15");
    					params.put("tid", id);
						params.put("sid", details.getTsid());
		    			params.put("type", "");
			    			params.put("address", details.getTads());
		    			
		    			String ttime = details.getTtime();
		    			try {
							// Ttime holds milliseconds as text; Utils.getTime1 formats it, and if
							// that throws, the request goes out without a time.
							params.put("time", Utils.getTime1(ttime));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
		    			params.put("name", mApplication.user.getName());
		    			params.put("scenery", details.getTsname());
		    			params.put("phone", phone);
		    			params.put("txt",details.getTtxt());
	    		for (MyFile myFile : fileList) {
	    			try {
	    				params.put(myFile.getFileName(),
	    						myFile.getFile());
	    			} catch (FileNotFoundException e1) {
	    				e1.printStackTrace();
	    			}
	    		}
	    		
				Utils.showLoadingDialog(this);
				FinalHttp fh = new FinalHttp();
				fh.configTimeout(30000);
				fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
						params, new AjaxCallBack<Object>() {
							@Override
							public void onFailure(Throwable t,
									int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								Utils.dismissLoadingDialog();
							}

							@Override
							public void onSuccess(Object o) {
								Utils.dismissLoadingDialog();
								
								String json = o.toString();
								System.out.println(json);
								// Only a response containing "000000" deletes this section's row
								// and moves to the next. A failure or any other response stops the
								// chain with ind unchanged, and a later release() reloads the rows
								// that are left.
								if (json.contains("000000")) {
			                        final String Tid = details.getTid();
				                	DatabaseOperation.getDatabase(ActivityWriteTravelNotes.this).deteleTravelDetails("Tid="+sqlString(Tid));
				                	ind++;
				                	PostScenicDatas(id);
								} 
							}
						});
    			}
    			
    		}
    	}
    }
  
	
	/**
	 * Shows a trip picker in a menu dialog, with the action bar's middle icon pointing up while it
	 * is open. Touching outside the list, picking an item or pressing back closes it and turns the
	 * icon back down.
	 */
	public void selectTravel(){
		myActionBar.setMiddleIconUp();
		mView = mInflater.inflate(R.layout.dialog_release_travel, null);
		View headView = mInflater.inflate(R.layout.item_dialog_mgs_head, null);
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dialog != null) {
					dialog.dismiss();
					myActionBar.setMiddleIconDown();
				}
				return true;
			}
		});
		ListView listView = (ListView) mView.findViewById(R.id.mlist);
		// The header takes position 0, so list positions are one ahead of the indices in datas.
		listView.addHeaderView(headView);
		ListAdapter adapter = new ListAdapter(mApplication, this, datas);
		listView.setAdapter(adapter);

		dialog = Utils.getMenuDialog(this, mView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (dialog != null) {
					dialog.dismiss();
					myActionBar.setMiddleIconDown();
				}
				// The header opens the trip editor with isNewTravel set and closes this screen.
				if (position == 0) {
					Bundle b = new Bundle();
					b.putBoolean("isNewTravel", true);
					startActivity(ACreateOrEditedTravel.class,b);
					finish();
				} else {
					if (datas == null || datas.isEmpty())
						return;
					MyStrategyEntity entity = (MyStrategyEntity) datas
							.get(position - 1);
					String name = entity.getRipName();
					// Choosing a trip only changes tid and the title; sections already in the form
					// stay as they are.
					tid = entity.getId();
					myActionBar.setTitle(name);
				}
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false leaves the back key unconsumed, so the dialog's own back
				// handling still runs.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (ActivityWriteTravelNotes.this.dialog != null && ActivityWriteTravelNotes.this.dialog.isShowing()) {
						myActionBar.setMiddleIconDown();
						ActivityWriteTravelNotes.this.dialog.dismiss();
					}
				}
				return false;
			}
		});
		dialog.show();
	}


	/**
	 * Lists the trips in datas and shows the check icon only on the row whose id equals tid.
	 */
	private class ListAdapter extends BaseObjectListAdapter {

		public ListAdapter(BaseApplication application, Context context,
				List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = mInflater.inflate(R.layout.item_dialog_mgs,
						null);
				holderView.msg = (TextView) convertView.findViewById(R.id.msg);
				holderView.icon = (ImageView) convertView
						.findViewById(R.id.icon);

				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// An empty list returns the bare row, before any cast of a missing item.
			if (mDatas.isEmpty())
				return convertView;
			
			MyStrategyEntity entity = (MyStrategyEntity) mDatas.get(position);
			String id = entity.getId();
			if(tid.equals(id)){
				holderView.icon.setVisibility(View.VISIBLE);
			}else{
				holderView.icon.setVisibility(View.INVISIBLE);
			}

			holderView.msg.setText(entity.getRipName());

			return convertView;
		}
	}

	/**
	 * Row view holder kept in each convertView's tag so recycled rows skip findViewById.
	 */
	private class HolderView {
		ImageView icon;
		TextView msg;
	}

	/**
	 * Rebuilds datas from every local Travel row, keeping only sid and name; the first row becomes
	 * the current trip when tid is still null.
	 */
	public void getLocalDatas(){
		datas.clear();
		try {
			List<Travel> list = DatabaseOperation.getDatabase(this).findAll();
			if(list!=null&&!list.isEmpty()){
				for(int i=0;i<list.size();i++){
					Travel travel = list.get(i);
					MyStrategyEntity notes = new MyStrategyEntity(travel.getSid(), null, null, null, travel.getName(), null, null, null, null, null, null, null);
					datas.add(notes);
					if(i==0&&tid==null){
						tid = travel.getSid();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the user's trips with request code 42. A response containing both "result" and "empty"
	 * means the user has no trip, so the trip editor opens and this screen closes. Otherwise each
	 * trip is added to datas, and the picker opens when isAgain is true.
	 */
	private void getData(final boolean isAgain) {
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "42");
		params.put("phone", mApplication.user.getPhone());
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissLoadingDialog();
						showShortToast("数据加载失败");
					}

					@Override
					public void onSuccess(Object t) {
						dismissLoadingDialog();
						String json = t.toString();
						if (json.contains("result") && json.contains("empty")) {
							Bundle b = new Bundle();
							b.putBoolean("isNewTravel", true);
							startActivity(ACreateOrEditedTravel.class, b);
							finish();
						} else {
							try {
								JSONArray array = new JSONArray(json);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String id = object.getString("id");
									String phone = object.getString("phone");
									String name = object.getString("name");
									String pic = object.getString("pic");
									String ripName = object.getString("tripName");
									String remark = object.getString("remark");
									String places = object.getString("places");
									String click = object.getString("click");
									String laudCount = object
											.getString("laudCount");
									String reviewCount = object
											.getString("reviewCount");
									String imgCount = object
											.getString("imgCount");
									String times = object.getString("times");

									String[] imgs = null;
									// A pic of "null" or "" becomes a one-item array. Otherwise
									// "a.jpg;b.jpg;" splits into two names, and each name is then
									// prefixed with the server base path.
									if (pic.equals("null") || pic.length() <= 0) {
										imgs = new String[1];
										imgs[0] = pic;
									} else {
										imgs = pic.split(";");
									}
									if (pic.length() > 0)
										pic = pic.substring(0, pic.length() - 1);
									if (imgs != null) {
										for (int j = 0; j < imgs.length; j++) {
											imgs[j] = "http://203.0.113.10:9000/driving/"
													+ imgs[j];
										}
									}
									// The first trip in the response becomes the current one only
									// if no trip id was given.
									if(i==0&&tid==null){
										tid = id;
									}
									MyStrategyEntity strategyEntity = new MyStrategyEntity(
											id, phone, name, imgs, ripName,
											remark, places, click, laudCount,
											reviewCount, imgCount, times);
									datas.add(strategyEntity);
								}
								if(isAgain){
									selectTravel();
								}
							} catch (JSONException e) {
								// Malformed JSON closes the screen, because no trip list could be
								// built.
								finish();
								showShortToast("数据加载失败");
								e.printStackTrace();
							}
						}
					}
				});
	}
}
