/*
 * Collects static helpers used across the app. They cover a login gate that opens LoginActivity,
 * one shared loading dialog, "do not show again" prompts, comment text with clickable names,
 * validators, date parsing and relative times, lookups from numeric codes to labels, server path
 * conversions, a local file index in the database, and video thumbnails loaded off the UI thread.
 * loadingDialog is shared static state, so show and dismiss calls from any screen act on the same
 * dialog.
 */
package com.vellebex.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.LoginActivity;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.LoadingDialog;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.VideoEntity;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * 通用工具：登录检查、提示框、日期格式化、各种编号与文字的对应、图片地址、视频缩略图
 */
public class Utils {

	/** 职业（编号即下标），与资料设置界面的职业列表一致 */
	private static final String[] JOBS = { "无", "待业", "农牧业", "木材森林业", "矿业采掘业", "交通运输业",
			"建筑工程业", "制造加工维修业", "出版广告业", "医院卫生保健业", "娱乐业", "文教机构", "公共事业", "零售批发业",
			"服务业", "公检法等执法检查机关", "军人", "职业运动员", "学生" };
	/** 职业图标上的字 */
	private static final String[] JOB_ICONS = { "", "待", "农", "木", "矿", "输", "筑", "工", "文", "医",
			"娱", "教", "公", "零", "服", "检", "军", "运", "学" };

	/** 兴趣爱好（编号即下标），与选择爱好对话框一致 */
	private static final String[] LIKES = { "", "读书", "读报", "看小说", "篮球", "足球", "中餐", "西餐",
			"国内旅游", "国外旅游", "长途旅游", "短途旅游", "流行音乐", "古典音乐", "摇滚音乐", "轻音乐", "绿茶", "红茶",
			"沱茶", "乌龙茶", "电影", "连续剧", "短剧", "戏剧", "文学", "哲学", "经济", "政治", "赋诗", "书法", "音乐",
			"作画", "运动", "正式", "休闲", "即时信息（如QQ、YY）", "社交网", "网络游戏", "俱乐部聚会", "健身中心", "逛街",
			"美容", "spa", "节目录制" };

	/** 结伴游旅游主题（编号即下标），与发布、筛选结伴游的主题列表一致 */
	private static final String[] INTENTS = { "不限", "探险游", "爬山游", "摄影游", "骑行游", "拼车游",
			"拼房游", "拼餐游", "帐篷游", "垂钓游", "温泉游", "采摘游", "划船游", "漂流游", "道教游", "佛教游", "祈福游",
			"探洞游", "挖掘游", "赛事游", "滑雪游", "极地游", "徒步游", "潜水游", "攀岩游", "娱乐游", "篝火游", "烧烤游",
			"水上游", "观景游", "亲子游", "夜生活游", "影视游", "DIY", "酒吧游", "海边游", "相亲游", "文化游", "越野游",
			"音乐游", "沙龙游", "步行游", "考古游", "狩猎游", "滑翔游", "跳伞游", "蹦极游", "拓展训练", "极限运动", "电子竞技",
			"赛车竞技", "桌游竞技" };

	/** 出发条件（编号即下标），与发布结伴游的条件列表一致 */
	private static final String[] GO_CONDITIONS = { "无雨", "无雾", "无霾", "无沙", "无冻", "无雪", "无雷",
			"无台风", "无大风", "风雨无阻", "晴空万里" };

	/** 户外游戏（编号即下标），与发布结伴游的游戏列表一致 */
	private static final String[] GAMES = { "心有灵犀", "双人顶气球接力", "瞎子穿拖鞋", "真心话大冒险", "做鬼脸",
			"五毛&一块", "萝卜蹲", "挤圈圈", "爱心传递", "7的倍数", "官兵捉贼", "摸摸我是谁", "踩气球", "纸杯传水", "正话反说",
			"大家来玩你", "歌曲接龙", "绘画高手大赛", "生死与共", "水深火热" };

	/** 外卖菜品类别（编号从1开始），与外卖申请的类别列表一致 */
	private static final String[] SNCK_TYPES = { "炒菜", "炒饭", "面类", "粉类", "煲仔", "凉菜", "酒类",
			"饮料", "汉堡", "其他" };
	/** 外卖餐盒（编号从1开始） */
	private static final String[] BOX_TYPES = { "塑料", "纸质", "玻璃硅" };

	/** 积分来源（types） */
	private static final String[] INTEGRAL_TYPES = { "游记", "攻略", "评论", "点评", "结伴游", "消费", "其他" };

