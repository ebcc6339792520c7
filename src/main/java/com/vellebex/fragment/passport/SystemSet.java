/*
 * Builds a settings page from activity_system_setting and routes every click through one onClick.
 * The feedback and development-team rows start activities, the share row delegates to
 * ServiceUtils, and the update row starts a version check while showing a loading dialog. The
 * clean row opens a confirmation dialog whose buttons are handled by the same onClick; confirming
 * clears the image loader's memory and disc caches. showOnekeyshare configures and shows a
 * OnekeyShare panel, and actionToString turns an action code into a readable name.
 */
package com.vellebex.fragment.passport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.ActivityDevelopmentTeam;
import com.vellebex.activity.ActivityServiceIdea;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.onekeyshare.OneKeyShareCallback;
import com.vellebex.onekeyshare.OnekeyShare;
import com.vellebex.onekeyshare.ShareContentCustomizeDemo;
import com.vellebex.util.CheckUpdate;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;

/**
 * 设置
 */
public class SystemSet implements View.OnClickListener {
    private View view;
    private BaseApplication application;
    private RelativeLayout systemSetDevelopmentTeam;
    /**
     * 意见反馈
     */
    private RelativeLayout rlAttention;
    private RelativeLayout clean;
    private Context context;
    /**检查更新*/
    private RelativeLayout update;
    /**分享*/
    private RelativeLayout systemShare;
    /**
     * Appended in showOnekeyshare to the directory returned by getCachePath to form the local
     * image path.
     */
    private static final String FILE_NAME = "ic_launcher.png";
    /**
     * Assigned only in the systemClean case; both dialog button cases dismiss it, so they depend
     * on that case having run first.
     */
    private MessageDialog dialog;
    public SystemSet(BaseApplication application, Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.activity_system_setting,
                null);
        this.application = application;
        this.context = context;
        // Listeners are attached inside initViews, so the page reacts to clicks as soon as it is
        // constructed.
        initViews();
    }

    public void initViews(){
        systemSetDevelopmentTeam = (RelativeLayout) view.findViewById(R.id.systemSetDevelopmentTeam);
        clean = (RelativeLayout) view.findViewById(R.id.systemClean);
        systemShare = (RelativeLayout) view.findViewById(R.id.systemShare);
        rlAttention = (RelativeLayout) view.findViewById(R.id.rlAttention);
        update = (RelativeLayout)view.findViewById(R.id.update);
        systemSetDevelopmentTeam.setOnClickListener(this);
        rlAttention.setOnClickListener(this);
        update.setOnClickListener(this);
        systemShare.setOnClickListener(this);
        clean.setOnClickListener(this);

    }
    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlAttention:
                Intent intentIdea = new Intent(context, ActivityServiceIdea.class);
                context.startActivity(intentIdea);
                break;
            case R.id.systemShare:
                new ServiceUtils(context,application).showOnekeyshare(context.getString(R.string.share_content_short));
                break;
            case R.id.update://检查更新
                CheckUpdate check = new CheckUpdate(context);
                check.getVersionMsg(1);
                Utils.showLoadingDialog(context);
                break;
            case R.id.systemSetDevelopmentTeam:
                Intent intent = new Intent(context, ActivityDevelopmentTeam.class);
                context.startActivity(intent);
                break;
            case R.id.systemClean:
                String msg = context.getString(R.string.reminder1);
                dialog = new MessageDialog(context, "清除缓存", msg,
                        "确定", "取消", true, true, false, this);
                dialog.show();
                break;
            case R.id.dialog_generic_btn_button1:
                // On confirm, the loading dialog is shown before both caches are cleared. A
                // Handler on the current thread's looper then hides it 500 ms after the post, so
                // it stays up for half a second after the clearing calls return.
                Utils.showLoadingDialog(context);
                application.imageLoader.clearMemoryCache();
                application.imageLoader.clearDiscCache();
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.dismissLoadingDialog();
                    }
                }, 500);
                break;
            // Cancel only closes the confirmation dialog and leaves both caches untouched.
            case R.id.dialog_generic_btn_button2:
                dialog.dismiss();
                break;
        }
    }

    public void showOnekeyshare() {
        final OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        oks.setTitle("APP分享");
        oks.setTitleUrl("http://203.0.113.10:9000/driving/app.html");
        // text是分享文本
        oks.setText(context.getString(R.string.share_content_short));
        // imagePath是图片的本地路径
        String dir = cn.sharesdk.framework.utils.R.getCachePath(context, null);
        // The path is stored in the public TEST_IMAGE field as well as passed to setImagePath, so
        // the field holds the most recently built path.
        TEST_IMAGE = dir + FILE_NAME;
        oks.setImagePath(TEST_IMAGE);
        // imageUrl是图片的网络路径
        oks.setImageUrl("http://203.0.113.10:9000/driving/files/admin/sys.jpg");
        oks.setUrl("http://203.0.113.10:9000/driving/app.html");
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://203.0.113.10:9000/driving/app.html");
        oks.setVenueName("Southeast in China");
        oks.setVenueDescription("This is a beautiful place!");
        oks.setLatitude(23.122620f);
        oks.setLongitude(113.372340f);
        // 是否直接分享
        oks.setSilent(true);
        oks.setCallback(new OneKeyShareCallback());
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 分享图片路径
     */
    public String TEST_IMAGE;
    public String TEST_IMAGE_URL ;

    /**
     * Maps share action codes to names; codes without a case, such as 3 or 4, return "UNKNOWN".
     */
    public static String actionToString(int action) {
        switch (action) {
            case 1:
                return "ACTION_AUTHORIZING";
            case 2:
                return "ACTION_GETTING_FRIEND_LIST";
            case 6:
                return "ACTION_FOLLOWING_USER";
            case 5:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case 7:
                return "ACTION_TIMELINE";
            case 8:
                return "ACTION_USER_INFOR";
            case 9:
                return "ACTION_SHARE";
            default: {
                return "UNKNOWN";
            }
        }
    }
}
