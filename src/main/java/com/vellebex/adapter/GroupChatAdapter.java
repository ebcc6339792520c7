/*
 * Binds a list of group chat messages to list rows: messages from others are drawn on the left and
 * the user's own on the right. Each message is shown as text, picture, video thumbnail, voice clip
 * or map snapshot, chosen by its type and remark. getView resets a recycled row, picks the side
 * from the sender, then hands media to helpers. setImgME and setImgOPPOSITE build or reuse cached
 * video thumbnails off the UI thread, showMap shows a cached or freshly fetched map image, and
 * RecordSound is given the voice views. The resend button calls send, which stores the message,
 * updates the group's MyMessages record and calls sends to pass the text to a background service.
 * The image and video arrays, group id, group name and phone list from the constructor are shared
 * by all of these paths.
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
import com.vellebex.entity.GroupMessages;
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

public class GroupChatAdapter extends BaseAdapter {
    protected Context mContext;
    protected MyMessages myMessages;
    protected LayoutInflater mInflater;
    /**
     * Starts as an empty list so getCount works before any data arrives. The constructor replaces
     * it with the caller's list object itself, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    protected List<GroupMessages> mDatas = new ArrayList<GroupMessages>();
    protected BaseApplication mApplication;
    protected GroupMessages chatEntity;
    /**
     * Paths of the conversation's pictures and videos. ImgOnClickListener searches them to work
     * out the pager start index and passes both arrays on to ImagePagerActivity.
     */
    protected String[] images;
    protected String[] videos;
    /**
     * Group id, group name and phone list. sends forwards all three to the message service, and
     * send uses the group id to find the group's MyMessages record.
     */
    protected String flockID;
    protected String flockName;
    protected String phones;
    protected int x = 0;

    /**
     * Replaces the application-wide FinalBitmap with one created for this context. It sets the
     * default scenic picture as both the loading and the failure image, so every avatar and
     * picture shown through mApplication.fb shows it until its own image loads or fails.
     */
    public GroupChatAdapter(BaseApplication app, Context context, List<GroupMessages> datas, String images[], String videos[], String phones, String flockID, String flockName) {
        this.mApplication = app;
        this.mContext = context;
        this.phones = phones;
        this.flockID = flockID;
        this.flockName = flockName;
        this.images = images;
        this.videos = videos;
        mInflater = LayoutInflater.from(context);
        app.fb = FinalBitmap.create(context);
        Bitmap bitmap = PhotoUtil.getBitmap(context, R.drawable.scenic_pic_default);
        app.fb.configLoadfailImage(bitmap);
        app.fb.configLoadingImage(bitmap);
        // A null list leaves the empty list from the field initializer in place, so getCount
        // returns 0 instead of failing.
        if (datas != null) {
            this.mDatas = datas;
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
        // The row id is just the position, so a message's id shifts when rows are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            // Holder pattern: a new row is inflated and its views are looked up once, then stored
            // as the tag so that recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_my_chat, null);
                holder = new ViewHolder();
                holder.avatar1 = (CircularImage) convertView.findViewById(R.id.user_item_iv_avatar1);
                holder.name1 = (TextView) convertView.findViewById(R.id.uname1);
                holder.content1 = (EmoticonsTextView) convertView.findViewById(R.id.content1);
                holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
                holder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.time_layout);
                holder.avatar2 = (CircularImage) convertView.findViewById(R.id.user_item_iv_avatar2);
                holder.chat_imgMap1 = (ImageView) convertView.findViewById(R.id.chat_imgMap1);
                holder.chat_imgMap2 = (ImageView) convertView.findViewById(R.id.chat_imgMap2);
                holder.chat_imgMapMsg1 = (TextView) convertView.findViewById(R.id.chat_imgMapMsg1);
                holder.chat_imgMapMsg2 = (TextView) convertView.findViewById(R.id.chat_imgMapMsg2);
                holder.name2 = (TextView) convertView.findViewById(R.id.uname2);
                holder.content2 = (EmoticonsTextView) convertView.findViewById(R.id.content2);
                holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
                holder.times = (TextView) convertView.findViewById(R.id.times);
                holder.warning = (ImageView) convertView.findViewById(R.id.warning);
                holder.chatImg1 = (ImageView) convertView.findViewById(R.id.chat_img1);
                holder.video_play1 = (ImageView) convertView.findViewById(R.id.video_play1);
                holder.video_play2 = (ImageView) convertView.findViewById(R.id.video_play2);
                holder.chat_audio1 = (ImageView) convertView.findViewById(R.id.chat_audio1);
                holder.chat_audio2 = (ImageView) convertView.findViewById(R.id.chat_audio2);
                holder.chatImg2 = (ImageView) convertView.findViewById(R.id.chat_img2);
                holder.bar = (ProgressBar) convertView.findViewById(R.id.progress);
                holder.againSend = (Button) convertView.findViewById(R.id.againSend);
                holder.voiceLayout2 = (RelativeLayout) convertView
                        .findViewById(R.id.voiceLayout2);
                holder.chatAudioProgress2 = (ProgressBar) convertView
                        .findViewById(R.id.chatAudioProgress2);
                holder.chatAudioDurationProgress2 = (ProgressBar) convertView
                        .findViewById(R.id.chatAudioDurationProgress2);
                holder.chatAudioDuration2 = (TextView) convertView
                        .findViewById(R.id.chatAudioDuration2);
                holder.voiceLayout1 = (RelativeLayout) convertView
                        .findViewById(R.id.voiceLayout1);
                holder.chatAudioProgress1 = (ProgressBar) convertView
                        .findViewById(R.id.chatAudioProgress1);
                holder.chatAudioDurationProgress1 = (ProgressBar) convertView
                        .findViewById(R.id.chatAudioDurationProgress1);
                holder.chatAudioDuration1 = (TextView) convertView
                        .findViewById(R.id.chatAudioDuration1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Per-row state is reset here before anything is set, because a recycled row still
            // carries the visibility, tags and listeners of the message it showed before.
            if (!mDatas.isEmpty()) {
                holder.video_play1.setVisibility(View.GONE);
                holder.video_play2.setVisibility(View.GONE);
                final GroupMessages messages = mDatas.get(position);
                String phone = messages.getPhone();
                String icon = Utils.getAvatar(phone);
                String icon1 = "http://203.0.113.10:9000/driving/" + Utils.getStrings(messages.getAvatar());
                final String name = messages.getUname();
                String state = messages.getState();
                // The listener is rebound on every call so it resends the message currently in
                // this row. Without network it only shows a toast asking the user to check the
                // network and retry.
                holder.againSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mApplication.networkCheck.getNetworkState()) {
                            send(GroupChatAdapter.this, messages.getContent(), messages.getGroupId(),
                                    messages.getType(), messages.getKey(), messages);
                        } else {
                            Utils.showShortToast(mContext, "当前网络异常，请检查网络后重新尝试");
                        }
                    }
                });
                // Only the state "已发送" (sent) hides all three status views; a null or any other
                // state is treated as still pending.
                if (state != null && state.equals("已发送")) {
                    holder.bar.setVisibility(View.GONE);
                    holder.warning.setVisibility(View.GONE);
                    holder.againSend.setVisibility(View.GONE);
                } else {
                    Date da = Utils.dateFormat(messages.getTimes());
                    long x = Long.valueOf(da.getTime());
                    long y = System.currentTimeMillis();
                    // An unsent message older than 8000 ms counts as failed and offers the resend
                    // button; a younger one shows the progress bar. For example, a message stamped
                    // 10:00:00 and drawn at 10:00:09 gives 9000 > 8000, so the warning and resend
                    // button appear.
                    if (y - x > 8000) {
                        holder.warning.setVisibility(View.VISIBLE);
                        holder.againSend.setVisibility(View.VISIBLE);
                        holder.bar.setVisibility(View.GONE);
                    } else {
                        holder.bar.setVisibility(View.VISIBLE);
                        holder.warning.setVisibility(View.GONE);
                        holder.againSend.setVisibility(View.GONE);
                    }
                }
                holder.chat_audio1.setVisibility(View.INVISIBLE);
                holder.chat_audio2.setVisibility(View.INVISIBLE);
                // Clearing the image tags matters because setImgME and setImgOPPOSITE find their
                // target by tag. A stale tag would let a late thumbnail land in a row that now
                // shows another message.
                holder.chatImg1.setTag(null);
                holder.chatImg2.setTag(null);
                holder.video_play1.setVisibility(View.GONE);
                holder.video_play2.setVisibility(View.GONE);
                holder.voiceLayout1.setVisibility(View.GONE);
                holder.chatAudioDurationProgress1.setVisibility(View.GONE);
                holder.voiceLayout2.setVisibility(View.GONE);
                holder.chatAudioDurationProgress2.setVisibility(View.GONE);
                holder.chatAudioDuration2.setVisibility(View.GONE);
                String content = messages.getContent(); // 内容
                String time = messages.getTimes(); // 时间
                String type = messages.getType(); // 类型1 （消息，时间，图片）
                String remark = messages.getRemark();
                // 显示时间
                holder.times.setText(time);
                // For any type other than "3", content that contains "%%" is split and then
                // replaced by the empty string, so nothing from it is shown.
                if (!type.equals("3") && content.contains("%%")) {// 群消息不显示操作提示
                    String[] strs = content.split("%%");
                    String temp = strs[0];
                    String from = strs[1];
                    content = "";
                }
                // Only the last row forces the time bar visible and replaces the raw time text
                // with the form returned by Utils.transitionDate.
                if (position == mDatas.size() - 1) {
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.times.setText(Utils.transitionDate(time));
                }
                // "OPPOSITE" messages use the left views (suffix 1) and take the avatar from
                // Utils.getAvatar(phone). "ME" messages use the right views (suffix 2). Each side
                // first hides all its media views, so only the view chosen below ends up visible.
                if (messages.getSender().equals("OPPOSITE")) {// 对方的消息显示在左边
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
                    mApplication.fb.display(holder.avatar1, icon);
                    holder.name1.setText(name);
                    // Type "4" is a media message whose kind is set by remark: empty or "1" is a
                    // plain picture loaded by FinalBitmap, "2" a video thumbnail, "3" a voice clip
                    // and "4" a map. Any other type is shown as text in the emoticon view.
                    if (type.equals("4")) {// 位图
                        holder.chatImg1.setVisibility(View.VISIBLE);
                        holder.content1.setVisibility(View.GONE);
                        holder.chat_imgMap1.setVisibility(View.GONE);
                        holder.chat_imgMapMsg1.setVisibility(View.GONE);
                        // Passing false leaves the pager's "isNetworrk" extra unset. The
                        // right-hand side passes true, which sets that extra to false.
                        holder.chatImg1.setOnClickListener(new ImgOnClickListener(content, false));

                        if (Utils.fomatString(remark) && !remark.equals("1")) {
                            if (Utils.fomatString(remark) && remark.equals("2")) {// 显示视频缩略图
                                holder.video_play1.setVisibility(View.VISIBLE);
                                // The tag must be set before setImgOPPOSITE runs, because it looks
                                // up the image view by this tag. For received videos, content
                                // serves both as the tag and as the thumbnail source.
                                holder.chatImg1.setTag(content);
                                setImgOPPOSITE(content, convertView);
                            } else if (Utils.fomatString(remark) && remark.equals("3")) {// 语音
                                holder.chat_audio1.setVisibility(View.VISIBLE);
                                holder.chatImg1.setVisibility(View.GONE);
                                holder.voiceLayout1.setVisibility(View.VISIBLE);
                                // With a comma, voice content is split into a first part shown
                                // with a ' mark as the duration and a second part handed on as the
                                // clip path. For "5,/sdcard/v.amr" the label reads 5' and
                                // RecordSound gets /sdcard/v.amr. Without a comma the whole
                                // content is the path and no duration is shown.
                                String vp = content;
                                if (content.contains(",")) {
                                    String[] msg = content.split(",");
                                    if (msg != null && msg.length >= 2) {
                                        vp = msg[1];
                                        String size = msg[0];
                                        holder.chatAudioDuration1.setVisibility(View.VISIBLE);
                                        holder.chatAudioDuration1.setText(size + "\'");
                                    }
                                }
                                // The adapter keeps no reference to this RecordSound; the object
                                // only receives this row's icon, the clip path and the progress
                                // bar.
                                new RecordSound(holder.chat_audio1, vp, holder.chatAudioProgress1);
                            } else if (Utils.fomatString(remark) && remark.equals("4")) {//地图
                                holder.chatImg1.setVisibility(View.GONE);
                                // Exceptions from showMap, such as a coordinate that is not a
                                // number, are printed here, so the rest of the row still binds.
                                try {
                                    showMap(content, holder.chat_imgMap1, holder.chat_imgMapMsg1, phone, name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            mApplication.fb.display(holder.chatImg1, content);
                        }
                    } else {
                        holder.chatImg1.setVisibility(View.GONE);
                        holder.content1.setVisibility(View.VISIBLE);
                        holder.content1.setText(content);
                    }
                    // Tapping the sender's avatar starts a friend lookup by phone. The right-hand
                    // avatar gets no listener.
                    holder.avatar1.setOnClickListener(new OnImgClickListner(messages.getPhone()));
                } else if (messages.getSender().equals("ME")) {// 自己的消息显示在右边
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

                    // Own messages load the avatar from icon1: a fixed server path joined with
                    // Utils.getStrings of the stored avatar value.
                    mApplication.fb.display(holder.avatar2, icon1);
                    holder.name2.setText(name);
                    if (type.equals("4")) {// 位图
                        holder.chatImg2.setVisibility(View.VISIBLE);
                        holder.content2.setVisibility(View.GONE);
                        // true marks this as the own side, so the pager receives isNetworrk=false.
                        holder.chatImg2.setOnClickListener(new ImgOnClickListener(content, true));

                        if (Utils.fomatString(remark) && !remark.equals("1")) {
                            if (Utils.fomatString(remark) && remark.equals("2")) {//视频
                                holder.chatImg2.setVisibility(View.GONE);
                                holder.video_play2.setVisibility(View.VISIBLE);
                                // Own video content is split at commas. If the file at the second
                                // part still exists, setImgME builds the thumbnail from it;
                                // otherwise the first part becomes the tag and source for
                                // setImgOPPOSITE. For "/a/n.mp4,/a/v.mp4" with v.mp4 deleted, both
                                // tag and source become /a/n.mp4. With fewer than two parts, or
                                // either part empty, the image stays hidden.
                                String[] paths = content.split(",");
                                if (paths != null && paths.length >= 2) {
                                    String np = paths[0];
                                    String vp = paths[1];
                                    File file = null;
                                    if (Utils.fomatString(vp) && Utils.fomatString(np)) {
                                        file = new File(vp);
                                        if (!file.exists()) {// 加载选中的图片
                                            vp = np;
                                            holder.chatImg2.setTag(vp);
                                            setImgOPPOSITE(vp, convertView);
                                        } else {
                                            holder.chatImg2.setTag(vp);
                                            setImgME(vp, convertView);
                                        }
                                    }
                                }
                            } else if (Utils.fomatString(remark) && remark.equals("3")) {//语音
                                holder.chat_audio2.setVisibility(View.VISIBLE);
                                holder.chatImg2.setVisibility(View.GONE);
                                holder.voiceLayout2.setVisibility(View.VISIBLE);
                                String vp = content;
                                if (content.contains(",")) {
                                    String[] msg = content.split(",");
                                    if (msg != null && msg.length >= 2) {
                                        vp = msg[1];
                                        String size = msg[0];
                                        holder.chatAudioDuration2.setVisibility(View.VISIBLE);
                                        holder.chatAudioDuration2.setText(size + "\'");
                                    }
                                }
                                new RecordSound(holder.chat_audio2, vp, holder.chatAudioProgress2);
                            } else if (Utils.fomatString(remark) && remark.equals("4")) {//地图
                                holder.chatImg2.setVisibility(View.GONE);
                                try {
                                    showMap(content, holder.chat_imgMap2, holder.chat_imgMapMsg2, phone, name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            mApplication.fb.display(holder.chatImg2, content);
                        }
                    } else {
                        holder.chatImg2.setVisibility(View.GONE);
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
     * Resends a message from the resend button. Without a logged-in user, or with empty content,
     * it only shows a toast. Otherwise it builds a new GroupMessages marked "ME" with the current
     * time and stores it, ignoring storage errors. It also builds a MyMessages entry in which type
     * "4" is saved as "2" with state "图片" (picture). The phone argument becomes the entity's
     * phone; group id and group name come from messages1.
     */
    public void send(BaseAdapter adapter, String content, final String phone, final String type, final String key, GroupMessages messages1) {
        if (mApplication.user == null) {
            Utils.showShortToast(mContext, "您还未登录");
        } else if (content.length() < 1) {
            Utils.showShortToast(mContext, "发送内容不能为空");
        } else {
            try {
                String userName = mApplication.user.getName();
                mApplication.user.getPhone();
                String avatar = Constant.getShortAvatar(mApplication);
                // getView later passes this stored time string to Utils.dateFormat for its 8000 ms
                // pending check.
                String date = Utils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
                chatEntity = new GroupMessages();
                chatEntity.setContent(content);
                chatEntity.setUname(userName);
                chatEntity.setTimes(date);
                chatEntity.setAvatar(avatar);
                chatEntity.setType(type);
                chatEntity.setGroupId(messages1.getGroupId());
                chatEntity.setFlockName(messages1.getFlockName());
                chatEntity.setPhone(phone);
                chatEntity.setSender("ME");
                chatEntity.setKey(key);
                try {
                    DatabaseOperation.getDatabase(mContext).saveDatas(chatEntity);
                } catch (Exception e) {

                }
                myMessages = new MyMessages();
                myMessages.setContent(content);
                myMessages.setUname(userName);
                myMessages.setTimes(date);
                myMessages.setAvatar(avatar);
                myMessages.setType(type.equals("4") ? "2" : type);
                myMessages.setPhone(phone);
                if (type.equals("4")) {
                    myMessages.setState("图片");
                }
                // The service is started before the MyMessages record is written. An exception
                // here skips the database update and the redraw, and it is only printed.
                sends(content, phone,key);
                // Looks for the MyMessages record with type "6" and phone equal to flockID. If one
                // exists, it is updated with the new content; otherwise saveChatDatas stores a new
                // one.
                List<MyMessages> groupListMsg = DatabaseOperation.getDatabase(mContext)
                        .findAllByWhereMyMessages(" type=\"6\" and phone=\"" + flockID + "\"");
                if (groupListMsg != null && !groupListMsg.isEmpty()) {
                    myMessages.setContent(content);
                    DatabaseOperation.getDatabase(mContext)
                            .update(myMessages, " phone=\"" + flockID + "\"and type=\"6\"");
                } else {
                    DatabaseOperation.getDatabase(mContext).saveChatDatas(flockID, type, myMessages);
                }
                // This only redraws the list; the new GroupMessages has been written to the
                // database, not added to mDatas.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the text to the message service with startService. The intent carries operation 6 and
     * a bundle with the group phone list, text, group id, group name, images "0" and key.
     * setPackage limits the action to this app's own package.
     */
    public void sends(String msg, String phone, String key) {
        Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
        Bundle bundle = new Bundle();
        bundle.putString("phones", phones);
        bundle.putString("msg", msg);
        bundle.putString("flockID", flockID);
        bundle.putString("flockName", flockName);
        bundle.putString("images", "0");
        bundle.putString("key", key);
        intent.putExtra("operation", 6);
        intent.putExtra("msg", bundle);
        intent.setPackage(mContext.getPackageName());
        mContext.startService(intent);
    }

    /**
     * Views of one row, found once in getView. Fields ending in 1 belong to the left (received)
     * bubble and those ending in 2 to the right (own) bubble. times, timeLayout, warning, bar and
     * againSend are status views shared by both sides.
     */
    class ViewHolder {
        ImageView warning;
        TextView times;
        RelativeLayout timeLayout;
        ImageView avatar1;
        ImageView avatar2;
        TextView name1;
        TextView name2;
        EmoticonsTextView content1;
        EmoticonsTextView content2;
        ImageView chatImg1;
        ImageView video_play1;
        ImageView chat_audio1;
        private RelativeLayout voiceLayout1;
        private ProgressBar chatAudioDurationProgress1;
        private ProgressBar chatAudioProgress1;
        private TextView chatAudioDuration1;
        private RelativeLayout voiceLayout2;
        private ProgressBar chatAudioDurationProgress2;
        private ProgressBar chatAudioProgress2;
        private TextView chatAudioDuration2;
        private ImageView chat_audio2;
        private ImageView chat_imgMap1;
        private ImageView chat_imgMap2;
        private TextView chat_imgMapMsg1;
        private TextView chat_imgMapMsg2;
        Button againSend;
        ProgressBar bar;
        ImageView chatImg2;
        ImageView video_play2;
        RelativeLayout layout1;
        RelativeLayout layout2;
    }

    public class ChangeImg {

        /**
         * Calls the page's JavaScript function ht with uri after 200 ms. The Handler is bound to
         * the Looper of the constructing thread, so that thread needs a Looper; creating the
         * object is all it takes.
         */
        public ChangeImg(final WebView webView, final String uri) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:ht('" + uri + "')");
                }
            }, 200);
        }
    }

    /**
     * Starts a friend lookup through ServiceUtils only for a phone that passes Utils.fomatString,
     * has digits only and is not "10000". Any other value makes the tap do nothing.
     */
    private class OnImgClickListner implements View.OnClickListener {
        private String phone;

        public OnImgClickListner(String phone) {
            this.phone = phone;
        }

        @Override
        public void onClick(View v) {
            if (Utils.fomatString(phone)) {
                boolean isNum = phone.matches("[0-9]+");
                if (isNum && !phone.equals("10000")) {
                    new ServiceUtils(mContext, mApplication).post(phone, null, null, "friends");
                }
            }
        }
    }

    class ImgOnClickListener implements View.OnClickListener {
        String content;
        boolean isLocation;

        public ImgOnClickListener(String content, boolean isLocation) {
            this.content = content;
            this.isLocation = isLocation;
        }

        @Override
        public void onClick(View v) {
            // The pager index counts videos first, then images. A match in videos gives its index,
            // a match in images gives its index plus the video count, and the last match wins.
            // With videos {v0,v1} and images {i0,i1,i2}, content i1 gives 1 + 2 = 3; with no match
            // the index stays 0.
            int pos = 0;
            int vp = videos == null ? 0 : videos.length;
            if (videos != null && videos.length > 0) {
                for (int i = 0; i < videos.length; i++) {
                    if (videos[i].equals(content)) {
                        pos = i;
                    }
                }
            }
            if (images != null && images.length > 0) {
                for (int i = 0; i < images.length; i++) {
                    if (images[i].equals(content)) {
                        pos = i + vp;
                    }
                }
            }
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("universalimageloader.IMAGES", images);
            intent.putExtra("universalimageloader.VIDEOS", videos);
            // Only own-side images add isNetworrk=false; for others the extra is left out and the
            // pager uses its own default.
            if (isLocation) {
                intent.putExtra("isNetworrk", false);
            }
            intent.putExtra("universalimageloader.IMAGE_POSITION", pos);
            mContext.startActivity(intent);
        }
    }

    /**
     * Makes img visible and fills it only when content contains a fixed marker string. Content is
     * split at commas: the second part is the longitude, the third the latitude and the optional
     * fourth a label. If the parts after the first are 116.4, 39.9 and Park, the map centres on
     * lng 116.4, lat 39.9 and the label reads Park. With fewer than three parts both coordinates
     * stay 0, and a non-numeric part throws to the caller.
     */
    public void showMap(String content, ImageView img, TextView text, String phone, String name) throws Exception {
        img.setVisibility(View.VISIBLE);
        if (Utils.fomatString(content) && content.contains("map/85$#258^&$5*(!=-2")) {
            String filePath = Utils.getFilePath(mContext, content);
            String[] msg = content.split(",");
            double lat = 0;
            double lng = 0;
            if (msg != null && msg.length >= 3) {
                lat = Double.parseDouble(msg[2]);
                lng = Double.parseDouble(msg[1]);
            }
            // A path already stored for this content is shown from local storage. Otherwise
            // ImageMapUtils fetches a map image for the coordinates, and MapLoadListener shows and
            // records it once the fetch finishes.
            if (filePath != null) {
                ImageLoader.getInstance().displayImage("file://" + filePath, img);
            } else {
                ImageMapUtils mapUtils = ImageMapUtils.create(mContext);
                mapUtils.display(lng, lat);
                mapUtils.setOnMapDownloadStateListener(new MapLoadListener(content, img));
            }
            img.setOnClickListener(new onMapClickListener(lat, lng, phone, name));
            if (msg != null && msg.length >= 4) {
                // The label background is set to alpha 120 on the 0 to 255 scale, so it is drawn
                // partly transparent over the map.
                text.getBackground().setAlpha(120);
                String locationMsg = msg[3];
                text.setVisibility(View.VISIBLE);
                text.setText(locationMsg);
            }
        }
    }

    //location Mapclick
    class onMapClickListener implements View.OnClickListener {
        String phone;
        double lat;
        double lng;
        String name;

        public onMapClickListener(double lat, double lng, String phone, String name) {
            this.lat = lat;
            this.lng = lng;
            this.phone = phone;
            this.name = name;
        }

        /**
         * Opens AUserLocationOnMap with the stored phone, name and coordinates, and with isOnce
         * set to true.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, AUserLocationOnMap.class);
            intent.putExtra("phone", phone);
            intent.putExtra("name", name);
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            intent.putExtra("isOnce", true);
            mContext.startActivity(intent);
        }
    }

    /**
     * Receives the fetched map path from ImageMapUtils. onFinish only posts the path to mHandler,
     * which is bound to the Looper of the thread that created the listener, here the one running
     * getView. So the ImageView is updated on that thread whichever thread reports completion.
     */
    class MapLoadListener implements ImageMapUtils.OnMapDownloadStateListener {
        ImageView view;
        String content;

        public MapLoadListener(String content, ImageView view) {
            this.view = view;
            this.content = content;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(String path) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = path;
            msg.sendToTarget();
        }

        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A blank path shows and stores nothing. Otherwise the image is displayed and a
                // VideoEntity linking the message content to the file path is saved; save errors
                // are only printed.
                String path = msg.obj.toString();
                if (Utils.fomatString(path)) {
                    ImageLoader.getInstance().displayImage("file://" + path, view);
                    VideoEntity vide = new VideoEntity();
                    vide.setFileName(content);
                    vide.setFilePath(path);
                    try {
                        DatabaseOperation.getDatabase(mContext).saveDatas(vide);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Shows a thumbnail for the user's own video at path, in the image view inside view whose tag
     * equals path. If a thumbnail path is stored under path+"IMG", it is shown at once.
     */
    public void setImgME(final String path, final View view) {
        String filePath = Utils.getFilePath(mContext, path + "IMG");
        if (Utils.fomatString(filePath)) {
            ImageView imageView = (ImageView) view.findViewWithTag(path);
            ImageLoader.getInstance().displayImage("file://" + filePath, imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Otherwise Utils.getVideoThumbnail builds a 200x200 bitmap off the UI thread.
            // onPostExecute finds the view by tag again, so if the row was recycled for another
            // message meanwhile, the lookup returns null and the bitmap is dropped.
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap btp = null;
                    try {
                        btp = Utils.getVideoThumbnail(path, 200, 200, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return btp;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    if (result != null) {
                        try {
                            ImageView imageView = (ImageView) view.findViewWithTag(path);
                            if (imageView != null) {// 加载选中的图片
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageBitmap(result);
                                // The bitmap is written to storage and its path saved under
                                // path+"IMG", so the next getView for this message takes the
                                // cached branch instead of rebuilding the thumbnail.
                                String imgPath = BitmapUtil.savePhotoToSDCard(result);
                                Utils.saveFiles(mContext, path + "IMG", imgPath);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Same flow as setImgME, used for received videos and for own videos whose local file is gone,
     * but the bitmap comes from Utils.createVideoThumbnail. Both methods use the same path+"IMG"
     * key, so a thumbnail stored by either one serves both.
     */
    public void setImgOPPOSITE(final String path, final View view) {
        String filePath = Utils.getFilePath(mContext, path + "IMG");
        if (Utils.fomatString(filePath)) {
            ImageView imageView = (ImageView) view.findViewWithTag(path);
            ImageLoader.getInstance().displayImage("file://" + filePath, imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap btp = null;
                    try {
                        btp = Utils.createVideoThumbnail(path, 200, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return btp;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    if (result != null) {
                        try {
                            // 加载选中的图片
                            ImageView imageView = (ImageView) view.findViewWithTag(path);
                            imageView.setVisibility(View.VISIBLE);
                            if (imageView != null) {// 加载选中的图片
                                imageView.setImageBitmap(result);
                                String imgPath = BitmapUtil.savePhotoToSDCard(result);
                                Utils.saveFiles(mContext, path + "IMG", imgPath);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }.execute();
        }
    }
}
