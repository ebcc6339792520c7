/*
 * Shows a full-screen filter panel for nearby people, with a gender radio group and two tappable
 * rows that each open a list dialog for picking an age range or an occupation. The picked values
 * are kept as string codes in sexId, ageT and job, and the rows' labels are updated to show them.
 * Submit closes the panel and passes the three codes, along with fixed placeholders, to
 * mOnSubmitClickListener. initViews has to run before initEvents and init, because both of those
 * use the views it looks up.
 */
package com.vellebex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BasePopupWindow;
import com.vellebex.R;
import com.vellebex.adapter.EntityJobListDialogAdapter;
import com.vellebex.adapter.EntityListDialogAdapter;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.SearchFeatureDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.SelectJob;
import com.vellebex.entity.WriteScenic;

import java.util.ArrayList;
import java.util.List;

public class NearFriendsByPopupWindow extends BasePopupWindow implements
        View.OnClickListener {

    private LinearLayout mLayoutRoot;
    private RadioGroup mRgGender;
    private Button mBtnSubmit;
    private Button mBtnCancel;
    /**
     * A value of "2" means no gender filter; the radio listener sets "2", "1" or "0", and init
     * checks the "all" button, so the default agrees with the screen.
     */
    private String sexId = "2";
    /**
     * The defaults "9" for age and "0" for job are the ids of the first entries in ageList and
     * jobList, so an unchanged panel submits the unrestricted choices.
     */
    private String ageT = "9";
    private String job="0";
    private RelativeLayout setAge ,setJob;
    /**
     * Shared by both rows and replaced on each tap; onItemClick dismisses whichever dialog was
     * created most recently.
     */
    private SimpleListDialog setTimeDialog;
    private List<Entity> ageList = new ArrayList<Entity>();
    private List<Entity> jobList = new ArrayList<Entity>();
    public NearFriendsByPopupWindow(BaseApplication application,Context context) {
        // Passing -1 for both sizes is the value of MATCH_PARENT, so the inflated root fills the
        // screen and taps on it can close the panel.
        super(LayoutInflater.from(context).inflate(R.layout.include_dialog_nearby_friends_filter, null), -1, -1);
        setAnimationStyle(R.style.Popup_Animation_PushDownUp);
        this.context=context;
        this.application=application;
        ageList.clear();
        // The order of entries sets the position reported by the list dialog; for example,
        // position 2 gives the label "26-30岁" and ageT "1".
        ageList.add(new WriteScenic("不限","9"));
        ageList.add(new WriteScenic("18-25岁","0"));
        ageList.add(new WriteScenic("26-30岁","1"));
        ageList.add(new WriteScenic("31-35岁","2"));
        ageList.add(new WriteScenic("36-40岁","3"));
        ageList.add(new WriteScenic("41-45岁","4"));
        ageList.add(new WriteScenic("46-50岁","5"));
        ageList.add(new WriteScenic("50岁以上","6"));
        jobList.clear();
        // As with ages, list order maps dialog positions to entries, and the chosen entry's
        // getId() becomes job.
        jobList.add(new SelectJob("","0","无"));
        jobList.add(new SelectJob("待","1","待业"));
        jobList.add(new SelectJob("农","2","农牧业"));
        jobList.add(new SelectJob("木","3","木材森林业"));
        jobList.add(new SelectJob("矿","4","矿业采掘业"));
        jobList.add(new SelectJob("输","5","交通运输业"));
        jobList.add(new SelectJob("筑","6","建筑工程业"));
        jobList.add(new SelectJob("工","7","制造加工维修业"));
        jobList.add(new SelectJob("文","8","出版广告业"));
        jobList.add(new SelectJob("医","9","医院卫生保健业"));
        jobList.add(new SelectJob("娱","10","娱乐业"));
        jobList.add(new SelectJob("教","11","文教机构"));
        jobList.add(new SelectJob("公","12","公共事业"));
        jobList.add(new SelectJob("零","13","零售批发业"));
        jobList.add(new SelectJob("服","14","服务业"));
        jobList.add(new SelectJob("检","15","公检法等执法检查机关"));
        jobList.add(new SelectJob("军","16","军人"));
        jobList.add(new SelectJob("运","17","职业运动员"));
        jobList.add(new SelectJob("学","18","学生"));

    }

    @Override
    public void initViews() {
        mLayoutRoot = (LinearLayout) findViewById(R.id.dialog_nearby_layout_root);
        mRgGender = (RadioGroup) findViewById(R.id.dialog_nearby_rg_gender);
        mBtnSubmit = (Button) findViewById(R.id.dialog_nearby_btn_submit);
        mBtnCancel = (Button) findViewById(R.id.dialog_nearby_btn_cancel);
        setAge = (RelativeLayout) findViewById(R.id.setAge);
        setJob = (RelativeLayout) findViewById(R.id.setJob);
        // The rows share this window's onClick and are told apart by view id.
        setAge.setOnClickListener(this);
        setJob.setOnClickListener(this);
    }

    @Override
    public void initEvents() {
        // Taps that reach the full-screen root, rather than being handled by a child control,
        // close the panel without submitting.
        mLayoutRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel closes first and then the callback runs; sex, age and job go in the
                // first, fourth and fifth slots, and every other argument is a fixed "" or "0".
                dismiss();

                if (mOnSubmitClickListener != null) {
                    mOnSubmitClickListener.onClick(sexId,"","",ageT,
                            job,"","","","0");
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than these three leaves sexId unchanged.
                if (R.id.dialog_nearby_rb_gender_all == checkedId) {
                    sexId = "2";
                } else if (R.id.dialog_nearby_rb_gender_male == checkedId) {
                    sexId = "1";
                } else if (R.id.dialog_nearby_rb_gender_female == checkedId) {
                    sexId = "0";
                }
            }
        });
    }

    @Override
    public void init() {
        // 初始化选中性别
        mRgGender.check(R.id.dialog_nearby_rb_gender_all);
    }
    Context context;
    BaseApplication application;
    ChooseDialog dialog;
    public SearchFeatureDialog searchFeatureDialog;
    List<Entity> scenicList=new ArrayList<Entity>();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setAge:{
                // Each tap builds a new dialog and adapter, so the list is always shown from the
                // current ageList or jobList.
                setTimeDialog = new SimpleListDialog(context);
                setTimeDialog.setTitle("年龄");
                setTimeDialog.setTitleLineVisibility(View.GONE);
                setTimeDialog.setAdapter(new EntityListDialogAdapter(application,context, ageList));
                // Tag 1 makes the item listener update the age row, and tag 6 the job row.
                setTimeDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(1));
                setTimeDialog.show();
            }
            break;
            case R.id.setJob:{
                setTimeDialog = new SimpleListDialog(context);
                setTimeDialog.setTitle("职业");
                setTimeDialog.setTitleLineVisibility(View.GONE);
                setTimeDialog.setAdapter(new EntityJobListDialogAdapter(application,context, jobList));
                setTimeDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(6));
                setTimeDialog.show();
            }
            break;
        }
    }
    /**
     * Turns a list position into a label and a code for the row chosen by its tag x; tags other
     * than 1 or 6 only close the dialog.
     */
    private class OnSimpleListItemClickListener implements SimpleListDialog.onSimpleListItemClickListener{
        int x = 0;
        public OnSimpleListItemClickListener(int x){
            this.x=x;
        }
        @Override
        public void onItemClick(int position) {
            switch (x){
                case 1:{
                    // This depends on the row's second child being a TextView; any other layout
                    // makes the cast fail at run time.
                    TextView text=(TextView)setAge.getChildAt(1);
                    WriteScenic scenic = (WriteScenic) ageList.get(position);
                    String st=scenic.getName();
                    text.setText(st);
                    ageT=scenic.getId();
                }
                break;
                case 6:{
                    TextView text=(TextView)setJob.getChildAt(1);
                    SelectJob scenic = (SelectJob) jobList.get(position);
                    String st=scenic.getJobName();
                    text.setText(st);
                    job=scenic.getId();
                }
                break;
                default:
                    break;
            }
            // The dialog is closed after every pick, whatever the tag.
            setTimeDialog.dismiss();
        }
    }

    public interface setAgeClickListener{

    }

}
