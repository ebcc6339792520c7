/*
 * Process-wide state shared by every screen: the logged-in user, the last location, notification
 * and refresh flags, and lists handed from one screen to the next. onCreate sets up the image
 * loaders first, because activities read them in their own onCreate. It then registers lifecycle
 * callbacks that count started activities and remember the resumed one. isBackgroundRunning and
 * getLocation depend on that tracking. Two activity lists let callers finish a whole group of
 * screens at once.
 */
package com.vellebex;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.vellebex.dialog.HomeDatas;
import com.vellebex.entity.Buy;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Messages;
import com.vellebex.entity.MyArticleDetails;
import com.vellebex.entity.Relaxation;
import com.vellebex.entity.ScenicSpots;
import com.vellebex.entity.TogetherPlayExamineBean;
import com.vellebex.entity.User;
import com.vellebex.util.LocationUtils;
import com.vellebex.util.NetworkCheck;
import com.vellebex.util.TaskTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 全局Application，保存登录用户、定位信息和各界面之间共享的数据
 */
public class BaseApplication extends Application {

	/** 当前登录用户，未登录为null */
	public User user;

	/** 图片加载 */
	public FinalBitmap fb;
	/**
	 * This is filled by initImageLoader during onCreate, which runs before any activity, so
	 * BaseActivity and the adapters always find it set.
	 */
	public ImageLoader imageLoader;
	public NetworkCheck networkCheck;

	/** 定位信息 */
	public double mLatitude;
	public double mLongitude;
	public String addr;
	public String city = "";
	public String province = "";

	/** IM掉线标记 */
	public boolean IMIsLoading = false;
	/** 消息等待回执的计时器 */
	public Map<String, TaskTime> taskTimeMap = new HashMap<String, TaskTime>();

	/** 通知 */
	public boolean canShowNotification = true;
	public int notificationType = 0;
	public String id;
	public int messageSize = 0;
	public int isShowMessage = 0;
	public int isShowTravel = 0;
	public int isShowTogether = 0;
	public boolean ishowActivity = false;

	/** 界面之间共享的数据 */
	public List<Entity> homeListTop = new ArrayList<Entity>();
	public List<HomeDatas> homeListFour = new ArrayList<HomeDatas>();
	public List<Entity> listRunText = new ArrayList<Entity>();
	public List<Entity> IntegralList = new ArrayList<Entity>();
	public List<Entity> snckMenuBuyList = new ArrayList<Entity>();
	public List<ScenicSpots> ScenicarrayList = new ArrayList<ScenicSpots>();
	public List<Entity> cityDatas = new ArrayList<Entity>();
	public List<Buy> listBuy = new ArrayList<Buy>();
	public List<Messages> listMessages = new ArrayList<Messages>();
	public List<Relaxation> listRelaxation = new ArrayList<Relaxation>();
	public List<TogetherPlayExamineBean> togetherList = new ArrayList<TogetherPlayExamineBean>();
	public MyArticleDetails myArticleDetails;
	/** 相册选中的图片路径 */
	public ArrayList<String> pathList;
	/** 剪切好的图片 */
	public Bitmap imgBitmap;
	public String phone;
	public int index = 0;
	public int intHandlerFlag = 0;

	/** 状态标记 */
	public boolean canExit = false;
	public boolean isExitGroup = false;
	public boolean isRefresh = false;
	public boolean isUpdateImg = false;
	public boolean isHaveUpdateImg = false;
	public boolean isHaveUpdateImg1 = false;
	public boolean isUpdateMyFridens = false;

	/** 打开的Activity */
	private List<Activity> activityList = new LinkedList<Activity>();
	/** 下单、注册流程中的Activity，流程结束后一起关闭 */
	public List<Activity> registerActivityList = new LinkedList<Activity>();

	/** 处于前台（已start未stop）的Activity数量 */
	private int startedCount = 0;
	/** 最近显示的Activity，定位时使用 */
	private Activity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader is set up before anything else because ImageLoader.getInstance() cannot
		// display images until init has been called.
		initImageLoader();
		fb = FinalBitmap.create(this);
		networkCheck = new NetworkCheck(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				startedCount++;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Updated on every resume, so it always holds the screen most recently brought to
				// the front.
				currentActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedCount--;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Cleared only when the destroyed activity is still the current one, so the
				// reference never outlives its activity. Until another activity resumes, it may be
				// null.
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}
		});
	}

	/**
	 * 初始化universal-image-loader
	 */
	private void initImageLoader() {
		// Priority NORM_PRIORITY - 2 = 3 keeps image decoding below UI work. The memory cache
		// keeps only one decoded size per URI. The disk cache holds 50 * 1024 * 1024 = 52,428,800
		// bytes, with MD5-hashed file names. LIFO order loads the most recently requested images
		// (such as rows just scrolled into view) first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * 重新定位，结果写入mLatitude、mLongitude、addr、city、province
	 */
	public void getLocation() {
		// currentActivity may be null here, for example when every screen has been destroyed; the
		// new LocationUtils instance is not kept.
		new LocationUtils(this, currentActivity);
	}

	/**
	 * 应用是否在后台运行（没有一个可见的Activity）
	 */
	public boolean isBackgroundRunning() {
		// True when no activity sits between onStart and onStop.
		return startedCount <= 0;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(BaseActivity activity) {
		// remove compares with equals and does nothing if the activity is not in the list.
		activityList.remove(activity);
	}

	/**
	 * 关闭所有打开的Activity
	 */
	public void finishActivity() {
		// The loop runs over a copy, so changes made to activityList while activities are
		// finishing cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Every entry is dropped, including activities that were skipped because they were already
		// finishing.
		activityList.clear();
	}

	/**
	 * 关闭注册、下单流程中的Activity
	 */
	public void registerFinishActivity() {
		// Same snapshot-then-clear pattern, applied to the registration and order screens.
		for (Activity activity : new ArrayList<Activity>(registerActivityList)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		registerActivityList.clear();
	}
}
