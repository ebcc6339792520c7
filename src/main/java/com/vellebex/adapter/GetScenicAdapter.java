/*
 * Lists WriteScenic items by name in item_get_scenic rows and builds a map from index letter to
 * row position so a caller can jump to a section. The map is built once, in the constructor, from
 * the data and letters given. Calling setIndex later does not rebuild it; only setSelector
 * replaces it.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.WriteScenic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetScenicAdapter extends BaseObjectListAdapter{
	String[] index;
	Map<String,Integer> selector;
	private Context ctx;
	private HolderView holderView;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.scenic_pic_default) 
	.showImageForEmptyUri(R.drawable.scenic_pic_default) 
	.showImageOnFail(R.drawable.scenic_pic_default) 
	.bitmapConfig(Bitmap.Config.RGB_565)     //设置图片的解码类型
	.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
	.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
	.considerExifParams(true) 
	.build();
	
	public GetScenicAdapter(BaseApplication fb, Context c, List<? extends Entity> data,String[] index) {
		super(fb, c, data);
		this.index=index;
		selector=new HashMap<String, Integer>();
		// Each letter is lower-cased and compared with every item's key. A later match overwrites
		// an earlier one, so the map keeps the last position. For example, index {"A"} with keys
		// "a","a","b" gives {"A"=2}, keyed by the letter in its original case. Letters with no
		// matching key get no entry.
		for (int j =0; j<index.length;j++) {
			for (int i = 0;i<mDatas.size();i++) {
				WriteScenic entity = (WriteScenic) mDatas.get(i);
				if(entity.getKey().equals(index[j].toLowerCase())){
					selector.put(index[j], i);
				}
			}
		}
	}
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if(view==null){
			holderView = new HolderView();
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.item_get_scenic, null);
			holderView.content=(TextView) view.findViewById(R.id.item_getScenic); 
			view.setTag(holderView);
		}else {
			holderView = (HolderView) view.getTag();
		}
		WriteScenic scenic = (WriteScenic) mDatas.get(position);
		holderView.content.setText(scenic.getName());
		return view;
	}
	private class HolderView{
		private TextView content;
	}
	public Map<String, Integer> getSelector() {
		return selector;
	}
	public void setSelector(Map<String, Integer> selector) {
		this.selector = selector;
	}
	public String[] getIndex() {
		return index;
	}
	public void setIndex(String[] index) {
		this.index = index;
	}
}
