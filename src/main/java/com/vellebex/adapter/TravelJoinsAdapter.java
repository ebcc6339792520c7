/*
 * Lists group members as User rows with avatar and name. In operation mode each row shows a button
 * that removes that member after a confirm dialog. Removal posts the group id and the member's
 * phone and name; a reply containing "000" drops the user from the data, redraws the list, sets
 * the application's refresh flag, starts the message service and notifies the onExitGroup
 * listener. The three-argument constructor leaves isOperation false and flockID and name null, so
 * the button stays hidden and ex sends nothing.
 */
package com.vellebex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.User;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TravelJoinsAdapter extends BaseObjectListAdapter {
    /**
     * When false, every row's remove button is hidden.
     */
    boolean isOperation;
    /**
     * The group id sent with the removal request and the service bundle. ex skips the service call
     * while it is null.
     */
    private String flockID;
    /**
     * The group name, used only in the service bundle. The local name in getView is the member's
     * name, not this one.
     */
    private String name;
    private onExitGroup exitGroup;

    public interface onExitGroup {
        void exit(String phone, String name);
    }

    public TravelJoinsAdapter(BaseApplication app, Context context,
                              List<? extends Entity> datas) {
        super(app, context, datas);
    }

    public TravelJoinsAdapter(BaseApplication app, Context context,
                              List<? extends Entity> datas, boolean isOperation, String name, String flockID) {
        super(app, context, datas);
        this.isOperation = isOperation;
        this.flockID = flockID;
        this.name = name;
    }

    DisplayImageOptions options;
    /**
     * Added to the timestamp in ex and incremented on each call, so keys made within the same
     * millisecond still differ.
     */
    int x = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_joins, null);
            holder = new ViewHolder();
            holder.img = (CircularImage) convertView
                    .findViewById(R.id.user_item_iv_avatar);
            holder.letHiGoOut = (ImageButton) convertView.findViewById(R.id.letHiGoOut);
            holder.name = (TextView) convertView
                    .findViewById(R.id.uname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final User friends = (User) mDatas.get(position);
        // The avatar address is derived from the member's phone through Utils.getAvatar and loaded
        // by the inherited fb.
        fb.display(holder.img, Utils.getAvatar(friends.getPhone()));
        final String name = friends.getName();
        final String phone = friends.getPhone();
        // A null name hides the label, so a recycled row never shows the previous member's name.
        if (name != null) {
            holder.name.setText(name);
            holder.name.setVisibility(View.VISIBLE);
        } else {
            holder.name.setVisibility(View.GONE);
        }
        if (isOperation) {
            holder.letHiGoOut.setVisibility(View.VISIBLE);
        } else {
            holder.letHiGoOut.setVisibility(View.GONE);
        }
        // The listener is set on every bind, even while hidden, so it always captures this row's
        // user, phone and name.
        holder.letHiGoOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("是否确定请【" + name + "】离开本群？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exit(TravelJoinsAdapter.this, friends, phone, name);
                                dialog.cancel();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
            }
        });
        return convertView;
    }

    /**
     * Shows the loading dialog and posts with a 10-second timeout; both the success and failure
     * callbacks dismiss the dialog. The only caller passes this adapter as the adapter argument.
     */
    public void exit(final TravelJoinsAdapter adapter, final User friends, final String phone, final String name) {
        Utils.showLoadingDialog(mContext);
        AjaxParams params = new AjaxParams();
        params.put("f", "143");
        params.put("id", flockID);
        params.put("phone", phone);
        params.put("name", name);
        FinalHttp http = new FinalHttp();
        http.configTimeout(10000);
        http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        Utils.showShortToast(mContext, "请求失败");
                        Utils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Utils.dismissLoadingDialog();
                        // The request counts as successful only if the reply text contains "000".
                        // Any other reply shows the failure toast and keeps the member in the
                        // list.
                        if (t.toString().contains("000")) {
                            Utils.showShortToast(mContext,
                                    "请出群成功");
                            mApplication.isRefresh = true;
                            // The user is removed with List.remove(Object), so the match uses
                            // User.equals, and the list is redrawn right after.
                            mDatas.remove(friends);
                            adapter.notifyDataSetChanged();
                            ex(phone);
                            if(exitGroup!=null){
                                exitGroup.exit(phone,name);
                            }
                        } else {
                            Utils.showShortToast(mContext,
                                    "请求失败");
                        }
                    }
                });
    }

    public void ex(String phone) {
        // The key is the numeric sum turned into text: at 1000 ms with x at 0 it is "1000", and
        // the next call in the same millisecond gives "1001".
        String key = "" + (System.currentTimeMillis() + (x++));
        if (name != null && flockID != null && phone != null) {
            Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
            Bundle bundle = new Bundle();
            bundle.putString("flockName", name);
            bundle.putString("flockID", flockID);
            bundle.putString("phone", phone);
            bundle.putString("key", key);
            intent.putExtra("operation", 11);// 第一个参数是操作名
            intent.putExtra("msg", bundle);// 第二个参数使用bundle
            // Limits the intent to this app's package. Android 5.0 and later reject implicit
            // intents passed to startService.
            intent.setPackage(mContext.getPackageName());
            mContext.startService(intent);
        }
    }

    class ViewHolder {
        CircularImage img;
        ImageButton letHiGoOut;
        TextView name;
    }

    /**
     * Replaces any earlier listener. It is called after a successful removal with the removed
     * member's phone and name.
     */
    public void setOnExitGroupListener(onExitGroup exitGroup) {
        this.exitGroup = exitGroup;
    }
}
