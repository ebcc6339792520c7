package com.vellebex.selectImages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册选图：列出手机相册（DCIM、Pictures目录）中的图片，最多勾选调用方传入的 maxSiz 张，
 * 点“完成”后选中的路径放入 mApplication.pathList（同时作为结果 pathList 返回）
 */
public class ASelectImages extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final int COLUMNS = 3;

	private GridView mGridView;
	private TextView mTitle;
	private Button mBack;
	private Button mConfirm;
	private TextView mEmpty;

	private ImageAdapter mAdapter;
	/** 相册中的所有图片 */
	private List<String> mImages = new ArrayList<String>();
	/** 选中的图片 */
	private ArrayList<String> mSelected = new ArrayList<String>();
	/** 最多可选张数 */
	private int maxSiz = 1;
	private int mItemWidth;
	private Point mPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxSiz = getIntent().getIntExtra("maxSiz", 1);
		mItemWidth = mScreenWidth / COLUMNS;
		mPoint = new Point(mItemWidth, mItemWidth);
		initViews();
		initEvents();
		loadImages();
	}

	@Override
	protected void initViews() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout top = new LinearLayout(this);
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		mBack = new Button(this);
		mBack.setText("返回");
		mTitle = new TextView(this);
		mTitle.setText("选择图片");
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(18);
		mTitle.setGravity(Gravity.CENTER);
		mConfirm = new Button(this);
		top.addView(mBack, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		top.addView(mTitle, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		top.addView(mConfirm, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(top, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout content = new FrameLayout(this);
		mGridView = new GridView(this);
		mGridView.setNumColumns(COLUMNS);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		content.addView(mGridView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mEmpty = new TextView(this);
		mEmpty.setText("正在读取相册…");
		mEmpty.setGravity(Gravity.CENTER);
		content.addView(mEmpty, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mGridView.setEmptyView(mEmpty);
		root.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		mAdapter = new ImageAdapter();
		mGridView.setAdapter(mAdapter);
		updateConfirm();
	}

	@Override
	protected void initEvents() {
		mBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * 在后台扫描相册目录
	 */
	private void loadImages() {
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			private List<File> files = new ArrayList<File>();

			@Override
			protected String doInBackground(Void... params) {
				scan(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
						files, 0);
				scan(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						files, 0);
				// 最新的图片在前
				Collections.sort(files, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						long d = b.lastModified() - a.lastModified();
						return d > 0 ? 1 : (d < 0 ? -1 : 0);
					}
				});
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				mImages.clear();
				for (File file : files) {
					mImages.add(file.getAbsolutePath());
				}
				mEmpty.setText("相册中没有图片");
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private static void scan(File dir, List<File> out, int depth) {
		if (dir == null || !dir.isDirectory() || depth > 5) {
			return;
		}
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File file : list) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				scan(file, out, depth + 1);
			} else if (isImage(file.getName())) {
				out.add(file);
			}
		}
	}

	private static boolean isImage(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
				|| n.endsWith(".gif") || n.endsWith(".bmp") || n.endsWith(".webp");
	}

	private void updateConfirm() {
		mConfirm.setText("完成(" + mSelected.size() + "/" + maxSiz + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String path = mImages.get(position);
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else {
			if (mSelected.size() >= maxSiz) {
				showShortToast("最多只能选择" + maxSiz + "张图片");
				return;
			}
			mSelected.add(path);
		}
		updateConfirm();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == mConfirm) {
			if (mSelected.isEmpty()) {
				showShortToast("请选择图片");
				return;
			}
			mApplication.pathList = new ArrayList<String>(mSelected);
			Intent data = new Intent();
			data.putStringArrayListExtra("pathList", mSelected);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				FrameLayout cell = new FrameLayout(ASelectImages.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mItemWidth));
				holder = new ViewHolder();
				holder.image = new ImageView(ASelectImages.this);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(holder.image, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				holder.check = new CheckBox(ASelectImages.this);
				holder.check.setClickable(false);
				holder.check.setFocusable(false);
				cell.addView(holder.check, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
								| Gravity.RIGHT));
				convertView = cell;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String path = mImages.get(position);
			holder.check.setChecked(mSelected.contains(path));
			final ImageView imageView = holder.image;
			imageView.setTag(path);
			imageView.setImageBitmap(null);
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
					path, mPoint, new NativeImageLoader.NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String p) {
							// 复用的格子可能已显示别的图片
							if (p.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView image;
		CheckBox check;
	}
}
