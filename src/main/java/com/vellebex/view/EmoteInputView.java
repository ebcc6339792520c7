package com.vellebex.view;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.vellebex.adapter.FaceMarketAdapter;
import com.vellebex.entity.AllFaces;
import com.vellebex.entity.Face;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情输入面板：表格列出表情。
 * <p>
 * A built-in face (a drawable) inserts its code, "[" + the drawable's name + "]" such as
 * "[zemoji1]", at the cursor of the EmoticonsEditText. A network face (type "0") is not typed:
 * it is handed to the OnSendImgClick listener with its index in the panel and its image path.
 * setListAdapter also loads the built-in faces into the face list that EmoticonsEditText and
 * EmoticonsTextView use to show codes as images; until one panel has done so, codes stay text.
 */
public class EmoteInputView extends LinearLayout implements AdapterView.OnItemClickListener {

	/** 已载入的表情，按表情类型分组：表情码 -> 图片 */
	static final List<AllFaces> ALL_FACES = new ArrayList<AllFaces>();

	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[A-Za-z0-9_]+\\]");

	private GridView mGridView;
	private EmoticonsEditText mEditText;
	private OnSendImgClick mOnSendImgClick;

	public EmoteInputView(Context context) {
		super(context);
		init(context);
	}

	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EmoteInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
		mGridView = new GridView(context);
		mGridView.setNumColumns(7);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setPadding(pad, pad, pad, pad);
		mGridView.setVerticalSpacing(pad);
		mGridView.setOnItemClickListener(this);
		addView(mGridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setEditText(EmoticonsEditText editText) {
		mEditText = editText;
	}

	/**
	 * 设置表情列表，并载入其中的本地表情
	 */
	public void setListAdapter(Application application, FaceMarketAdapter adapter) {
		mGridView.setAdapter(adapter);
		Resources res = application.getResources();
		for (int i = 0; i < adapter.getCount(); i++) {
			Face face = (Face) adapter.getItem(i);
			if ("0".equals(face.getType())) {
				continue;
			}
			int icon = face.getIcon();
			Bitmap bitmap = drawableToBitmap(res.getDrawable(icon));
			getFaces(face.getType()).getOneOfFace().put(getFaceCode(res, icon),
					new SoftReference<Bitmap>(bitmap));
		}
	}

	public void setOnSendImgClickListener(OnSendImgClick onSendImgClick) {
		mOnSendImgClick = onSendImgClick;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Face face = (Face) parent.getItemAtPosition(position);
		if ("0".equals(face.getType())) {
			if (mOnSendImgClick != null) {
				mOnSendImgClick.onSendImgClickListener(String.valueOf(position),
						face.getIcon().toString());
			}
		} else if (mEditText != null) {
			String code = getFaceCode(getResources(), face.getIcon());
			Editable text = mEditText.getText();
			int start = Math.max(mEditText.getSelectionStart(), 0);
			text.insert(start, code);
		}
	}

	private static AllFaces getFaces(String name) {
		for (AllFaces faces : ALL_FACES) {
			if (faces.getName().equals(name)) {
				return faces;
			}
		}
		AllFaces faces = new AllFaces(name, new HashMap<String, SoftReference<Bitmap>>());
		ALL_FACES.add(faces);
		return faces;
	}

	static String getFaceCode(Resources res, int icon) {
		return "[" + res.getResourceEntryName(icon) + "]";
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	private static Bitmap findFace(String code) {
		for (AllFaces faces : ALL_FACES) {
			SoftReference<Bitmap> ref = faces.getOneOfFace().get(code);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		return null;
	}

	/**
	 * Covers each known face code in text with its image, sized to the text. Codes not in the
	 * face list (or whose image has been collected) stay as text; the characters never change.
	 */
	static void applyFaceSpans(Resources res, Spannable text, float textSize) {
		for (FaceSpan span : text.getSpans(0, text.length(), FaceSpan.class)) {
			text.removeSpan(span);
		}
		if (ALL_FACES.isEmpty()) {
			return;
		}
		int size = (int) (textSize * 1.3f);
		Matcher m = FACE_PATTERN.matcher(text);
		while (m.find()) {
			Bitmap bitmap = findFace(m.group());
			if (bitmap == null) {
				continue;
			}
			Drawable drawable = new BitmapDrawable(res, bitmap);
			drawable.setBounds(0, 0, size, size);
			text.setSpan(new FaceSpan(drawable), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private static class FaceSpan extends ImageSpan {
		FaceSpan(Drawable drawable) {
			super(drawable, ImageSpan.ALIGN_BOTTOM);
		}
	}

	public interface OnSendImgClick {
		void onSendImgClickListener(String pages, String content);
	}
}
