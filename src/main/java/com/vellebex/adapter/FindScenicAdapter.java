/*
 * Binds FindScenic entries to rows of the feature_guide_item layout and wires each row's buttons
 * to other screens: route map, travel notes, strategy notes, surroundings, a ticket phone call and
 * the scenic detail request. The constructor builds selector, which maps each index string to the
 * first list position whose key matches its lowercase form; callers read it through getSelector.
 * getView fills the text, picks the ticket label from the call type and creates fresh listeners
 * that carry the row's data on every bind. The phone flow shares phone and phoneDialog between the
 * per-row call button and onClickListener, which handles the dialog's two buttons.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.activity.FindScenicAmbitus;
import com.vellebex.activity.TravelNotes;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.FindScenic;
import com.vellebex.map.RouteActivity;
import com.vellebex.util.DeviceUtils;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 景区列表适配器类
 */
public class FindScenicAdapter extends BaseObjectListAdapter {
    /**
     * Reassigned to the holder of the row being bound on each getView call.
     */
    private HolderView holderView;
    private Context ctx;
    /**
     * Maps an index string to the first position in mDatas whose key equals that string in
     * lowercase; index strings with no matching item get no entry.
     */
    Map<String, Integer> selector;
    String[] index;
    /**
     * Set together with phone when a row's call button is tapped, and read by onClickListener when
     * a dialog button is pressed, so both refer to the most recently opened dialog.
     */
    MessageDialog phoneDialog;
    String phone;
    /**
     * For the first dialog button, it calls phone unless phone is null or the text "null", both
     * treated as no number, in which case an error toast is shown; either button dismisses the
     * dialog.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_generic_btn_button1: {
                    if (phone != null && !phone.equals("null")) {
                        DeviceUtils.callPhone(mContext, phone);
                    } else {
                        Utils.showShortToast(mContext, "很抱歉，电话号码有误");
                    }
                    phoneDialog.dismiss();
                    break;
                }
                case R.id.dialog_generic_btn_button2: {
                    phoneDialog.dismiss();

                    break;
                }
            }
        }
    };

    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.scenic_pic_default) // resource or drawable
            .showImageForEmptyUri(R.drawable.scenic_pic_default) // resource or drawable
            .showImageOnFail(R.drawable.scenic_pic_default)// resource or drawable
            .bitmapConfig(
                    Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .build();

    public FindScenicAdapter(BaseApplication application, Context context,
                             List<? extends Entity> datas, String[] index) {
        super(application, context, datas);
        this.index = index;
        selector = new HashMap<String, Integer>();
        // The outer loop walks index in order and the inner loop walks the data, and containsKey
        // keeps only the first match. For example, index {"A","B"} with keys {"b","a","a"} gives
        // A→1 and B→0. The key is compared with the lowercased index, but the map stores the
        // original index string.
        for (int j = 0; j < index.length; j++) {
            for (int i = 0; i < mDatas.size(); i++) {
                FindScenic fs = (FindScenic) mDatas.get(i);
                if (fs.getKey().equals(index[j].toLowerCase())
                        && !selector.containsKey(index[j])) {
                    selector.put(index[j], i);
                }
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {

            // A null view means no row to recycle, so one is inflated with a new holder as its
            // tag; otherwise the holder from that row's tag is reused.
            if (view == null) {
                holderView = new HolderView();
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.feature_guide_item, null);
                view.setTag(holderView);
            } else {
                holderView = (HolderView) view.getTag();
            }
            // Declared final so the call-button listener created below can read this row's item
            // when it is tapped.
            final FindScenic scenic = (FindScenic) mDatas.get(position);
            // Listeners are created anew on each bind and replace those from the row's previous
            // item, so taps always act on the item currently shown.
            holderView.guide = (Button) view.findViewById(R.id.btnGuide);
            holderView.guide.setOnClickListener(new OnMapClickListner(scenic
                    .getLat(), scenic.getLng()));
            holderView.buyCall = (ImageButton) view.findViewById(R.id.buyCall);
            holderView.discuess = (Button) view.findViewById(R.id.btnDiscuss);
            holderView.strategy = (Button) view.findViewById(R.id.btnStrategy);
            holderView.ambitus = (Button) view.findViewById(R.id.btnAmbitus);
            holderView.icon = (ImageView) view.findViewById(R.id.ivBigImg);
            holderView.title = (TextView) view.findViewById(R.id.title);
            holderView.score = (TextView) view.findViewById(R.id.score);
            holderView.name = (TextView) view.findViewById(R.id.featrue_name);
            holderView.money = (TextView) view.findViewById(R.id.money);
            holderView.discount = (TextView) view.findViewById(R.id.discount);
            holderView.buyType = (TextView) view.findViewById(R.id.buyType);
            holderView.comment_button_text = (TextView) view
                    .findViewById(R.id.comment_button_text);

            holderView.strategy
                    .setOnClickListener(new OnFeatureDetailsClickListner(
                            scenic.getName(), scenic.getId()));
            holderView.discuess
                    .setOnClickListener(new OnTravelNotesClickListner(scenic
                            .getName(), scenic.getId()));
            holderView.ambitus.setOnClickListener(new OnAmbitusClickListener(
                    scenic.getName(), scenic.getLat() + "", scenic.getLng()
                    + ""));

            // The title joins province and name with no separator, and the price gets a currency
            // sign and unit; for example, a price of 60 shows as ￥60元.
            holderView.title.setText(scenic.getProvince() + scenic.getName());
            holderView.money.setText("￥" + scenic.getPrice() + "元");
            holderView.discount.setText(scenic.getPolicy());
            holderView.score.setText(scenic.getScore());
            holderView.comment_button_text.setText(scenic.getClicks());
            // The call button is hidden on every bind and shown again only for call type "1", so a
            // recycled row from a type-1 item does not keep its button.
            holderView.buyCall.setVisibility(View.GONE);
            String call = null;
            String callType = scenic.getCall();
            // Call types "0", "1" and "2" each pick a ticket label, and any other value leaves
            // call null, which becomes an empty label below. A null callType throws, the generic
            // handler catches it, and the row is left partly bound.
            if (callType.equals("0")) {
                call = "⊙景区购票";
            } else if (callType.equals("1")) {
                call = "⊙电话送票";
                holderView.buyCall.setVisibility(View.VISIBLE);
                // The listener builds a new dialog on each tap and stores it in phoneDialog
                // together with this row's phone, so that onClickListener acts on them.
                holderView.buyCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phone = scenic.getCallPhone();
                        phoneDialog = new MessageDialog(mContext,
                                "提示",
                                "送票到景区时间为30分钟内\n\n是否要拨打电话进行预约？",
                                "确定",
                                "取消", true, true,
                                false, onClickListener);
                        phoneDialog.show();
                    }
                });
            } else if (callType.equals("2")) {
                call = "⊙免费景区";
            }
            call = call == null ? "" : call;
            holderView.buyType.setText(call);
            imageLoader.displayImage(scenic.getImg0(), holderView.icon,
                    options);
            // Any call type except "0", unknown ones included, passes true as the hint flag to the
            // detail request.
            boolean showHintLayout = false;
            if (!callType.equals("0")) {
                showHintLayout = true;
            }
            holderView.icon.setOnClickListener(new OnImgClickListener(scenic
                    .getId(), showHintLayout));
        } catch (OutOfMemoryError oom) {
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Returns the adapter's own map, so changes the caller makes to it show up here.
     */
    public Map<String, Integer> getSelector() {
        return selector;
    }

