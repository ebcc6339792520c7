/*
 * Binds a list of Messages to chat rows whose layout holds a left half for messages from the other
 * side ("OPPOSITE") and a right half for the user's own ("ME"). getView picks the half, shows the
 * send status, and for type "4" hands the row to setAccessory, which uses the remark to show an
 * image, a video thumbnail, a voice clip or a map snapshot. Video thumbnails and map snapshots are
 * made asynchronously, and their file paths are stored so later binds can load from disk.
 * Thumbnail results find their ImageView through a tag that loadVideo sets. The resend button runs
 * send, which writes the message to the database, starts the message service through sends and
 * notifies the adapter.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.ImagePagerActivity;
import com.vellebex.chat.RecordSound;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.Messages;
import com.vellebex.entity.MyMessages;
import com.vellebex.entity.VideoEntity;
import com.vellebex.map.AUserLocationOnMap;
import com.vellebex.util.BitmapUtil;
import com.vellebex.util.Constant;
import com.vellebex.util.ImageMapUtils;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;
import com.vellebex.view.EmoticonsTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Each list position is one chat row inflated from item_my_chat; both halves exist in every row
 * and are shown or hidden per message.
 */
public class ChatAdapter extends BaseAdapter {

	protected BaseApplication mApplication;
	/**
	 * Starts as an empty list so getCount works with null input; a non-null list from the
	 * constructor replaces it by reference, so later changes to that list show up after
	 * notifyDataSetChanged.
	 */
	protected List<Messages> mDatas = new ArrayList<Messages>();
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Overwritten on every send call; it only holds the most recently resent message.
	 */
	protected Messages chatEntity;
	protected MyMessages myMessages;
	protected int x = 0;
	/**
	 * Network image addresses handed to the pager activity; an image's pager index is its index
	 * here plus the length of videos.
	 */
	protected String[] images;
	protected String[] videos;

