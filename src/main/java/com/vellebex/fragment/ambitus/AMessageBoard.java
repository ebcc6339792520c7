/*
 * Shows the message board as a list of posts fetched one page at a time from the server, with
 * pull-to-refresh and a load-more footer. The constructor inflates the layout, wires the views and
 * starts loading page 1. getDatas posts the request, and its callback turns each JSON entry into a
 * MessageBoardEntity. Entries marked private are kept only when they are the user's own or come
 * from a friend in the local database. All views share the datas list and the page counter.
 * Tapping a row, or a view that the adapter wires to this listener, opens AMessageBoardDetails for
 * that post.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.MessageBoardAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MessageBoardEntity;
import com.vellebex.entity.MyFriendsListEntity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言板页面
 */
public class AMessageBoard implements SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener,
		View.OnClickListener
{
	// 上下文
	private Context context;

	// 数据
	private MessageBoardAdapter adapter;
	/**
	 * This same list object is handed to the adapter in initView, so every change to it is
	 * followed by notifyDataSetChanged.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	private ListView mListView;

	// 界面信息
	private View mView;
	private MyFoodView mFoodView;

	// 下拉刷新
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Next page to request: reset to 1 on refresh and incremented only after a response parses
	 * fully.
	 */
	public int page = 1;

	/**
	 * Makes only the first onClick scroll the list to the clicked position.
	 */
	boolean select = true;

	/**
	 * Stays null when there is no logged-in user, so private posts are then kept only if their
	 * author is in the friends table.
	 */
	private String myPhone;

	private com.vellebex.BaseApplication mApplication;
	private Activity mActivity;

	int mScreenWidth;

	public AMessageBoard(com.vellebex.BaseApplication application, Context context, Activity activity,
			int screenWidth)
	{
		mScreenWidth = screenWidth;
		this.context = context;
		this.mActivity = activity;
		this.mApplication = application;

		if (mApplication != null && mApplication.user != null)
			myPhone = mApplication.user.getPhone();
		// Inflated without a parent; the host attaches it through getView.
		mView = LayoutInflater.from(context).inflate(R.layout.ac_message_board, null);
		// 此时去获取我的好友列表
		if (mApplication.isUpdateMyFridens)
		{
			// The flag is cleared before the fetch starts, so later instances skip the friend-list
			// request; any failure is only printed.
			mApplication.isUpdateMyFridens = false;
			try
			{
				new ServiceUtils(context, mApplication).getMyFriendsList();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// initView must run before getDatas, which uses adapter, mListView and mFoodView.
		initView();
		initEvents();
		getDatas(false);
	}

	public void initView()
	{
		mFoodView = new MyFoodView(context);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) mView.findViewById(R.id.mListView);
		adapter = new MessageBoardAdapter(mApplication, context, datas, mScreenWidth, this);
		// The footer is added before setAdapter so the ListView wraps the adapter with footer
		// support from the start.
		mListView.addFooterView(mFoodView);
		mListView.setAdapter(adapter);
	}

	public void initEvents()
	{
		mFoodView.setOnLoadMoreClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if (null != datas && !datas.isEmpty())

				{
					MessageBoardEntity content = (MessageBoardEntity) datas.get(arg2);
					Intent mIntent = new Intent(context, AMessageBoardDetails.class);
					mIntent.putExtra("content", content);
					context.startActivity(mIntent);
				}
			}
		});

	}

	public View getView()
	{
		return mView;
	}

	@Override
	public void onRefresh()
	{
		// 刷新操作
		page = 1;
		// Starts a replacing load, so the list is cleared and page 1 is fetched again.
		getDatas(false);
	}

	/**
	 * 数据获取
	 * 
	 * @param isLoadMost
	 *            是否为加载更多
	 */
	public void getDatas(final boolean isLoadMost)
	{

		if (!isLoadMost)
		{
			// A non-append load clears the old rows at once, before the response arrives.
			datas.clear();
			adapter.notifyDataSetChanged();
		}
		// On the first page the footer is removed; it comes back only if that page turns out to be
		// full.
		if (mListView.getFooterViewsCount() > 0 && page == 1)
		{
			mListView.removeFooterView(mFoodView);
		}
		AjaxParams params = new AjaxParams();
		params.put("f", "146");
		params.put("page", "" + page);
		params.put("lat", "" + mApplication.mLatitude);
		params.put("lng", "" + mApplication.mLongitude);

		FinalHttp mFinalHttp = new FinalHttp();
		mFinalHttp.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				loadOver();
			}

			@Override
			public void onSuccess(Object t)
			{
				// Stops both spinners first, so loading ends even if parsing later fails.
				loadOver();
				String json = t.toString();
				try
				{
					// Expects a JSON array of posts. A missing key throws JSONException, which
					// stops the loop; rows added so far stay, and page is not advanced.
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String id = jsonObject.getString("id");
						String phone = jsonObject.getString("phone");
						String name = jsonObject.getString("name");
						String laud = jsonObject.getString("laud");
						String review = jsonObject.getString("review");
						String txt = jsonObject.getString("txt");
						String times = jsonObject.getString("times");
						String privacy = jsonObject.getString("privacy");
						String clicks = jsonObject.getString("clicks");
						String img = jsonObject.getString("imgs");
						String video = jsonObject.getString("video");
						double lat = jsonObject.getDouble("lat");
						double lng = jsonObject.getDouble("lng");

						JSONArray replysArray = jsonObject.getJSONArray("replys");
						List<Comment> commentList = new ArrayList<Comment>();
						for (int j = 0; j < replysArray.length(); j++)
						{
							JSONObject object = replysArray.getJSONObject(j);
							String sphone = object.getString("phone");
							// rname and rphone are optional in a reply and stay null when absent;
							// the Comment time is always 0.
							String spone = null;
							if (object.has("rname"))
							{
								spone = object.getString("rname");
							}
							String rphone = null;
							if (object.has("rphone"))
							{
								rphone = object.getString("rphone");
							}
							String uname = object.getString("uname");
							String content = object.getString("content");
							Comment mComment = new Comment(rphone, spone, sphone, uname, content, 0L);

							commentList.add(mComment);
						}

						// 图片地址以";"分隔
						String[] path = null;
						// The literal text "null" or an empty string means the post has no images,
						// and path stays null.
						if (!img.equals("null") && img.length() > 0)
						{
							if (img.contains(";"))
							{
								// Doubled separators are collapsed before splitting, e.g.
								// "a.jpg;;b.jpg" becomes "a.jpg;b.jpg" and yields two paths.
								if (img.contains(";;"))
								{
									img = img.replaceAll(";;", ";");
								} else if (img.contains(";;;"))
								{
									img = img.replaceAll(";;;", ";");
								}
								path = img.split(";");
							} else
							{
								path = new String[1];
								path[0] = img;
							}

							// 每个图片地址都加上服务器地址前缀
							if (path != null)
							{
								for (int j = 0; j < path.length; j++)
								{
									String s = path[j];
									// Any server prefix already present is stripped, then the
									// prefix is added again, so relative and absolute paths both
									// end up with it exactly once.
									if (s.contains("http://203.0.113.10:9000/driving/"))
									{
										s = s.replaceAll("http://203.0.113.10:9000/driving/", "");
									}
									path[j] = "http://203.0.113.10:9000/driving/" + s;
								}
							}

						}

						// 视频地址

						String[] videoPath = null;
						// Only when Utils.fomatString accepts the video string are the video paths
						// and the image paths passed through Utils.getImages.
						if (Utils.fomatString(video))
						{
							if (video.contains(";"))
							{
								videoPath = video.split(";");
							} else
							{
								videoPath = new String[1];
								videoPath[0] = video;
							}
							videoPath = Utils.getImages(videoPath);
							path = Utils.getImages(path);
						}
						MessageBoardEntity content = new MessageBoardEntity(id, phone, name, laud, review, txt, times,
								path, videoPath, privacy, clicks, lat, lng, commentList);

						// 该数据仅自己和好友可见
						if (privacy.equals("2"))
						{
							// A private post ("2") is kept if it is the user's own, or if the
							// local friends table has a row with the author's phone; quotes in the
							// phone are doubled for the SQL literal.
							if (myPhone != null && phone != null && myPhone.equals(phone))
								datas.add(content);
							else
							{
								try
								{
									List<MyFriendsListEntity> mArray = DatabaseOperation.getDatabase(context)
											.findAllByWhereMyFriendsEntity(
													"phone=" + "\"" + phone.replace("\"", "\"\"") + "\"");
									if (mArray != null && !mArray.isEmpty())
										datas.add(content);
								} catch (Exception e)
								{
									// A database failure drops this private post and processing
									// goes on with the next entry.
									e.printStackTrace();
								}
							}
						} else
							datas.add(content);
					}
					// 15 entries counts as a full page: 15 or more shows the load-more footer,
					// fewer (e.g. 7) hides it. The count is the raw array length, taken before the
					// privacy filter.
					if (mListView.getFooterViewsCount() == 0 && jsonArray.length() >= 15)
					{
						mListView.addFooterView(mFoodView);
					}
					if (jsonArray.length() < 15)
					{
						mListView.removeFooterView(mFoodView);
					}
					page++;
					adapter.notifyDataSetChanged();
				} catch (JSONException e)
				{
					// On a parse error the rows added before the failure are still shown.
					adapter.notifyDataSetChanged();
					loadOver();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Ends every load: hides the refresh spinner, re-enables pulling and resets the footer.
	 */
	public void loadOver()
	{
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		mFoodView.loadOver(false);
	}

	@Override
	public void LoadMore()
	{
		// 加载更多
		getDatas(true);
	}

	@Override
	public void onClick(View v)
	{
		if (null != datas && !datas.isEmpty())

		{
			// The view's tag must hold an Integer index into datas.
			int position = (Integer) v.getTag();
			if (select)
			{
				mListView.setSelection(position);
				select = false;
			}
			MessageBoardEntity content = (MessageBoardEntity) datas.get(position);
			Intent mIntent = new Intent(context, AMessageBoardDetails.class);
			mIntent.putExtra("content", content);
			context.startActivity(mIntent);
		}
	}

}