	/** 门票景点类别（选择框文字 → 类别id） */
	private static final String[] SCENIC_TYPES = { "全部", "自然风光", "人文古迹", "主题乐园", "温泉度假",
			"博物展馆", "动植物园" };
	/** 周边景点类别（选择框文字 → 类别id） */
	private static final String[] SCENIC_TYPES1 = { "全部", "风景名胜", "公园广场", "休闲度假", "农家乐",
			"古镇古村", "宗教寺庙" };

	/** 投保人与被保人关系 */
	private static final HashMap<String, String> RELATIONS = new HashMap<String, String>();

	static {
		// The map is filled once when the class loads; the shown code only reads it afterwards.
		RELATIONS.put("M", "本人");
		RELATIONS.put("S", "配偶");
		RELATIONS.put("P", "父母");
		RELATIONS.put("C", "子女");
		RELATIONS.put("B", "雇主");
		RELATIONS.put("E", "雇员");
		RELATIONS.put("A", "祖父母");
		RELATIONS.put("G", "孙子女");
	}

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1.
	 */
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Holds the dialog currently tracked; dismissLoadingDialog closes it no matter which screen
	 * opened it.
	 */
	private static Dialog loadingDialog;

	/* ---------------------------------- 登录 ---------------------------------- */

	/**
	 * 是否已登录；未登录时打开登录界面
	 * 
	 * @return 已登录返回true
	 */
	public static boolean checkIsLoading(Application application, Context context) {
		// A non-null user in BaseApplication is the login marker; the cast fails if the
		// application is some other class.
		if (((BaseApplication) application).user != null) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
		// otherwise the platform throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/* ---------------------------------- 提示 ---------------------------------- */

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示加载中对话框（同一时间只有一个，只能在Activity上显示）
	 */
	public static void showLoadingDialog(Context context) {
		// A dialog needs a live activity window; showing one on a finishing activity can throw, so
		// such calls are ignored.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		// Any earlier dialog is closed first, so only one is ever tracked.
		dismissLoadingDialog();
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null) {
			// dismiss is wrapped because the window may already be gone with its activity; the
			// reference is cleared either way.
			if (loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadingDialog = null;
		}
	}

	/**
	 * 可以"不再提示"的提示框：key对应的设置为true时才显示，勾选复选框后不再显示
	 * 
	 * @param key 记录是否再提示的设置名
	 * @return 对话框（已不再提示时不显示）
	 */
	public static MessageDialog showPrompt(final Context context, View.OnClickListener listener,
			final String key, String message, boolean isShowOK, boolean isHideCancel,
			boolean isShowCheckBox) {
		MessageDialog dialog = new MessageDialog(context, "温馨提示", message, "确定", "取消", isShowOK,
				isHideCancel, isShowCheckBox, listener);
		dialog.setOnCheckBoxClickListener(new MessageDialog.OnCheckBoxClickListener() {

			@Override
			public void checkBoxClick(boolean isChecked) {
				// The inverse is stored. Checking "do not show again" saves false, and getBoolean
				// defaults to true, so the prompt shows until the box is first checked.
				SystemSettings.putBoolean(context, key, !isChecked);
			}
		});
		// The dialog is returned even when not shown, so callers cannot assume it is visible.
		if (SystemSettings.getBoolean(context, key)) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 从底部弹出的菜单对话框
	 */
	public static Dialog getMenuDialog(Activity context, View view) {
		final Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.MenuDialogAnimation);
		// setAttributes applies the full-width change made to lp above.
		window.setAttributes(lp);
		return dialog;
	}

	/**
	 * 评论一行：评论人（回复 被回复人）：内容，名字点击打开其资料
	 */
	public static void addTextToComment(final BaseApplication application, final Context context,
			TextView textView, String uname, final String uphone, String rname, final String rphone,
			String content) {
		String u = uname == null ? "" : uname;
		String text;
		int rStart = -1;
		String r = rname == null ? "" : rname;
		// fomatString decides the reply form, so an rname of "null" is treated as no reply.
		if (fomatString(rname)) {
			// The offset skips the two characters of "回复". For example, uname "Ann" and rname "Bo"
			// give "Ann回复Bo：hi", with spans 0–3 and 5–7.
			rStart = u.length() + 2;
			text = u + "回复" + r + "：" + (content == null ? "" : content);
		} else {
			text = u + "：" + (content == null ? "" : content);
		}
		SpannableString span = new SpannableString(text);
		span.setSpan(new NameSpan(application, context, uphone), 0, u.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (rStart >= 0) {
			span.setSpan(new NameSpan(application, context, rphone), rStart, rStart + r.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
		// LinkMovementMethod is what routes taps to ClickableSpan.onClick.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** 评论中可点击的名字 */
	private static class NameSpan extends ClickableSpan {
		BaseApplication application;
		Context context;
		String phone;

		NameSpan(BaseApplication application, Context context, String phone) {
			this.application = application;
			this.context = context;
			this.phone = phone;
		}

		@Override
		public void onClick(View widget) {
			if (fomatString(phone)) {
				// An empty or "null" phone makes the name inert; otherwise the phone goes to
				// ServiceUtils.post with the tag "friends".
				new ServiceUtils(context, application).post(phone, null, null, "friends");
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Names are drawn in a fixed opaque blue without underline.
			ds.setColor(0xff3f7fbf);
			ds.setUnderlineText(false);
		}
	}

	/* ---------------------------------- 校验 ---------------------------------- */

	/**
	 * 字符串有内容（不为null、空串或"null"）
	 */
	public static boolean fomatString(String s) {
		// Only the exact lowercase "null" is rejected, so "NULL" counts as content.
		return s != null && s.trim().length() > 0 && !s.equals("null");
	}

	public static boolean isNullOrEmpty(String s) {
		return !fomatString(s);
	}

	public static boolean checkEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 身份证号码，不正确时提示
	 */
	public static boolean checkNID(Context context, String idCard) {
		if (IdcardUtils.validateCard(idCard)) {
			return true;
		}
		showShortToast(context, "请输入正确的身份证号码");
		return false;
	}

	/**
	 * 车牌号（省份简称+字母+5位字母数字），不正确时提示
	 */
	public static boolean checkCarID(Context context, String carId) {
		// Upper-casing first lets lowercase letters pass. The plate must be exactly seven
		// characters: one CJK character, one letter, then five letters or digits.
		if (carId != null && carId.trim().toUpperCase().matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5}$")) {
			return true;
		}
		showShortToast(context, "请输入正确的车牌号");
		return false;
	}

	/**
	 * 是否安装了某个应用
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/* ---------------------------------- 日期 ---------------------------------- */

	/**
	 * 字符串转日期
	 */
	public static Date dateFormat(String date, String pattern) throws ParseException {
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over. parse reads
		// from the start and ignores trailing text.
		return new SimpleDateFormat(pattern).parse(date);
	}

	/**
	 * 日期转字符串
	 */
	public static String dateFormat(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss（或yyyy-MM-dd）字符串转日期，格式不对时抛出IllegalArgumentException
	 */
	public static Date dateFormat(String date) {
		try {
			// Eleven or more digits are read as epoch milliseconds; shorter digit strings go on to
			// pattern parsing and fail. A null date throws NullPointerException, which is not
			// wrapped.
			if (date.trim().matches("\\d{11,}")) {
				return new Date(Long.parseLong(date.trim())); // 毫秒数
			}
			// Ten characters or fewer use the date-only pattern. A longer string without seconds
			// fails the full pattern and ends in IllegalArgumentException.
			if (date.trim().length() <= 10) {
				return dateFormat(date.trim(), "yyyy-MM-dd");
			}
			return dateFormat(date.trim(), "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 比较两个日期：前者晚于后者为正数，相同为0，早于为负数
	 */
	public static int comparisonDate(Date date1, Date date2) {
		// Either argument being null throws NullPointerException.
		return date1.compareTo(date2);
	}

	/**
	 * 日期（yyyy-MM-dd）不早于今天；日期格式不对返回false
	 */
	public static boolean checkUpate(String date) {
		// Today is formatted to yyyy-MM-dd and parsed back, giving midnight, so a date equal to
		// today passes.
		return checkUpate(date, dateFormat(new Date(), "yyyy-MM-dd"));
	}

	/**
	 * 日期date不早于日期start（都是yyyy-MM-dd）；日期格式不对返回false
	 */
	public static boolean checkUpate(String date, String start) {
		try {
			// Equal dates return true, because only being strictly before fails.
			return !dateFormat(date, "yyyy-MM-dd").before(dateFormat(start, "yyyy-MM-dd"));
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 第二天 yyyy-MM-dd（离店日期）
	 */
	public static String getDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// add rolls over months and years, so the last day of a month gives the first day of the
		// next.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return dateFormat(c.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 星期几
	 */
	public static String getWeekOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 由生日算周岁
	 */
	public static String getAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// The age is the year difference, minus one when today's day of year comes before the
		// birthday's. A birthday in the future clamps to 0.
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return String.valueOf(age < 0 ? 0 : age);
	}

	/**
	 * 毫秒数转 yyyy-MM-dd HH:mm:ss
	 */
	public static String convertToTime(long time) {
		return dateFormat(new Date(time), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 毫秒数转日期 yyyy-MM-dd
	 */
	public static String getTime(long time) {
		return dateFormat(new Date(time), "yyyy-MM-dd");
	}

	/**
	 * 服务器时间（毫秒数或 yyyy-MM-dd HH:mm:ss）取日期 yyyy-MM-dd；无法识别时原样返回
	 */
	public static String getTime(String time) {
		if (time == null) {
			return null;
		}
		String t = time.trim();
		// Nine or more digits are treated as milliseconds.
		if (t.matches("\\d{9,}")) {
			return getTime(Long.parseLong(t));
		}
		if (t.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
			try {
				// Text before the first space is parsed and reformatted, so a one-digit month or
				// day comes back with a leading zero.
				return dateFormat(dateFormat(t.split(" ")[0], "yyyy-MM-dd"), "yyyy-MM-dd");
			} catch (ParseException e) {
				return time;
			}
		}
		return time;
	}

	/**
	 * 毫秒数转 yyyy-MM-dd HH:mm；不是毫秒数时原样返回
	 */
	public static String getTime1(String time) {
		// Differs from getTime2 only in leaving out seconds.
		if (time != null && time.trim().matches("\\d{9,}")) {
			return dateFormat(new Date(Long.parseLong(time.trim())), "yyyy-MM-dd HH:mm");
		}
		return time;
	}

	/**
	 * 毫秒数转 yyyy-MM-dd HH:mm:ss；不是毫秒数时原样返回
	 */
	public static String getTime2(String time) {
		if (time != null && time.trim().matches("\\d{9,}")) {
			return convertToTime(Long.parseLong(time.trim()));
		}
		return time;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转成"刚刚"、"5分钟前"、"3小时前"、"2天前"，更早的显示日期
	 */
	public static String getShortTime(String time) {
		// An unparseable time propagates the IllegalArgumentException from dateFormat.
		return getTimeComment(dateFormat(time).getTime());
	}

	/**
	 * 毫秒数转成"刚刚"、"5分钟前"、"3小时前"、"2天前"，更早的显示日期
	 */
	public static String getTimeComment(long time) {
		// A future time gives a negative difference and shows "刚刚". For example, 150000 ms gives
		// 150000 / 60000 = 2, shown as "2分钟前". Thirty days or more shows yyyy-MM-dd.
		long diff = System.currentTimeMillis() - time;
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return getTime(time);
	}

	/**
	 * 聊天时间 yyyy-MM-dd HH:mm:ss 转成"今天 HH:mm"、"昨天 HH:mm"、"MM-dd HH:mm"，不是今年的显示年份
	 */
	public static String transitionDate(String time) {
		Date date = dateFormat(time);
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String hm = dateFormat(date, "HH:mm");
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return dateFormat(date, "yyyy-MM-dd HH:mm");
		}
		// Day-of-year subtraction is meaningful only within one year, which is why the year check
		// comes first. A later time in the same year gives a negative count and falls through to
		// MM-dd.
		int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return "今天 " + hm;
		} else if (days == 1) {
			return "昨天 " + hm;
		}
		return dateFormat(date, "MM-dd HH:mm");
	}

	/* ---------------------------------- 编号与文字 ---------------------------------- */

	private static String byIndex(String[] array, String id, int offset) {
		try {
			// Subtracts the offset so codes that start at 1 map to index 0. For example,
			// getTypeName("1") gives 炒菜 and "0" gives null. Null, non-numeric and out-of-range
			// codes all return null.
			int i = Integer.parseInt(id.trim()) - offset;
			if (i >= 0 && i < array.length) {
				return array[i];
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static String idByName(String[] array, String name) {
		if (name == null) {
			return null;
		}
		// The search starts at 1, so index 0 ("全部") never matches and yields null, like an unknown
		// name.
		for (int i = 1; i < array.length; i++) {
			if (array[i].equals(name.trim())) {
				return String.valueOf(i);
			}
		}
		return null;
	}

	/** 性别 1：男 0：女 */
	public static String getSex(String sex) {
		// Any other value, null included, gives "".
		if ("1".equals(sex)) {
			return "男";
		} else if ("0".equals(sex)) {
			return "女";
		}
		return "";
	}

	/** 职业名称 */
	public static String getJobText(String job) {
		String text = byIndex(JOBS, job, 0);
		return text == null ? "" : text;
	}

	/** 职业图标上的字，没有职业返回null */
	public static String matchJobIcon(String job) {
		String icon = byIndex(JOB_ICONS, job, 0);
		// Index 0 of JOB_ICONS is "", which fomatString rejects, so job 0 returns null just like
		// an unknown job.
		return fomatString(icon) ? icon : null;
	}

	/** 职业图标的背景色（按行业分四种颜色） */
	public static int getJobIconBg(String icon) {
		// The icon is tested as a substring of each group. An empty icon is contained in any
		// string, so it lands in the first group, while null throws.
		if ("输筑工文".contains(icon)) {
			return R.color.bg_job_yellow;
		} else if ("医娱教公".contains(icon)) {
			return R.color.bg_job_cyan;
		} else if ("学零服检军运".contains(icon)) {
			return R.color.bg_job_violet;
		}
		return R.color.bg_job_blue;
	}

	/** 兴趣爱好 */
	public static String getLikeContents(String id) {
		return byIndex(LIKES, id, 0);
	}

	/** 旅游主题 */
	public static String getIntent(String id) {
		return byIndex(INTENTS, id, 0);
	}

	/** 出发条件 */
	public static String getGoCondition(String id) {
		return byIndex(GO_CONDITIONS, id, 0);
	}

	/** 户外游戏 */
	public static String getRefGame(String id) {
		return byIndex(GAMES, id, 0);
	}

	/** 外卖菜品类别 */
	public static String getTypeName(String id) {
		return byIndex(SNCK_TYPES, id, 1);
	}

	/** 外卖餐盒：编号转名称，已是名称时原样返回 */
	public static String getBoxType(String box) {
		String name = byIndex(BOX_TYPES, box, 1);
		// For example, "2" becomes 纸质, while "纸质" or an out-of-range code comes back unchanged.
		return name != null ? name : box;
	}

	/** 积分来源 */
	public static String getIntegral(String types) {
		String name = byIndex(INTEGRAL_TYPES, types, 0);
		// Unknown or non-numeric codes read as 其他, the same label as code 6.
		return name == null ? "其他" : name;
	}

	/** 投保人与被保人关系 */
	public static String getRelation(String code) {
		String name = RELATIONS.get(code);
		return name == null ? "" : name;
	}

	/** 门票景点类别id，"全部"或未知类别返回null */
	public static String getScenicTypeID(String name) {
		return idByName(SCENIC_TYPES, name);
	}

	/** 周边景点类别id，"全部"或未知类别返回null */
	public static String getScenicTypeID1(String name) {
		return idByName(SCENIC_TYPES1, name);
	}

	/**
	 * 互动通知的类型：留言/游记/行程/结伴游 的 点赞（type 1）或评论（type 0）对应1001~1008
	 */
	public static String getNotificationType(String code, String type) {
		String[] kinds = { "留言", "游记", "行程", "结伴游" };
		for (int i = 0; i < kinds.length; i++) {
			// code must contain a fixed marker string immediately followed by the kind name. For
			// example, 行程 (i = 2) with type "0" gives 1002 + 4 = 1006. With no match, or a type
			// other than "0" or "1", type is returned unchanged.
			if (code != null && code.contains("*&!@^%#@W)L" + kinds[i])) {
				if ("1".equals(type)) {
					return String.valueOf(1001 + i * 2);
				} else if ("0".equals(type)) {
					return String.valueOf(1002 + i * 2);
				}
			}
		}
		return type;
	}

	/* ---------------------------------- 图片、地址 ---------------------------------- */

	/** 用户头像地址 */
	public static String getAvatar(String phone) {
		// The path is files/user/<phone>/<phone>.png under Constant.HOST; getStrings reverses this
		// to the relative form.
		return Constant.HOST + "files/user/" + phone + "/" + phone + ".png";
	}

	/** 群头像地址 */
	public static String getGroupAvatar(String id) {
		return Constant.HOST + "files/group/" + id + "/" + id + ".png";
	}

	/**
	 * 服务器地址去掉主机部分，得到相对路径（files/...）；本来就是相对路径时原样返回
	 */
	public static String getStrings(String url) {
		if (url == null) {
			return null;
		}
		// Only absolute URLs containing /driving/ are cut. For example, an http URL ending in
		// /driving/files/a.png yields files/a.png.
		int i = url.indexOf("/driving/");
		if (url.startsWith("http") && i >= 0) {
			return url.substring(i + "/driving/".length());
		}
		return url;
	}

	/**
	 * 相对路径补全为服务器地址（已是完整地址或"null"的保留）
	 */
	public static String[] getImages(String[] paths) {
		if (paths == null) {
			return null;
		}
		String[] result = new String[paths.length];
		for (int i = 0; i < paths.length; i++) {
			String p = paths[i];
			// Entries that are null, blank, "null" or already start with http are copied
			// unchanged; the result is a new array and the input is untouched.
			result[i] = (fomatString(p) && !p.startsWith("http")) ? Constant.HOST + p : p;
		}
		return result;
	}

	/**
	 * 活动图片地址补全
	 */
	public static String[] getImagesEvents(String[] paths) {
		return getImages(paths);
	}

	/**
	 * 资源图片
	 */
	public static Bitmap getBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha, unlike PhotoUtil.getBitmap, which
		// decodes with defaults.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	public static int getDIP(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5
		// = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void initImageLoader(Context context) {
		// The check makes initialisation happen once per process, however many callers run it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * 本机IPv4地址
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress address = addrs.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/* ---------------------------------- 本地文件 ---------------------------------- */

	/**
	 * 记录网络文件（或内容）对应的本地文件
	 */
	public static void saveFiles(Context context, String name, String path) {
		// An empty path records nothing; database errors are only logged.
		if (!fomatString(path)) {
			return;
		}
		VideoEntity entity = new VideoEntity();
		entity.setFileName(name);
		entity.setFilePath(path);
		try {
			DatabaseOperation.getDatabase(context).saveDatas(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络文件（或内容）已保存的本地文件，没有或已被删除返回null
	 */
	public static String getFilePath(Context context, String name) {
		try {
			List<VideoEntity> list = DatabaseOperation.getDatabase(context).findAllByVideoEntity(name);
			if (list != null) {
				// Walks from the end of the list and returns the last entry whose file still
				// exists on disk.
				for (int i = list.size() - 1; i >= 0; i--) {
					String path = list.get(i).getFilePath();
					if (path != null && new File(path).exists()) {
						return path;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除目录下的文件
	 */
	public static void delectFiles(String path) {
		File dir = new File(path);
		// listFiles returns null when the path is not a readable directory. Only direct files are
		// deleted; subdirectories are kept.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			}
		}
	}

	/* ---------------------------------- 视频缩略图 ---------------------------------- */

	/**
	 * 本地视频缩略图
	 * 
	 * @param kind MediaStore.Images.Thumbnails的MINI_KIND等
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail centre-crops to width × height and, with OPTIONS_RECYCLE_INPUT,
		// recycles the intermediate bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 视频（本地或网络地址）的第一帧缩略图
	 */
	public static Bitmap createVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (url.startsWith("http")) {
				// The overload with a headers map is the one that accepts network URLs; local
				// paths use the plain one.
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// release frees native resources even when reading the frame failed.
				retriever.release();
			} catch (Exception e) {
			}
		}
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 后台取本地视频的缩略图显示在imageView上，显示播放按钮，隐藏进度条
	 */
	public static void setImgThumbnailLocation(Context context, ProgressBar spinner,
			final String path, ImageView playView, ImageView imageView) {
		loadThumbnail(spinner, path, null, playView, imageView);
	}

	/**
	 * 后台取网络视频的缩略图显示在imageView上，view设为可见，显示播放按钮，隐藏进度条
	 */
	public static void setImgThumbnailNetwork(Context context, ProgressBar spinner, String url,
			View view, ImageView playView, ImageView imageView) {
		loadThumbnail(spinner, url, view, playView, imageView);
	}

	private static void loadThumbnail(final ProgressBar spinner, final String path, final View view,
			final ImageView playView, final ImageView imageView) {
		// The spinner shows while loading. The play button is shown afterwards even when no
		// thumbnail was produced.
		if (spinner != null) {
			spinner.setVisibility(View.VISIBLE);
		}
		// execute uses AsyncTask's default serial executor, so thumbnails load one after another.
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				// Every thumbnail is centre-cropped to 400 × 300.
				return createVideoThumbnail(path, 400, 300);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (spinner != null) {
					spinner.setVisibility(View.GONE);
				}
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
				if (bitmap != null && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
				if (playView != null) {
					playView.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}
}
