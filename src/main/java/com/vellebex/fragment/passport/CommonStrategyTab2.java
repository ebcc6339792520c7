/*
 * Lists travels saved only on the device as drafts, lets the user open, delete or publish each
 * one, and returns the list's view through getView. getDatas reads the Travel rows into the shared
 * datas list that the adapter displays, and pull-to-refresh and deletes run it again. Publishing
 * starts in the adapter's release callback, which loads that travel's detail rows into the
 * travelDetails field. release then checks the network, and uploadTravel either posts the travel
 * itself first through submit or goes straight to PostScenicDatas. PostScenicDatas uploads one
 * detail row per request, using the index field and starting the next request from each success
 * callback.
 */
package com.vellebex.fragment.passport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.activity.ACreateOrEditedTravel;
import com.vellebex.activity.ATravelNotesDetails;
import com.vellebex.adapter.ATravelNotesAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.Travel;
import com.vellebex.entity.TravelDetails;
import com.vellebex.entity.TravelNotesDetailsEntity;
import com.vellebex.entity.TravelNotesDetailsItemContentEntity;
import com.vellebex.entity.TravelNotesDetailsItemEntity;
import com.vellebex.entity.TravelNotesEntity;
import com.vellebex.util.NetworkTypeUtils;
import com.vellebex.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonStrategyTab2 implements SwipeRefreshLayout.OnRefreshListener {

	private Button createTravel;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private ATravelNotesAdapter adapter;
	/**
	 * The adapter holds this same list instance, so getDatas clears and refills it in place and
	 * then notifies the adapter; assigning a new list here would leave the adapter showing the old
	 * one.
	 */
	public List<Entity> datas = new ArrayList<Entity>();

	private BaseApplication mApplication;
	private Activity mActivity;
	private Context mContext;

	private View mView;

	/**
	 * Order matters: initEvents registers listeners on the views and the adapter that initViews
	 * creates, and getDatas needs the adapter and the createTravel button to exist already.
	 */
	public CommonStrategyTab2(BaseApplication mApplication,
			Activity mActivity, Context mContext) {
		super();
		this.mApplication = mApplication;
		this.mActivity = mActivity;
		this.mContext = mContext;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.common_listview_no_line, null);
		initViews();
		initEvents();
		getDatas();
	}

	public void initViews() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView
				.findViewById(R.id.refresh_container);
		createTravel = (Button) mView.findViewById(R.id.createTravel);
		// The prompt button starts out visible; getDatas hides it once at least one stored travel
		// is found.
		createTravel.setVisibility(View.VISIBLE);
		createTravel.setText("亲，你没有未发布\n的游记了，创建一个吧。");
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) mView.findViewById(R.id.mListView);
		adapter = new ATravelNotesAdapter(mApplication, mContext, datas);
		mListView.setAdapter(adapter);
	}

	public void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The cast is valid because getDatas only ever adds TravelNotesEntity objects to
				// datas.
				if (datas != null && !datas.isEmpty()) {
					TravelNotesEntity tEntity = (TravelNotesEntity) datas
							.get(position);
					String privacy = tEntity.getPrivacy();
					seeDetails(tEntity.getId(), privacy);
				}
			}
		});

		adapter.setOnReleaseTravel(new ATravelNotesAdapter.onReleaseTravel() {

			@Override
			public void releaseTravel(String id) {
				// This assigns the field, not a local, because PostScenicDatas later walks this
				// list by index; rows come back ordered by Ttime. The list must be loaded here
				// before release starts the upload.
				travelDetails = DatabaseOperation.getDatabase(mContext)
						.findAllByWhereTravelDetails("Ttid=" + quote(id),
								"Ttime");
				List<Travel> travel = DatabaseOperation.getDatabase(mContext)
						.findAllByWhereTravel("sid=" + quote(id));
				if (travel != null && !travel.isEmpty()) {
					release(travel);
				}
			}
		});
		adapter.setonDeteleTravel(new ATravelNotesAdapter.onDeteleTravel() {

			@Override
			public void deteleTravel(final String id) {
				new AlertDialog.Builder(mContext)
						.setTitle("删除全部")
						.setPositiveButton("删除",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										// Deletes the travel row and every detail row whose Ttid
										// matches it, then rebuilds the list from the database.
										DatabaseOperation.getDatabase(mContext)
												.deteleTravel("sid=" + quote(id));
										DatabaseOperation.getDatabase(mContext)
												.deteleTravelDetails("Ttid=" + quote(id));
										getDatas();
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.cancel();
									}
								}).create().show();
			}
		});

		createTravel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The new-travel flag travels inside a nested Bundle under the "bundle" extra, not
				// as a top-level extra.
				bundle.putBoolean("isNewTravel", true);
				Intent intent = new Intent(mContext, ACreateOrEditedTravel.class);
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});
	}

	public View getView() {
		return mView;

	}

	/**
	 * Builds a double-quoted SQL-style literal and doubles any embedded quote, e.g. ab"c becomes
	 * "ab""c". String.valueOf turns a null argument into the text null.
	 */
	private static String quote(String value) {
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Written by the release callback and read by PostScenicDatas; seeDetails uses its own local
	 * list of the same name and never touches this field.
	 */
	List<TravelDetails> travelDetails;

	/**
	 * When IsUploading is 1, the trip already exists on the server and only its details remain, so
	 * submit is skipped. In both cases index is reset to 0; otherwise the trip is created first.
	 */
	public void uploadTravel(List<Travel> travel) {
		// Only the first matching row is used; the release callback calls release only after
		// checking that the list is non-empty.
		Travel t = travel.get(0);
		if (t.getIsUploading() == 1) {
			index = 0;
			try {
				PostScenicDatas(t.getSid());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			index = 0;
			submit(t.getSid(), t.getName(), t.getPreface(), t.getPrivacy(),
					t.getCover());
		}

	}

	/**
	 * Branches on the value that getNetWorkType returns. On 0, a dialog offers the system settings
	 * and no upload starts. On 4, the upload starts at once. On any other value, a dialog offers
	 * settings or a second button that calls uploadTravel.
	 */
	public void release(final List<Travel> travel) {
		NetworkTypeUtils networkTypeUtils = new NetworkTypeUtils();
		int networkType = networkTypeUtils.getNetWorkType(mContext);
		if (networkType == 0) {
			BaseDialog dialog = BaseDialog.getDialog(mContext, "温馨提示",
					"当前无可用网络，是否打开网络？");
			dialog.setButton1("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Devices above API level 13 open the general settings screen, and older ones
					// open the wireless settings screen.
					if (Build.VERSION.SDK_INT > 13) {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_SETTINGS);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						mContext.startActivity(intent);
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
		} else if (networkType == 4) {
			uploadTravel(travel);
		} else if (networkType != 4) {
			BaseDialog dialog = BaseDialog.getDialog(mContext, "温馨提示",
					"当前网络状态为手机流量，是否打开wifi?");
			dialog.setButton1("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (Build.VERSION.SDK_INT > 13) {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_SETTINGS);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						mContext.startActivity(intent);
					}
				}
			});
			dialog.setButton2("继续发布", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					uploadTravel(travel);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Clears the list and shows the refresh spinner before the read, with swipe disabled so a
	 * second refresh can't start. The read is synchronous, and exceptions are caught, so the
	 * spinner is always turned off at the end.
	 */
	public void getDatas() {
		datas.clear();
		adapter.notifyDataSetChanged();
		mSwipeRefreshLayout.setEnabled(false);
		mSwipeRefreshLayout.setRefreshing(true);
		List<Travel> list = null;
		try {
			list = DatabaseOperation.getDatabase(mContext)
					.findAll();
			if (list != null && !list.isEmpty()) {
				TravelNotesEntity entity;
				Travel travel;
				for (int i = 0; i < list.size(); i++) {
					travel = list.get(i);
					// Each draft is shown with placeholder "0" counters, the current user's phone,
					// its cover as a single-image array, and true as the last argument.
					entity = new TravelNotesEntity("0", "0", travel.getSid(),
							"0", "0", mApplication.user.getPhone(),
							new String[] { travel.getCover() }, "",
							travel.getPreface(), travel.getTime(),
							travel.getName(), travel.getPrivacy(), true);
					datas.add(entity);
				}
				adapter.notifyDataSetChanged();
				createTravel.setVisibility(View.GONE);
			} else {
				createTravel.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSwipeRefreshLayout.setEnabled(true);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Rebuilds the full notes structure from local rows and opens ATravelNotesDetails as a draft.
	 * If no Travel row matches tid, nothing is shown.
	 */
	public void seeDetails(String tid, String privacy) {
		List<TravelDetails> travelDetails = DatabaseOperation.getDatabase(mContext)
				.findAllByWhereTravelDetails("Ttid=" + quote(tid), "Ttime");
		List<Travel> travel = DatabaseOperation.getDatabase(mContext)
				.findAllByWhereTravel("sid=" + quote(tid));
		List<Entity> content = new ArrayList<Entity>();
		List<Entity> blogs = new ArrayList<Entity>();
		if (travel != null && !travel.isEmpty()) {
			for (int i = 0; i < travelDetails.size(); i++) {
				TravelDetails trave = travelDetails.get(i);
				String ads = trave.getTads();
				String comment = "0";
				String sid = trave.getTsid();
				String type = "null";
				String sname = trave.getTsname();
				String id = trave.getTid();
				String video = trave.getVideo();
				String detail = trave.getTtxt();
				String img = trave.getTpath();
				String[] imgs = null;
				if (!img.equals("null") && img.length() > 0) {
					if (img.contains(";")) {
						imgs = img.split(";");
					} else {
						imgs = new String[] { img };
					}
					if (imgs != null) {
						for (int j = 0; j < imgs.length; j++) {
							imgs[j] = "file://" + imgs[j];
						}
					}
				}
				String[] videos = null;
				if (video != null && !video.equals("null")) {
					if (video.contains(";")) {
						videos = video.split(";");
					} else {
						videos = new String[] { video };
					}
				}
				String like = "0";
				String time = trave.getTtime();
				try {
					// If formatting fails, the raw Ttime stays as the group key.
					time = Utils.getTime(time);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Groups consecutive details into blocks by formatted time. With times A, A, B,
				// the third row differs from A, so block (A, [1, 2]) is added, content restarts as
				// [3], and the last row adds block (B, [3]). A block is dropped if its first time
				// contains the new time.
				if (!content.isEmpty()) {
					String times1 = ((TravelNotesDetailsItemContentEntity) content
							.get(content.size() - 1)).getTimes();
					try {
						times1 = Utils.getTime(times1);
					} catch (Exception e) {
					}
					if (!times1.equals(time)) {
						String firstTime = ((TravelNotesDetailsItemContentEntity) content
								.get(0)).getTimes();
						try {
							firstTime = Utils.getTime(firstTime);
						} catch (Exception e) {
						}
						if (!firstTime.contains(time)) {
							TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(
									ads, firstTime, content);
							blogs.add(itemEntity);
						}
						content = new ArrayList<Entity>();
					}
				}

				TravelNotesDetailsItemContentEntity contentEntity = new TravelNotesDetailsItemContentEntity(
						"" + (i + 1), tid, ads, comment, id, detail, imgs,
						videos, like, time, sid, sname, type, null);
				content.add(contentEntity);
				// The final row always closes the current block, because nothing after the loop
				// flushes content.
				if (i == travelDetails.size() - 1) {
					TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(
							ads, time, content);
					blogs.add(itemEntity);
				}

			}

			Travel t = travel.get(0);
			TravelNotesDetailsEntity detailsEntity = new TravelNotesDetailsEntity(
					tid, "0", "0", mApplication.user.getName(), "0",
					t.getCover(), t.getPreface(), t.getName(), t.getTime(),
					"0", mApplication.user.getPhone(), "", blogs);
			Utils.dismissLoadingDialog();
			Bundle bundle = new Bundle();
			bundle.putSerializable("content", detailsEntity);
			Intent intent = new Intent(mContext, ATravelNotesDetails.class);
			// These extras tell the details screen that the data is local and is a draft, and they
			// pass the privacy value from the list row.
			intent.putExtra("isNetworrk", false);
			intent.putExtra("bundle", bundle);
			intent.putExtra("privacy", privacy);
			intent.putExtra("isDraft", true);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		getDatas();
	}

	/**
	 * Posts the travel itself, with the user's name and phone, title, remark, privacy and, if
	 * present, the cover image. A missing cover file is logged and the request is sent without it.
	 * Failure is ignored, so nothing further happens.
	 */
	public void submit(final String sid, final String title,
			final String remark, final String privacy, String imgPath) {
		AjaxParams params = new AjaxParams();
		params.put("f", "21");
		params.put("name", mApplication.user.getName());
		params.put("phone", mApplication.user.getPhone());
		params.put("title", title);
		params.put("remark", remark);
		params.put("privacy", privacy);
		if (imgPath != null && imgPath.length() > 0) {
			MyFile myFile;
			myFile = new MyFile("images", new File(imgPath));
			try {
				params.put(myFile.getFileName(), myFile.getFile());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		FinalHttp http = new FinalHttp();
		http.configTimeout(10 * 1000);
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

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
					// A result containing "000" carries a server id. The local detail rows and the
					// travel row are re-keyed from the local sid to that id, and IsUploading 1
					// makes a later publish skip this request. A result containing "999" continues
					// with the local sid, and any other result stops here.
					if (result.contains("000")) {
						String id = object.getString("id");
						Travel travel = new Travel();
						travel.setSid(id);
						travel.setIsUploading(1);

						TravelDetails travelDetails = new TravelDetails();
						travelDetails.setTtid(id);
						try {
							DatabaseOperation.getDatabase(mContext)
									.update(travelDetails,
											"Ttid=" + quote(sid));
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						try {
							DatabaseOperation.getDatabase(mContext)
									.update(travel,
											"sid=" + quote(sid));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							// The in-memory travelDetails rows still hold the old Ttid, but
							// PostScenicDatas sends id as tid, so the server gets the new key.
							PostScenicDatas(id);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (result.contains("999")) {
						try {
							PostScenicDatas(sid);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Position in travelDetails of the next detail to send; uploadTravel resets it, and it
	 * advances on each skip or successful upload.
	 */
	private int index = 0;

	/**
	 * Uploads details one at a time, and each success callback starts the next request, so only
	 * one request is in flight. With three rows where the second has IsUploading 1, the steps are:
	 * send 0, index 1, skip, index 2, send 2, index 3. At index 3 the travel row is deleted and
	 * the toast reports 3, skipped rows included.
	 */
	public void PostScenicDatas(final String id) throws Exception {
		if (travelDetails != null) {
			// Uploaded detail rows have already been deleted one by one, so only the travel row is
			// left to remove here.
			if ((index == travelDetails.size() && index != 0)) {
				DatabaseOperation.getDatabase(mContext)
						.deteleTravel("sid=" + quote(id));
				getDatas();
				Utils.showShortToast(mContext, "成功上传" + index + "篇游记。");
			} else if (index == 0 && travelDetails.isEmpty()) {
				new AlertDialog.Builder(mContext)
						.setTitle("是否删除")
						.setMessage("当前行程没有游记，是否删除当前行程？")
						.setPositiveButton("删除",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										DatabaseOperation.getDatabase(mContext)
												.deteleTravel("sid=" + quote(id));
										DatabaseOperation.getDatabase(mContext)
												.deteleTravelDetails("Ttid=" + quote(id));
										getDatas();
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create().show();
			} else {
				final TravelDetails details = travelDetails.get(index);
				// Rows already marked as uploaded are skipped by recursing at once without a
				// request.
				if (details.getIsUploading() == 1) {
					index++;
					PostScenicDatas(id);
				} else {
					String vide = details.getVideo();
					String img = details.getTpath();
					String[] imgs = null;
					if (img != null && img.length() > 0
							&& !img.equals("null")) {
						if (img.contains(";")) {
							imgs = img.split(";");
						} else {
							imgs = new String[] { img };
						}
					}
					List<MyFile> fileList = new ArrayList<MyFile>();
					if (imgs != null) {
						for (int i = 0; i < imgs.length; i++) {
							// Each image goes into its own multipart part, named img0, img1, and
							// so on in path order.
							fileList.add(new MyFile("img" + i, new File(
									imgs[i])));
						}
					}
					// The video file is attached only when Utils.fomatString accepts the stored
					// value.
					if (Utils.fomatString(vide)) {
						fileList.add(new MyFile("video", new File(vide)));
					}

					String phone = mApplication.user.getPhone();
					AjaxParams params = new AjaxParams();
					params.put("f", "15");
					params.put("tid", id);
					params.put("sid", details.getTsid());
					params.put("type", "");
					params.put("address", details.getTads());
					params.put("time", Utils.getTime1(details.getTtime()));
					params.put("name", mApplication.user.getName());
					params.put("scenery", details.getTsname());
					params.put("phone", phone);
					params.put("txt", details.getTtxt());
					for (MyFile myFile : fileList) {
						try {
							params.put(myFile.getFileName(), myFile.getFile());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					Utils.showLoadingDialog(mContext);

					FinalHttp fh = new FinalHttp();
					fh.configTimeout(30 * 1000);
					// 发送post请求
					fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// On failure index stays put and the chain stops. A new publish
							// reloads travelDetails, whose uploaded rows are already deleted, and
							// starts again from 0.
							super.onFailure(t, errorNo, strMsg);
							Utils.dismissLoadingDialog();
							Utils.showShortToast(mContext, "游记上传失败");
						}

						@Override
						public void onSuccess(Object o) {
							Utils.dismissLoadingDialog();
							String json = o.toString();
							System.out.println(json);
							// Only a response containing "000000" counts as success. That row is
							// then deleted by Tid before the next one is sent; any other response
							// ends the chain silently after the loading dialog closes.
							if (json.contains("000000")) {
								index++;
								String Tid = details.getTid();
								DatabaseOperation.getDatabase(mContext)
										.deteleTravelDetails(
												"Tid=" + quote(Tid));
								try {
									PostScenicDatas(id);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		}
	}

}
