/*
 * Lets the user create or edit a travel note's cover: title, preface, cover image and one of three
 * privacy levels, taken from the launching intent's "bundle" extra. The cover image comes from the
 * album picker or the camera; both hand a path to the crop screen through mApplication.pathList,
 * and the cropped bitmap returns through mApplication.imgBitmap, which onResume saves into
 * imgPath. Drafts are saved to or deleted from the local database, while published notes are sent
 * to or deleted from the server over FinalHttp. After a new note is published, a MessageDialog
 * routes its buttons back to onClick to either continue to the writing screen or close.
 */
package com.vellebex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.Travel;
import com.vellebex.selectImages.ASelectImages;
import com.vellebex.util.CacheUtils;
import com.vellebex.util.Constant;
import com.vellebex.util.PhotoUtils;
import com.vellebex.util.PictureUtil;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyActionBar.OnBreakClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 创建或编辑游记界面
 * 
 */
@SuppressLint("NewApi")
public class ACreateOrEditedTravel extends BaseActivity implements
		OnClickListener {
	private Button sendTravel, saveTravel, deleteTravel;
	private EditText travelName, travelRemark;
	private LinearLayout secretLayout1, secretLayout2, secretLayout3;
	private MyActionBar myTitleBar;
	/**
	 * privacy holds "0", "1" or "2" for the three secret layouts; dateTime is the millisecond
	 * stamp that names the camera output file; imgPath is the cover file set only in onResume
	 * after cropping.
	 */
	private String dateTime, privacy = "0", imgPath, id;
	private ImageView addIMG;
	private AlertDialog albumDialog;
	private MessageDialog dialog;
	/**
	 * isCamera stops onResume from starting the crop screen itself, because after a photo
	 * onActivityResult has already started it.
	 */
	private boolean isNewTravel, isCamera = false, isDraft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_create_travel);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// These flags and the id must be read before initViews, which chooses buttons and title
		// from isNewTravel.
		isNewTravel = bundle.getBoolean("isNewTravel");
		isDraft = bundle.getBoolean("isUpdateDraft", false);
		id = bundle.getString("id");
		initViews();
		initEvents();
		try {
			String title = bundle.getString("title");
			String preface = bundle.getString("preface");
			// This cover path is local, so the imgPath field stays null here and submit uploads a
			// cover only if one is cropped in this screen.
			String imgPath = bundle.getString("imgPath");
			privacy = bundle.getString("privacy", privacy);
			// Must follow initViews, since setPrivacy reads the secret layouts' child image views.
			setPrivacy(privacy);
			if (isDraft) {
				// Draft covers are stored as plain file paths, so the file scheme is added for the
				// image loader.
				imgPath = "file://" + imgPath;
			}
			travelName.setText(title);
			travelRemark.setText(preface);
			if (imgPath != null && !imgPath.isEmpty()) {
				imageLoader.displayImage(imgPath, addIMG, options);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initViews() {
		sendTravel = (Button) findViewById(R.id.sendTravel);
		saveTravel = (Button) findViewById(R.id.saveTravel);
		addIMG = (ImageView) findViewById(R.id.addIMG);
		travelName = (EditText) findViewById(R.id.travelName);
		travelRemark = (EditText) findViewById(R.id.travelRemark);
		deleteTravel = (Button) findViewById(R.id.deleteTravel);
		// 保密设置选项
		secretLayout1 = (LinearLayout) findViewById(R.id.secretLayout1);
		secretLayout2 = (LinearLayout) findViewById(R.id.secretLayout2);
		secretLayout3 = (LinearLayout) findViewById(R.id.secretLayout3);
		myTitleBar = (MyActionBar) findViewById(R.id.myTitleBar);
		// 根据是否为新游记判断要显示的按钮
		if (isNewTravel) {
			saveTravel.setEnabled(true);
			myTitleBar.setTitle("游记封面设计");
			sendTravel.setText("发布游记");
		} else {
			sendTravel.setText("修改游记");
			saveTravel.setEnabled(false);
			sendTravel.setVisibility(View.VISIBLE);
			saveTravel.setVisibility(View.GONE);
			deleteTravel.setVisibility(View.VISIBLE);
			myTitleBar.setTitle("编辑游记");
		}
	}

	@Override
	protected void initEvents() {
		secretLayout1.setOnClickListener(this);
		secretLayout2.setOnClickListener(this);
		secretLayout3.setOnClickListener(this);
		myTitleBar.setOnBreakClickListener(new OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();

			}
		});
		addIMG.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlbumDialog();
			}
		});
		deleteTravel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ACreateOrEditedTravel.this)
						.setTitle("删除游记")
						.setNegativeButton("删除",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Drafts exist only locally, so the note row (sid) and its
										// detail rows (Ttid) matching id are removed; a published
										// note is deleted on the server.
										if (isDraft) {
											DatabaseOperation
													.getDatabase(
															ACreateOrEditedTravel.this)
													.deteleTravel(
															"sid=\"" + id
																	+ "\"");
											DatabaseOperation
													.getDatabase(
															ACreateOrEditedTravel.this)
													.deteleTravelDetails(
															"Ttid=\"" + id
																	+ "\"");
											mApplication.isRefresh = false;
											mApplication.canExit = false;
											finish();
										} else {
											deleteMyTravel();
										}
										dialog.cancel();
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create().show();
			}
		});
	}

	/**
	 * 保存游记草稿
	 * 
	 * @param v
	 *            保存按钮
	 */
	public void saveTravel(View v) {
		Travel travel = new Travel();

		String title = travelName.getText().toString();
		String remark = travelRemark.getText().toString();
		// Checks run in order: an empty title is rejected first, then a missing cover only for a
		// new note, since an edited note keeps its existing cover.
		if (title.isEmpty()) {
			showShortToast("请输入标题");
		} else if ((imgPath == null || imgPath.length() == 0) && isNewTravel) {
			showShortToast("请设置封面图片");
		} else {
			if (isNewTravel) {
				// A new draft gets its id from the current millisecond count as a decimal string,
				// and the writing screen is opened with that id.
				id = System.currentTimeMillis() + "";
				travel.setSid(id);
			}
			travel.setName(title);
			travel.setPrivacy(privacy);
			travel.setCover(imgPath);
			travel.setPreface(remark);
			travel.setTime(Utils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
			if (isNewTravel) {
				// 创建游记时选择保存草稿
				try {
					DatabaseOperation.getDatabase(this).saveDatas(travel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(this, ActivityWriteTravelNotes.class);
				intent.putExtra("isUpdateDraft", true);
				intent.putExtra("id", id);
				startActivity(intent);
				finish();
			} else {
				// 修改游记选择保存草稿
				if (!isDraft) {
					travel.setIsUpdate(1);
				}
				try {
					// The row to update is matched by sid equal to id.
					DatabaseOperation.getDatabase(this).update(travel,
							" sid=\"" + id + "\"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showShortToast("草稿修改成功！");
				mApplication.isRefresh = true;
				finish();
			}
		}
	}

	/**
	 * Drafts are saved locally through saveTravel; any other note is sent to the server through
	 * submit.
	 */
	public void releaseTravel(View v) {
		if (isDraft) {
			saveTravel(v);
		} else {
			submit();
		}

	}

	public void setPrivacy(String p) {
		// Only "0", "1" and "2" change the display, and only when Utils.fomatString accepts p; any
		// other value leaves all three markers as they are.
		if (Utils.fomatString(p)) {
			if (p.equals("0")) {
				setLatyoutVISIBLE(secretLayout1);
				setLatyoutGONE(secretLayout2);
				setLatyoutGONE(secretLayout3);
			} else if (p.equals("1")) {
				setLatyoutVISIBLE(secretLayout2);
				setLatyoutGONE(secretLayout1);
				setLatyoutGONE(secretLayout3);
			} else if (p.equals("2")) {
				setLatyoutVISIBLE(secretLayout3);
				setLatyoutGONE(secretLayout1);
				setLatyoutGONE(secretLayout2);
			}
		}
	}

	/**
	 * 保密等级选项与对话框按钮的点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each option stores its privacy code and shows only its own marker, e.g. tapping
		// secretLayout2 sets "1" and hides the markers of layouts 1 and 3.
		case R.id.secretLayout1: // 保密等级1
			privacy = "0";
			setLatyoutVISIBLE(secretLayout1);
			setLatyoutGONE(secretLayout2);
			setLatyoutGONE(secretLayout3);
			break;
		case R.id.secretLayout2: // 保密等级2
			privacy = "1";
			setLatyoutVISIBLE(secretLayout2);
			setLatyoutGONE(secretLayout1);
			setLatyoutGONE(secretLayout3);
			break;
		case R.id.secretLayout3: // 保密等级3
			privacy = "2";
			setLatyoutVISIBLE(secretLayout3);
			setLatyoutGONE(secretLayout1);
			setLatyoutGONE(secretLayout2);
			break;
		// These two ids are the buttons of the MessageDialog created in submit after a new note is
		// published, since this activity is passed as its listener.
		case R.id.dialog_generic_btn_button1: // 弹出对话框点击继续编辑游记
			dialog.dismiss();
			// A draft reopens the writing screen with its id; otherwise the writing screen is
			// started without extras.
			if (isDraft) {
				Intent intent = new Intent(this, ActivityWriteTravelNotes.class);
				intent.putExtra("isUpdateDraft", true);
				intent.putExtra("id", id);
				startActivity(intent);
			} else {
				startActivity(ActivityWriteTravelNotes.class);
			}
			finish();
			break;
		case R.id.dialog_generic_btn_button2: // 弹出对话框点击取消
			dialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示选择的等级选项
	 * 
	 * @param v
	 *            布局
	 */
	public void setLatyoutVISIBLE(View v) {
		// The layout's first child must be an ImageView, otherwise the cast fails.
		LinearLayout layout = (LinearLayout) v;
		ImageView imageView = (ImageView) layout.getChildAt(0);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏保密等级选项
	 * 
	 * @param v
	 *            布局
	 */
	public void setLatyoutGONE(View v) {
		LinearLayout layout = (LinearLayout) v;
		ImageView imageView = (ImageView) layout.getChildAt(0);
		// INVISIBLE keeps the marker's space, so the option rows do not shift when the selection
		// changes.
		imageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 删除该游记
	 */
	public void deleteMyTravel() {
		// Nothing is sent unless Utils.checkIsLoading allows it; the loading dialog is dismissed
		// on both failure and success.
		if (Utils.checkIsLoading(mApplication, this)) {
			showLoadingDialog();
			AjaxParams params = new AjaxParams();
			params.put("f", "93");
			params.put("id", id);
			FinalHttp http = new FinalHttp();
			http.configTimeout(10000);
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
					params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dismissLoadingDialog();
				}

				@Override
				public void onSuccess(Object t) {
					dismissLoadingDialog();
					// A response containing "000" counts as success, and RESULT_OK tells the
					// caller the note was removed.
					if (t.toString().contains("000")) {
						showShortToast("游记删除成功");
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						showShortToast("游记删除失败");
					}
				}
			});
		}
	}

	/**
	 * 发布游记
	 */
	public void submit() {
		String title = travelName.getText().toString();
		String remark = travelRemark.getText().toString();
		if (title.isEmpty()) {
			showShortToast("请输入标题");
		} else {
			AjaxParams params = new AjaxParams();
			// A new note is posted with f=21 and the user's name; an edit is posted with f=75 and
			// the note id.
			if (isNewTravel) {
				params.put("f", "21");
				params.put("name", mApplication.user.getName());
			} else {
				params.put("f", "75");
				params.put("id", id);
			}
			params.put("phone", mApplication.user.getPhone());
			params.put("title", title);
			params.put("remark", remark);
			params.put("privacy", privacy);

			// The cover check comes after the parameters are built, so nothing is posted when a
			// new note lacks a cover.
			if ((imgPath == null || imgPath.length() == 0) && isNewTravel) {
				showShortToast("请设置封面图片");
			} else {
				// 图片
				if (imgPath != null && imgPath.length() > 0) {
					// The cropped cover file is attached under the MyFile's name; if the file is
					// missing, the post goes ahead without it.
					MyFile myFile = new MyFile("images", new File(imgPath)); // 游记封面
					try {
						params.put(myFile.getFileName(), myFile.getFile());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				showLoadingDialog();
				FinalHttp http = new FinalHttp();
				http.configTimeout(10000);
				http.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
						params, new AjaxCallBack<Object>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								dismissLoadingDialog();
								showShortToast("数据提交失败");
							}

							@Override
							public void onSuccess(Object t) {
								String json = t.toString();
								dismissLoadingDialog();
								String s = "创建";
								if (!isNewTravel) {
									s = "修改";
								}
								// As in deleteMyTravel, "000" in the response means success;
								// isRefresh is set so other screens can reload.
								if (json.contains("000")) {
									mApplication.isRefresh = true;
									showShortToast(s + "游记封面成功！");
									if (isNewTravel) {
										dialog = new MessageDialog(
												ACreateOrEditedTravel.this,
												"温馨提示", "游记创建成功，继续编辑游记？",
												"确定", "取消", true, true, false,
												ACreateOrEditedTravel.this);
										dialog.show();
									} else {
										finish();
									}
								} else {
									showShortToast(s + "游记失败！");
								}
							}
						});
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The imgBitmap branch runs only when pathList is empty or the camera was used, so a
		// pending album selection is sent to AImageCut before any cropped bitmap is handled.
		if (mApplication.pathList != null && !mApplication.pathList.isEmpty()
				&& !isCamera) {
			String files = mApplication.pathList.get(0);
			File file = new File(files);
			if (file.exists() && file.length() > 0) {
				Intent intent = new Intent(ACreateOrEditedTravel.this,
						AImageCut.class);
				startActivity(intent);
			}
		} else if (mApplication.imgBitmap != null) { // 剪切好的图片
			addIMG.setImageBitmap(mApplication.imgBitmap);
			// The cropped bitmap is written to storage, imgPath takes the path from
			// PictureUtil.save, and imgBitmap is cleared so the next resume does not save it
			// again.
			Constant.fileRealPath = PhotoUtils
					.savePhotoToSDCard(mApplication.imgBitmap);
			imgPath = PictureUtil.save();
			mApplication.imgBitmap = null;
		}
	}

	/**
	 * 相册选取图片对话框
	 */
	public void showAlbumDialog() {
		albumDialog = new AlertDialog.Builder(this).create();
		albumDialog.setCanceledOnTouchOutside(true);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_usericon,
				null);
		albumDialog.show();
		albumDialog.setContentView(v);
		albumDialog.getWindow().setGravity(Gravity.CENTER);
		TextView albumPic = (TextView) v.findViewById(R.id.album_pic); // 从相册中选择
		TextView cameraPic = (TextView) v.findViewById(R.id.camera_pic); // 拍照
		albumPic.setOnClickListener(new OnClickListener() { // 点击从相册中选择
			@Override
			public void onClick(View v) {
				Date date = new Date(System.currentTimeMillis());
				// dateTime is set before either choice so the camera file name is known before
				// getAvataFromCamera runs.
				dateTime = date.getTime() + "";
				albumDialog.dismiss();
				isCamera = false;
				// 从相册中选择图片
				Intent intent = new Intent(ACreateOrEditedTravel.this,
						ASelectImages.class);
				// The picker is limited to one image, which becomes pathList's first entry read in
				// onResume.
				intent.putExtra("maxSiz", 1);
				startActivity(intent);
			}
		});
		cameraPic.setOnClickListener(new OnClickListener() { // 点击拍照
					@Override
					public void onClick(View v) {
						Date date = new Date(System.currentTimeMillis());
						dateTime = date.getTime() + "";
						albumDialog.dismiss();
						isCamera = true;
						// 从相机中选择图片
						getAvataFromCamera();
					}
				});
	}

	/**
	 * 相机
	 */
	private void getAvataFromCamera() {
		// The path is the "icon" cache directory plus dateTime, and onActivityResult builds it
		// again the same way, so dateTime must not change in between.
		File f = new File(CacheUtils.getCacheDirectory(this, true, "icon")
				+ dateTime);
		// The file is replaced by a new empty one, so a non-zero length in onActivityResult shows
		// that the camera wrote a photo.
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
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 1 matches the only case handled in onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed captures are ignored, leaving the current cover unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String files = CacheUtils.getCacheDirectory(this, true, "icon")
						+ dateTime;
				File file = new File(files);
				if (file.exists() && file.length() > 0) {
					Uri uri = Uri.fromFile(file);
					Constant.fileRealPath = uri.getPath();
					// pathList is replaced with just the photo, so AImageCut sees a single path,
					// as after an album pick.
					mApplication.pathList = new ArrayList<>();
					mApplication.pathList.add(Constant.fileRealPath);
					Intent intent = new Intent(this, AImageCut.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the DATA column of the first row for the given content URI; the result is null for a
	 * null URI, a null cursor or an empty result.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		if (contentUri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(contentUri, proj, null,
					null, null);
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
}
