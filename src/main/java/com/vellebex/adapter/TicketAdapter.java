/*
 * Binds order rows in one of two modes chosen at construction: online orders are read as
 * OnLineTicketEntity and offline ones as OutLineTicketEntity, and both fill the same recycled row
 * layout. On offline rows a comment button opens a rating dialog chosen by the order's type. That
 * dialog submits through the shared ServiceUtils instance, and when ServiceUtils reports the
 * comment is over, the registered onCommentSucceed listener is told so the host can reload. The
 * isOnLine flag selects the entity cast in getView and is also passed to the scenic and hotel
 * submit calls.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.GradeDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.OnLineTicketEntity;
import com.vellebex.entity.OutLineTicketEntity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;

import java.util.List;

public class TicketAdapter extends BaseObjectListAdapter {

    /**
     * Fixed at construction. Every item in the list must be of the matching entity class, because
     * getView casts each one according to this flag.
     */
    private boolean isOnLine;// 是否是在线订单

    /**
     * One instance is shared by all grade methods. Each submission registers a fresh comment-over
     * listener on it after the post call.
     */
    private ServiceUtils serviceUtils;
    /**
     * May stay null. Every completion callback checks it before calling, and
     * setOnCommentSucceedListener is the only place it is set.
     */
    onCommentSucceed commentSucceed;

    /**
     * Called after a rating submission reports completion, so the list owner can refresh its data.
     */
    public interface onCommentSucceed {
        void commentSucceed();
    }

    public TicketAdapter(BaseApplication app, Context context,
                         List<? extends Entity> datas, boolean isOnLine) {
        super(app, context, datas);
        this.isOnLine = isOnLine;
        serviceUtils = new ServiceUtils(context, mApplication);
    }

    /**
     * Reuses the ViewHolder cached in convertView's tag, or inflates the row and caches a new one.
     * With null or empty data the row is returned unbound. Text fields that fail Utils.fomatString
     * are not written, so a recycled row keeps its earlier text for them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Any exception thrown while binding is swallowed by the outer catch, and the partly bound
        // view is still returned.
        try {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_ticket, null);
                holder = new ViewHolder();

                holder.ticketName = (TextView) convertView
                        .findViewById(R.id.ticketName);
                holder.ticketPrice = (TextView) convertView
                        .findViewById(R.id.ticketPrice);
                holder.ticketCount = (TextView) convertView
                        .findViewById(R.id.ticketCount);
                holder.ticketState1 = (TextView) convertView
                        .findViewById(R.id.ticketState1);
                holder.ticketState2 = (TextView) convertView
                        .findViewById(R.id.ticketState2);
                holder.ticketComments = (Button) convertView
                        .findViewById(R.id.ticketComments);
                holder.ticketRoomType = (TextView) convertView
                        .findViewById(R.id.ticketRoomType);
                holder.ticketIcon = (ImageView) convertView
                        .findViewById(R.id.ticketIcon);
                // The tag carries the holder so later calls for a recycled view skip every
                // findViewById.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mDatas == null || mDatas.isEmpty()) {

            } else {
                // These stay null unless a branch sets them. The offline branch never sets price
                // or amount, so the total and unit price line at the end is only written for
                // online orders.
                String name = null;
                String num = null;
                String price = null;
                String amount = null;
                if (isOnLine) {
                    OnLineTicketEntity onLineTicketEntity = (OnLineTicketEntity) mDatas
                            .get(position);
                    num = onLineTicketEntity.getNumber();// 门票的数量
                    name = onLineTicketEntity.getMerchantName();// 订单的名称
                    price = onLineTicketEntity.getPrice();// 订单的单价
                    amount = onLineTicketEntity.getAmount();// 订单的总价格
                    String roomName= onLineTicketEntity.getCommodityName();

                    // Type "1" shows the hotel icon and the room name, and type "2" shows the
                    // scenic icon. Any other value leaves the icon from the row's previous use.
                    String types = onLineTicketEntity.getResourceType();
                    if(types.equals("1")){
                        holder.ticketRoomType.setText(roomName);
                        holder.ticketIcon.setImageResource(R.drawable.im_hotel);
                    } else if(types.equals("2")){
                        holder.ticketIcon.setImageResource(R.drawable.im_scenic);
                    }
                    String state = onLineTicketEntity.getState();// 订单的状态
                    String is = onLineTicketEntity.getIsComment();
                    if (Utils.fomatString(state)) {
                        // Red is set first as the default, so states 1, 3, 4 and 5 show in red.
                        // States 0 and 2 override it with their own colours, and an unlisted state
                        // keeps red with the old text.
                        holder.ticketState2.setTextColor(mContext
                                .getResources().getColor(R.color.red));
                        if (state.equals("0")) {
                            holder.ticketState2.setText("未完成");
                            holder.ticketState2
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    R.color.default_text_color));
                        } else if (state.equals("1")) {
                            holder.ticketState2.setText("已完成");
                        } else if (state.equals("2")) {
                            holder.ticketState2.setText("已退订");
                            holder.ticketState2
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    R.color.default_text_color2));
                        } else if (state.equals("3")) {
                            holder.ticketState2.setText("已取消");
                        }else if (state.equals("4")) {
                            holder.ticketState2.setText("审核中");
                        }else if (state.equals("5")) {
                            holder.ticketState2.setText("拒绝退款");
                        }
                    }
                    // The comment flag chooses the first label: "0" shows the not-reviewed text in
                    // the title colour, "1" shows the reviewed text in red.
                    if (is.equals("0")) {
                        holder.ticketState1.setText("未点评");
                        holder.ticketState1.setTextColor(mContext
                                .getResources().getColor(R.color.title_text));
                    } else if (is.equals("1")) {
                        holder.ticketState1.setTextColor(mContext
                                .getResources().getColor(R.color.red));
                        holder.ticketState1.setText("已点评");
                    }
                } else {
                    // Shown again on every offline bind, because a recycled row may have had the
                    // button hidden by an order that was already reviewed.
                    holder.ticketComments.setVisibility(View.VISIBLE);
                    final OutLineTicketEntity outLineTicketEntity = (OutLineTicketEntity) mDatas
                            .get(position);
                    name = outLineTicketEntity.getMerchant();
                    num = outLineTicketEntity.getNum();
                    /**
                     * 1酒店 2景点
                     */
                    final String type = outLineTicketEntity.getTypes();

                    // Types "1", "2" and "6" get an icon here. Type "3" is handled by the click
                    // dispatch below but gets no icon.
                    if(type.equals("1")){
                        holder.ticketIcon.setImageResource(R.drawable.im_hotel);
                    }else if(type.equals("2")){
                        holder.ticketIcon.setImageResource(R.drawable.im_scenic);
                    }else if(type.equals("6")){  // 6导游
                        holder.ticketIcon.setImageResource(R.drawable.im_dy);
                    }
                    // This value drives the review label: "0" marks the order reviewed and hides
                    // the comment button, "1" marks it not reviewed.
                    final String state = outLineTicketEntity.getDoScore();
                    String time = outLineTicketEntity.getTimes();
                    final String id = outLineTicketEntity.getId();
                    final String mid = outLineTicketEntity.getMid();
                    final String phone = outLineTicketEntity.getPhone();
                    // For offline rows the order time takes the place of the price text. If
                    // Utils.getTime throws, the trace is printed and the label keeps its previous
                    // text.
                    try {
                        holder.ticketPrice.setText("订单时间："+ Utils.getTime(time));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Utils.fomatString(state)) {
                        if (state.equals("0")) {
                            holder.ticketState1.setText("已评论");
                            holder.ticketState1
                                    .setTextColor(mContext
                                            .getResources()
                                            .getColor(
                                                    R.color.default_text_color));
                            holder.ticketComments.setVisibility(View.GONE);
                        } else if (state.equals("1")) {
                            holder.ticketState1.setText("未评论");
                            holder.ticketState1.setTextColor(mContext
                                    .getResources().getColor(R.color.red));
                        }
                    }

                    // 评价点击
                    holder.ticketComments
                            .setOnClickListener(new View.OnClickListener() {
                                // Dispatches on the order type captured at bind time: "1" goes to
                                // grade1 with the entity name, "2" to grade2, "3" to grade with
                                // the merchant, and "6" to gradeGuide with the entity's phone. Any
                                // other type does nothing.
                                @Override
                                public void onClick(View v) {
                                    // 按订单类型选择评价方式
                                    if (type.equals("1")) {
                                        grade1(outLineTicketEntity.getName(), id,
                                                mid);
                                    } else if (type.equals("2")) {
                                        grade2(id);
                                    } else if (type.equals("3")) {
                                        grade(id, mid,
                                                outLineTicketEntity.getMerchant());
                                    } else if (type.equals("6")) {
                                        // 6导游 前往评价
                                        gradeGuide(phone, id);
                                    }
                                }
                            });

                }

                if (Utils.fomatString(name)) {
                    holder.ticketName.setText(name);
                }
                if (Utils.fomatString(amount)) {
                    // For example, amount "120" and price "60" give "总价：￥120", a double tab, then
                    // "单价：￥60". This overwrites the price label set earlier in the same bind.
                    holder.ticketPrice.setText("总价：￥" + amount + "\t\t单价：￥"
                            + price);
                }
                if (Utils.fomatString(num)) {
                    // The count is wrapped in fixed text, e.g. num "3" becomes "消费数量：3人".
                    holder.ticketCount.setText("消费数量：" + num + "人");
                }
            }
        } catch (Exception e) {

        }

        return convertView;
    }

    /**
     * Caches the row's child views. getView fills it once per inflated row and stores it in the
     * view's tag.
     */
    class ViewHolder {
        TextView ticketName;
        TextView ticketPrice;
        TextView ticketCount;
        TextView ticketState1;
        TextView ticketState2;
        Button ticketComments;// 评论
        TextView ticketRoomType;// 房间类型
        ImageView ticketIcon;// 图标
    }

    // 景点评论
    public void grade1(final String name, final String id, final String mid) {
        // Opens a ChooseDialog titled "打分". OK posts the two strings it returns together with
        // name, id, mid and isOnLine, hooks completion to commentSucceed, then dismisses. Cancel
        // only dismisses.
        final ChooseDialog dialog = new ChooseDialog(mContext,"打分","");
        dialog.setOnDialogTwoClickListener(new ChooseDialog.setOnDialogTwoClickListener() {
            @Override
            public void OnOkClick(String st,String st1) {
                serviceUtils.PostScenicComment(st, st1, name, id,
                        mid, isOnLine);
                serviceUtils.setOnCommentOverListener(new ServiceUtils.OnCommentOver() {
                    @Override
                    public void commentOver() {
                        if (commentSucceed != null) {
                            commentSucceed.commentSucceed();
                        }
                    }
                });
                dialog.dismiss();
            }

            @Override
            public void OnCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    // 美食评分
    public void grade2(final String id) {
        // The dialog labels its four ratings taste, price, environment and service, and returns
        // them in that order. postScore receives them reordered as condition, price, service,
        // taste, followed by the text.
        final GradeDialog dialog = new GradeDialog(mContext,"可输入美食评价","口味","价格","环境","服务",true);
        dialog.setTitle("打分");
        dialog.setOnRatingSizeGetListener(new GradeDialog.onRatingSizeGetListener() {
            @Override
            public void ratingSizeGet(String taste, String price, String condition, String service, String st) {
                // Submits only when Utils.checkIsLoading passes, and uses the application's user
                // phone. The dialog is dismissed whether or not anything was sent.
                if (Utils.checkIsLoading(mApplication, mContext)) {
                    serviceUtils.postScore( id,
                            mApplication.user.getPhone(), condition,
                            price, service, taste, st);
                    serviceUtils.setOnCommentOverListener(new ServiceUtils.OnCommentOver() {
                        @Override
                        public void commentOver() {
                            if (commentSucceed != null) {
                                commentSucceed.commentSucceed();
                            }
                        }
                    });
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    // 酒店评论
    public void grade(final String id, final String mid,final String hname) {
        // Hotel rating with four labelled stars. If Utils.checkIsLoading passes, the four values
        // go to postHotelScore in dialog order along with id, mid, the text, isOnLine and the
        // hotel name.
        final GradeDialog dialog = new GradeDialog(mContext,"可输入酒店评价","客房环境","客房价格","酒店服务","周边交通",true);
        dialog.setTitle("打分");
        dialog.setOnRatingSizeGetListener(new GradeDialog.onRatingSizeGetListener() {
            @Override
            public void ratingSizeGet(String starNum1, String starNum2, String starNum3, String starNum4, String st) {
                if (Utils.checkIsLoading(mApplication, mContext)) {
                    serviceUtils.postHotelScore( id, mid, starNum1,
                            starNum2, starNum3, starNum4, st, isOnLine, hname);
                    serviceUtils.setOnCommentOverListener(new ServiceUtils.OnCommentOver() {
                        @Override
                        public void commentOver() {
                            if (commentSucceed != null) {
                                commentSucceed.commentSucceed();
                            }
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    // 导游评价
    public void gradeGuide(String dyPhone,String id) {
        // Guide rating with only two labels and the last flag false. Only the first two star
        // values, the text, the guide's phone and the order id are sent to graded.
        final GradeDialog dialog = new GradeDialog(mContext,"可输入服务评价","服务态度","服务质量","","",false);
        dialog.setTitle("打分");
        dialog.setOnRatingSizeGetListener(new GradeDialog.onRatingSizeGetListener() {
            @Override
            public void ratingSizeGet(String starNum1, String starNum2, String starNum3, String starNum4, String st) {
                if (Utils.checkIsLoading(mApplication, mContext)) {
                    serviceUtils.graded(starNum1,starNum2,st,dyPhone,id);
                    serviceUtils.setOnCommentOverListener(new ServiceUtils.OnCommentOver() {
                        @Override
                        public void commentOver() {
                            if (commentSucceed != null) {
                                commentSucceed.commentSucceed();
                            }
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * Replaces any earlier listener; passing null turns the completion notice off.
     */
    public void setOnCommentSucceedListener(onCommentSucceed commentSucceed) {
        this.commentSucceed = commentSucceed;
    }
}