	/**
	 * Creates a new FinalBitmap for this context on the shared application object, so every later
	 * fb.display call in the app uses this instance and its placeholder bitmap.
	 */
	public ChatAdapter(BaseApplication application, Context context,
			List<Messages> datas, String[] images, String[] videos) {
		mApplication = application;
		mContext = context;
		this.images = images;
		this.videos = videos;
		mInflater = LayoutInflater.from(context);
		mApplication.fb = FinalBitmap.create(context);
		Bitmap bitmap = PhotoUtil.getBitmap(context, R.drawable.scenic_pic_default);
		// The same default drawable is used while loading and on failure, so a broken avatar or
		// image looks like one still loading.
		mApplication.fb.configLoadfailImage(bitmap);
		mApplication.fb.configLoadingImage(bitmap);
		if (datas != null) {
			mDatas = datas;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				// Inflated with a null parent, so the root's layout params from the XML are not
				// applied.
				convertView = mInflater.inflate(R.layout.item_my_chat, null);
				holder = new ViewHolder();
				// 左边item
				holder.avatar1 = (CircularImage) convertView
						.findViewById(R.id.user_item_iv_avatar1);
				holder.name1 = (TextView) convertView.findViewById(R.id.uname1);
				holder.content1 = (EmoticonsTextView) convertView
						.findViewById(R.id.content1);
				holder.layout1 = (RelativeLayout) convertView
						.findViewById(R.id.layout1);
				// 右边item
				holder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.time_layout);
				holder.avatar2 = (CircularImage) convertView
						.findViewById(R.id.user_item_iv_avatar2);
				holder.name2 = (TextView) convertView.findViewById(R.id.uname2);
				holder.content2 = (EmoticonsTextView) convertView
						.findViewById(R.id.content2);
				holder.layout2 = (RelativeLayout) convertView
						.findViewById(R.id.layout2);
				holder.chat_imgMapMsg1 = (TextView) convertView.findViewById(R.id.chat_imgMapMsg1);
				holder.chat_imgMapMsg2 = (TextView) convertView.findViewById(R.id.chat_imgMapMsg2);
				holder.times = (TextView) convertView.findViewById(R.id.times);
				holder.warning = (ImageView) convertView.findViewById(R.id.warning);
				holder.chat_imgMap1 = (ImageView) convertView.findViewById(R.id.chat_imgMap1);
				holder.chat_imgMap2 = (ImageView) convertView.findViewById(R.id.chat_imgMap2);
				holder.chatImg1 = (ImageView) convertView
						.findViewById(R.id.chat_img1);
				holder.video_play1 = (ImageView) convertView
						.findViewById(R.id.video_play1);
				holder.video_play2 = (ImageView) convertView
						.findViewById(R.id.video_play2);
				holder.chat_audio1 = (ImageView) convertView
						.findViewById(R.id.chat_audio1);
				// 发送语音
				holder.chat_audio2 = (ImageView) convertView
						.findViewById(R.id.chat_audio2);
				holder.chatImg2 = (ImageView) convertView
						.findViewById(R.id.chat_img2);
				holder.bar = (ProgressBar) convertView
						.findViewById(R.id.progress);
				holder.againSend = (Button) convertView
						.findViewById(R.id.againSend);
				// 语音播放
				holder.voiceLayout2 = (RelativeLayout) convertView.findViewById(R.id.voiceLayout2);
				holder.chatAudioProgress2 = (ProgressBar) convertView.findViewById(R.id.chatAudioProgress2);
				holder.chatAudioDurationProgress2 = (ProgressBar) convertView.findViewById(R.id.chatAudioDurationProgress2);
				holder.chatAudioDuration2 = (TextView) convertView.findViewById(R.id.chatAudioDuration2);
				holder.voiceLayout1 = (RelativeLayout) convertView.findViewById(R.id.voiceLayout1);
				holder.chatAudioProgress1 = (ProgressBar) convertView.findViewById(R.id.chatAudioProgress1);
				holder.chatAudioDurationProgress1 = (ProgressBar) convertView.findViewById(R.id.chatAudioDurationProgress1);
				holder.chatAudioDuration1 = (TextView) convertView.findViewById(R.id.chatAudioDuration1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// getCount would be zero for an empty list, so this guard matters only if the list is
			// emptied between notify and bind.
			if (!mDatas.isEmpty()) {
				final Messages messages = mDatas.get(position);
				final String phone = messages.getPhone();
				// The other side's avatar comes from the phone number, while the user's own avatar
				// (icon1) comes from a fixed server prefix plus the stored avatar field.
				final String icon = Utils.getAvatar(phone);
				final String icon1 = "http://203.0.113.1:9000/driving/" + Utils.getStrings(messages.getAvatar());
				final String name = messages.getUname();
				final String state = messages.getState();
				// The listener captures this row's message, so a resend repeats its content,
				// phone, type, remark and key with a fresh timestamp.
				holder.againSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mApplication.networkCheck.getNetworkState()){
							send(ChatAdapter.this, messages.getContent(),
									messages.getPhone(), messages.getType(),
									messages.getRemark(), messages.getKey());
						}else{
							Utils.showShortToast(mContext, "当前网络异常，请检查网络后重新尝试");
						}
					}
				});
				// Only the exact sent-state literal hides the spinner, warning and resend button;
				// a null state counts as not yet sent.
				if (state != null && state.equals("已发送")) {
					holder.bar.setVisibility(View.GONE);
					holder.warning.setVisibility(View.GONE);
					holder.againSend.setVisibility(View.GONE);
				} else {
					// An unsent message older than 8000 ms is treated as failed. For example, a
					// message stamped 10 s ago gives 10000 > 8000, so the warning and resend
					// button show; at 3 s old the spinner shows. The switch appears only when the
					// row is bound again.
					long x = Long.valueOf(Utils.dateFormat(
							messages.getTimes()).getTime());
					if (System.currentTimeMillis() - x > 8000) {
						holder.warning.setVisibility(View.VISIBLE);
						holder.againSend.setVisibility(View.VISIBLE);
						holder.bar.setVisibility(View.GONE);
					} else {
						holder.bar.setVisibility(View.VISIBLE);
						holder.warning.setVisibility(View.GONE);
						holder.againSend.setVisibility(View.GONE);
					}
				}
				// 清除附件显示
				holder.chat_audio1.setVisibility(View.INVISIBLE);
				holder.chat_audio2.setVisibility(View.INVISIBLE);
				holder.chatImg1.setTag(null);
				holder.chatImg2.setTag(null);
				holder.video_play1.setVisibility(View.GONE);
				holder.video_play2.setVisibility(View.GONE);
				
				holder.voiceLayout1.setVisibility(View.GONE);
				holder.chatAudioDurationProgress1.setVisibility(View.GONE);
				holder.voiceLayout2.setVisibility(View.GONE);
				holder.chatAudioDurationProgress2.setVisibility(View.GONE);
				holder.chatAudioDuration2.setVisibility(View.GONE);

				String content = messages.getContent();
				String remark = messages.getRemark();
				String times = messages.getTimes();
				String type = messages.getType();
				holder.times.setText(times);
				// For any type other than "3", content containing "%%" is displayed as empty text;
				// for example, "123%%abc" shows nothing in the bubble.
				if (!type.equals("3")) {
					if (content.contains("%%")) {
						String[] card = content.split("%%");
						String scardNumber = card[0];
						String sname = card[1];
						content = "";
					}
				}
				// Only the last position makes the time layout visible and replaces the raw
				// timestamp with Utils.transitionDate.
				if (position == mDatas.size() - 1) {
					holder.timeLayout.setVisibility(View.VISIBLE);
					holder.times.setText(Utils.transitionDate(times));
				}

				// Hides every view in the left half first, so only what this message type needs is
				// turned back on.
				if (messages.getSender().equals("OPPOSITE")) {
					holder.layout1.setVisibility(View.VISIBLE);
					holder.layout2.setVisibility(View.GONE);
					holder.chatImg1.setVisibility(View.GONE);
					holder.content1.setVisibility(View.GONE);
					holder.video_play1.setVisibility(View.GONE);
					holder.chat_audio1.setVisibility(View.GONE);
					holder.voiceLayout1.setVisibility(View.GONE);
					holder.chatAudioDuration1.setVisibility(View.GONE);
					holder.chatAudioProgress1.setVisibility(View.GONE);
					holder.chat_imgMap1.setVisibility(View.GONE);
					holder.chat_imgMapMsg1.setVisibility(View.GONE);
					// Type "0" messages always show the fixed system avatar, whatever the sender's
					// phone.
					if(type.equals("0")){
						mApplication.fb.display(holder.avatar1, "http://203.0.113.1:9000/driving/files/admin/sys.jpg");
					}else{
						mApplication.fb.display(holder.avatar1, icon);
					}
					holder.name1.setText(name);
					if (type.equals("4")) {
						// The last argument false marks the row as not the user's own;
						// ImgOnClickListener uses it to decide the pager's isNetworrk extra.
						setAccessory(holder.chatImg1, holder.content1,
								holder.video_play1, holder.chat_audio1,holder.voiceLayout1,holder.chatAudioDuration1,
								holder.chatAudioProgress1,holder.chat_imgMap1,holder.chat_imgMapMsg1, convertView, remark, content, phone, name, false);
					} else {
						holder.content1.setVisibility(View.VISIBLE);
						holder.content1.setText(content);
					}
					// A new listener per bind, so a recycled avatar always opens the current row's
					// phone.
					holder.avatar1.setOnClickListener(new OnImgClickListner(messages.getPhone()));
				}

				if (messages.getSender().equals("ME")) {
					holder.layout1.setVisibility(View.GONE);
					holder.layout2.setVisibility(View.VISIBLE);
					holder.chatImg2.setVisibility(View.GONE);
					holder.content2.setVisibility(View.GONE);
					holder.video_play2.setVisibility(View.GONE);
					holder.chat_audio2.setVisibility(View.GONE);
					holder.voiceLayout2.setVisibility(View.GONE);
					holder.chatAudioDuration2.setVisibility(View.GONE);
					holder.chatAudioProgress2.setVisibility(View.GONE);
					holder.chat_imgMap2.setVisibility(View.GONE);
					holder.chat_imgMapMsg2.setVisibility(View.GONE);
					// Own rows show the server avatar (icon1) and not the phone-based one.
					mApplication.fb.display(holder.avatar2, icon1);
					holder.name2.setText(name);
					// Own attachments pass the logged-in user's phone, so clicking a map they sent
					// opens the map with the user's own phone and name.
					final String sPhone = mApplication.user.getPhone();
					
					if (type.equals("4")) {
						// Passing true here makes an image click add isNetworrk=false to the pager
						// intent.
						setAccessory(holder.chatImg2, holder.content2,
								holder.video_play2,holder.chat_audio2,holder.voiceLayout2,
								holder.chatAudioDuration2,holder.chatAudioProgress2,holder.chat_imgMap2,holder.chat_imgMapMsg2, convertView, remark, content, sPhone, name, true);
					} else {
						holder.content2.setVisibility(View.VISIBLE);
						holder.content2.setText(content);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Fields ending in 1 belong to the left (OPPOSITE) half and fields ending in 2 to the right
	 * (ME) half; chatImg, voiceLayout and chat_imgMap pairs follow the same split.
	 */
	class ViewHolder {
		private TextView name1, name2, times, chatAudioDuration1, chatAudioDuration2;
		private Button againSend;
		private EmoticonsTextView content1, content2;
		private CircularImage avatar1, avatar2;
		private ImageView warning, chatImg1, chatImg2, video_play1, video_play2, chat_audio1, chat_audio2, chat_imgMap1, chat_imgMap2;
		private ProgressBar bar, chatAudioProgress1, chatAudioProgress2, chatAudioDurationProgress1, chatAudioDurationProgress2;
		private RelativeLayout layout1, layout2, voiceLayout1, voiceLayout2;
		private TextView chat_imgMapMsg1, chat_imgMapMsg2;
		RelativeLayout timeLayout;
	}

	/**
	 * Opens the contact action only for phone values made entirely of digits.
	 */
	private class OnImgClickListner implements View.OnClickListener {
		String phone;

		public OnImgClickListner(String phone) {
			this.phone = phone;
		}

		@Override
		public void onClick(View v) {
			// Non-numeric identifiers and the number "10000" are ignored, so clicks on those
			// avatars do nothing.
			boolean isNum = phone.matches("[0-9]+");
			if (isNum) {
				if (!phone.equals("10000")) {
					new ServiceUtils(mContext, mApplication).post(phone, null, null, "friends");
				}
			}
		}
	}

	/**
	 * 显示视频第一帧图片，需要开启线程
	 */
	public void setImgOPPOSITE(final String path, final View view) {
		// The thumbnail cache key is the video path plus "IMG"; a stored value means a thumbnail
		// was already saved and can be loaded from disk.
		String misPath = Utils.getFilePath(mContext, path + "IMG");
		if (Utils.fomatString(misPath)) {
			// Looks the ImageView up by the tag loadVideo set on chatImg to this same path, so the
			// image lands in whichever view still carries that tag.
			ImageView imgView = (ImageView) view.findViewWithTag(path);
			ImageLoader.getInstance().displayImage("file://" + misPath, imgView);
			imgView.setVisibility(View.VISIBLE);
		} else {
			// Frame extraction runs in doInBackground and the UI update runs in onPostExecute on
			// the main thread; a null bitmap (including one after a caught exception) leaves the
			// view unchanged.
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bitmap = null;
					try {
						// Thumbnails are requested at 200 by 200 pixels.
						bitmap = Utils.createVideoThumbnail(path, 200, 200);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (result != null) {
						try {
							ImageView imgView = (ImageView) view.findViewWithTag(path);
							imgView.setVisibility(View.VISIBLE);
							if (imgView != null) {
								imgView.setImageBitmap(result);
								// The bitmap is written to storage and its path is stored under
								// path + "IMG", so the next bind of this video takes the cached
								// branch above.
								String savePath = BitmapUtil.savePhotoToSDCard(result);
								Utils.saveFiles(mContext, path + "IMG", savePath);
							}
						} catch (Exception e) {
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * 显示视频第一帧图片，需要开启线程
	 */
	public void setImgME(final String path, final View view) {
		// Same cache scheme as setImgOPPOSITE, used when loadVideo found the video as a local
		// file.
		String misPath = Utils.getFilePath(mContext, path + "IMG");
		if (Utils.fomatString(misPath)) {
			ImageView imgView = (ImageView) view.findViewWithTag(path);
			ImageLoader.getInstance().displayImage("file://" + misPath, imgView);
			imgView.setVisibility(View.VISIBLE);
		} else {
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bitmap = null;
					try {
						// Local files go through getVideoThumbnail with an extra argument 2, where
						// setImgOPPOSITE uses createVideoThumbnail.
						bitmap = Utils.getVideoThumbnail(path, 200, 200, 2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (result != null) {
						try {
							ImageView imgView = (ImageView) view.findViewWithTag(path);
							// By the time the task finishes, the row may have been recycled to a
							// different path, in which case no view matches and the result is only
							// cached.
							if (imgView != null) {
								imgView.setVisibility(View.VISIBLE);
								imgView.setImageBitmap(result);
								String savePath = BitmapUtil.savePhotoToSDCard(result);
								Utils.saveFiles(mContext, path + "IMG", savePath);
							}
						} catch (Exception e) {
						}
					}
				}
			}.execute();
		}

	}

	/**
	 * 聊天页面，附件处理
	 */
	public void setAccessory(ImageView chatImg, TextView chatContent,ImageView voidePlay,
			ImageView chatAudio,RelativeLayout voiceLayout,TextView chatAudioDuration,
			ProgressBar chatAudioProgress,ImageView chat_imgMap,TextView chat_imgMapMsg,
			View convertView, String remark, String content, String phone,
			String name,boolean isLocation) {
		// Defaults to an image bubble with the text hidden; the branches below switch to the view
		// each remark needs.
		chatImg.setVisibility(View.VISIBLE);
		chatContent.setVisibility(View.GONE);
		chatImg.setOnClickListener(new ImgOnClickListener(content,isLocation));
		// An empty remark or "1" means a plain image whose content is an address shown through
		// FinalBitmap; "2", "3" and "4" are handled below, and other values leave an empty image
		// view.
		if (Utils.fomatString(remark) && !remark.equals("1")) {
			if (Utils.fomatString(remark) && remark.equals("2")) {
				// 视频
				chatImg.setVisibility(View.GONE);
				voidePlay.setVisibility(View.VISIBLE);
				// Video content is split on commas: "a.mp4,b.mp4" calls loadVideo("b.mp4",
				// "a.mp4", ...), and content without a comma is used for both paths.
				String[] paths = content.split(",");
				if (paths != null && paths.length >= 2) {
					String np = paths[0];
					String vp = paths[1];
					loadVideo(vp, np, convertView, chatImg);
				} else {
					loadVideo(content, content, convertView, chatImg);
				}
			} else if (Utils.fomatString(remark)&& remark.equals("3")) {
				// 语音
				chatAudio.setVisibility(View.VISIBLE);
				chatImg.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.VISIBLE);
				// Voice content may be "duration,path"; for example, "5,/x.amr" shows 5' and plays
				// /x.amr, while content without a comma is used as the path with no duration
				// shown.
				String vp = content;
				if(content.contains(",")){
					String msg[] = content.split(",");
					if(msg!=null && msg.length >= 2){
						vp = msg[1];
						String size = msg[0];
						chatAudioDuration.setVisibility(View.VISIBLE);
						chatAudioDuration.setText(size+"'");
					}
				}
				new RecordSound(chatAudio, vp,chatAudioProgress);
			} else if(Utils.fomatString(remark)&&remark.equals("4")){
				// 定位
				chatImg.setVisibility(View.GONE);
				try {
					// Map parse errors are only printed, leaving the map view visible without an
					// image.
					showMap(content,chat_imgMap,chat_imgMapMsg,phone,name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			mApplication.fb.display(chatImg, content);
		}
	}

	/**
	 * Nothing happens unless both paths pass Utils.fomatString. If the file stored for vp exists
	 * on disk, the thumbnail is taken from it; otherwise it is built from np. The tag is set
	 * before each call because both loaders find the view by that tag.
	 */
	public void loadVideo(final String vp, final String np, final View convertView, final ImageView chatImg) {
		if (Utils.fomatString(vp) && Utils.fomatString(np)) {
			String misPath = Utils.getFilePath(mContext, vp);
			if (misPath != null) {
				File file = new File(misPath);
				if (!file.exists()) {
					String path = np;
					chatImg.setTag(path);
					setImgOPPOSITE(path, convertView);
				} else {
					chatImg.setTag(misPath);
					setImgME(misPath, convertView);
				}
			} else {
				String path = np;
				chatImg.setTag(path);
				setImgOPPOSITE(path, convertView);
			}
		}
	}

	/**
	 * Calls the page's JavaScript function ht with the URI 200 ms later on the Handler of the
	 * constructing thread.
	 */
	public class ChangeImg {
		public ChangeImg(final WebView webView, final String uri) {
			// 转义后再拼入 JavaScript 字符串
			final String safeUri = uri == null ? null
					: uri.replace("\\", "\\\\").replace("'", "\\'");
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:ht('" + safeUri + "')");
				}
			}, 200);

		}
	}

	/**
	 * Shows the map image view, but fills it only when the content contains the fixed marker text.
	 */
	public void showMap(final String content,ImageView img,TextView text,String phone,String name)
			throws Exception {
		img.setVisibility(View.VISIBLE);
		if (Utils.fomatString(content) && content.contains("map/85$#258^&$5*(!=-2")) {
			String misPath = Utils.getFilePath(mContext, content);
			// Comma fields are read as index 1 longitude, index 2 latitude and optional index 3
			// caption; for example, "marker,116.4,39.9,hi" gives lng 116.4, lat 39.9 and caption
			// hi.
			String msg[] = content.split(",");
			double lat=0,lng = 0;
			if(msg!=null && msg.length >= 2){
				lat = Double.parseDouble(msg[2]);
				lng = Double.parseDouble(msg[1]);
			}
			// A snapshot already on disk is loaded directly; otherwise ImageMapUtils fetches one,
			// and MapLoadListener displays and records it.
			if (misPath != null) {
				ImageLoader.getInstance().displayImage("file://"+misPath, img);
			}else{
				ImageMapUtils iMapUtils = ImageMapUtils.create(mContext);
				iMapUtils.display(lng,lat);
				iMapUtils.setOnMapDownloadStateListener(new MapLoadListener(content,img));
			}
			
			// The click listener gets the parsed coordinates, or 0,0 if parsing found fewer
			// fields.
			img.setOnClickListener(new onMapClickListener(lat,lng,phone,name));
			
			if(msg!=null && msg.length >= 4){
				// Sets the caption background alpha to 120 of 255, about 47 percent opaque.
				text.getBackground().setAlpha(120);
				String message = msg[3];
				text.setVisibility(View.VISIBLE);
				text.setText(message);
			}
			
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so ids are not stable across data changes.
		return position;
	}

	/**
	 * Receives the result of a map snapshot download and applies it through a Handler.
	 */
	class MapLoadListener implements ImageMapUtils.OnMapDownloadStateListener{
		
		ImageView view;
		String content;
		public MapLoadListener(String content,ImageView view){
			this.view = view;
			this.content = content;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(String path) {
			// The result goes through mHandler, which is created with the thread that built this
			// listener; listeners are built during getView, so handleMessage runs on the main
			// thread.
			Message msg = mHandler.obtainMessage();
			msg.what =1;
			msg.obj = path;
			msg.sendToTarget();
		}
		Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String path = msg.obj.toString();
				if(Utils.fomatString(path)){
					ImageLoader.getInstance().displayImage("file://"+path, view);
					// Records the message content as the file name and the downloaded path, so the
					// snapshot is stored against the content key that showMap looks up.
					VideoEntity ve = new VideoEntity();
					ve.setFileName(content);
					ve.setFilePath(path);
					try {
						DatabaseOperation.getDatabase(mContext).saveDatas(ve);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}; 
	}
	
	/**
	 * Opens the pager at this message's index in the combined list of videos followed by images.
	 */
	class ImgOnClickListener implements View.OnClickListener{
		String content;
		boolean isLocation;
		public ImgOnClickListener(String content,boolean isLocation){
			this.content = content;
			this.isLocation = isLocation;
		}
		@Override
		public void onClick(View v) {
			int videoSize=0;
			if(videos != null){
				videoSize = videos.length;
			}
			// Videos take indices 0 to length-1 and images are offset by videoSize; with 2 videos,
			// content equal to images[1] gives position 3. The last match wins, an image match
			// overrides a video match, and no match gives 0.
			int position = 0;//返回视频还是图片
			if(videos != null && videos.length > 0){
				for (int i = 0; i < videos.length; i++) {
					if(videos[i].equals(content)){
						position=i;
					}
				}
			}
			if(images != null && images.length > 0){
				for (int i = 0; i < images.length; i++) {
					if(images[i].equals(content)){
						position=i+videoSize;
					}
				}
			}
			Intent intent = new Intent(mContext, ImagePagerActivity.class);
			intent.putExtra("universalimageloader.IMAGES", images);
			intent.putExtra("universalimageloader.VIDEOS", videos);
			// Set only for the user's own messages (isLocation true).
			if(isLocation){
				intent.putExtra("isNetworrk", false);
			}
			intent.putExtra("universalimageloader.IMAGE_POSITION",
					position);
			mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * Opens AUserLocationOnMap for one location, with the sender's phone and name and isOnce set
	 * to true.
	 */
	class onMapClickListener implements View.OnClickListener{

		double lat;
		double lng;
		String phone;
		String name;
		public onMapClickListener(double lat,double lng,String phone,String name){
			this.lat=lat;
			this.lng=lng;
			this.phone=phone;
			this.name = name;
		}
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(mContext, AUserLocationOnMap.class);
			i.putExtra("phone", phone);
			i.putExtra("name", name);
			i.putExtra("lat",lat);
			i.putExtra("lng",lng);
			i.putExtra("isOnce", true);
			mContext.startActivity(i);
		}
		
	}
	
	public void send(BaseAdapter adapter, String content, String phone,
			String type, String remark, String key) {
		// Without a logged-in user only a toast is shown and nothing is saved or sent.
		if (mApplication.user == null) {
			Utils.showShortToast(mContext, "您还未登录");
		} else {
			try {
				String userName = mApplication.user.getName();
				mApplication.user.getPhone();
				String myicon = Constant.getShortAvatar(mApplication);
				String times = Utils.dateFormat(new Date(),
						"yyyy-MM-dd HH:mm:ss");
				// The resent message is written to the database but not added to mDatas; the
				// adapter is only notified.
				chatEntity = new Messages();
				chatEntity.setContent(content);
				chatEntity.setUname(userName);
				chatEntity.setTimes(times);
				chatEntity.setAvatar(myicon);
				chatEntity.setType(type);
				chatEntity.setPhone(phone);
				chatEntity.setSender("ME");
				chatEntity.setKey(key);
				chatEntity.setRemark(remark);
				// A failed database write is ignored, so sending still goes ahead.
				try {
					DatabaseOperation.getDatabase(mContext).saveDatas(chatEntity);
				} catch (Exception e) {
				}

				myMessages = new MyMessages();
				myMessages.setContent(content);
				myMessages.setUname(userName);
				myMessages.setTimes(times);
				myMessages.setAvatar(myicon);
				// Attachment messages (type "4") are stored in the chat list as type "2" with the
				// attachment state label.
				myMessages.setType(type.equals("4") ? "2" : type);
				myMessages.setPhone(phone);
				if (type.equals("4")) {
					myMessages.setState("附件");
				}
				// The service is started before the chat list record is written, so an exception
				// in saveChatDatas does not stop the send; it only skips notifyDataSetChanged.
				sends(content,phone,key);
				DatabaseOperation.getDatabase(mContext).saveChatDatas(phone,type,myMessages);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends one message through MsgReceiverService: the phone, text and key go in a Bundle under
	 * "msg", with operation 0 and images set to "0".
	 */
	public void sends(String msg, String phone, String key) {
		Intent intent = new Intent(
				"com.vellebex.fragment.service.MsgReceiverService");
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putString("msg", msg);
		bundle.putString("images", "0");
		bundle.putString("key", key);
		intent.putExtra("operation", 0);
		intent.putExtra("msg", bundle);
		// setPackage limits the action-only intent to this app; Android requires service intents
		// to be explicit since API 21.
		intent.setPackage(mContext.getPackageName());
		mContext.startService(intent);
	}
}