    public void setSelector(Map<String, Integer> selector) {
        this.selector = selector;
    }

    public String[] getIndex() {
        return index;
    }

    /**
     * Only stores the array; selector is not rebuilt here, so a new selector must be supplied
     * through setSelector to match it.
     */
    public void setIndex(String[] index) {
        this.index = index;
    }

    private class HolderView {
        private ImageView icon;
        private TextView title, discount, money, buyType, name, comment_button_text, score;
        private ImageButton buyCall;
        private Button guide, discuess, strategy, ambitus;
    }

    /**
     * Opens TravelNotes with type "0"; OnFeatureDetailsClickListner opens the same screen with
     * type "1". Both start it only when Utils.checkIsLoading returns true.
     */
    public class OnTravelNotesClickListner implements View.OnClickListener {
        String sid, name;

        public OnTravelNotesClickListner(String name, String sid) {
            this.name = name;
            this.sid = sid;
        }

        @Override
        public void onClick(View v) {
            if (Utils.checkIsLoading(mApplication, mContext)) {
                Intent intent = new Intent(mContext, TravelNotes.class);
                intent.putExtra("title", name);
                intent.putExtra("sid", sid);
                intent.putExtra("type", "0");
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Passes latitude and longitude as strings, converted when the row was bound, and unlike the
     * map and notes listeners starts its screen without the checkIsLoading check.
     */
    public class OnAmbitusClickListener implements View.OnClickListener {
        String lat, lng, name;

        public OnAmbitusClickListener(String name, String lat, String lng) {
            this.lat = lat;
            this.lng = lng;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, FindScenicAmbitus.class);
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            intent.putExtra("name", name);
            mContext.startActivity(intent);
        }

    }

    /**
     * Passes the coordinates as doubles under lat and lng, so the receiving screen must read them
     * as double extras.
     */
    public class OnMapClickListner implements View.OnClickListener {
        double lat = 0;
        double lng = 0;

        public OnMapClickListner(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        public void onClick(View v) {
            if (Utils.checkIsLoading(mApplication, mContext)) {
                Intent intent = new Intent(mContext, RouteActivity.class);
                intent.putExtra("lng", lng);
                intent.putExtra("lat", lat);
                mContext.startActivity(intent);
            }
        }

    }

    public class OnFeatureDetailsClickListner implements View.OnClickListener {
        String sid, name;

        public OnFeatureDetailsClickListner(String name, String sid) {
            this.sid = sid;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            if (Utils.checkIsLoading(mApplication, mContext)) {
                Intent intent = new Intent(mContext, TravelNotes.class);
                intent.putExtra("title", name);
                intent.putExtra("sid", sid);
                intent.putExtra("type", "1");
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Builds a new ServiceUtils on each tap and has it post the detail request for this scenic id,
     * using the hint flag computed at bind time.
     */
    public class OnImgClickListener implements View.OnClickListener {
        String sid;
        boolean showHintLayout;

        public OnImgClickListener(String sid, boolean showHintLayout) {
            this.sid = sid;
            this.showHintLayout = showHintLayout;
        }

        @Override
        public void onClick(View view) {
            ServiceUtils serviceUtils = new ServiceUtils(mContext, mApplication);
            serviceUtils.postScenicDetails(sid, showHintLayout);
        }
    }
}
