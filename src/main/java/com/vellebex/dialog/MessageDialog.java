/*
 * A generic title-and-message dialog with up to two buttons, built through one of two
 * constructors. The first constructor handles clicks itself: button1 toggles a download of uri
 * into path plus fileName, shows progress, and calls the success listener on completion. In that
 * mode button2 cancels unless enforce is "1". The second constructor hands both buttons to the
 * caller's listener and can show a checkbox row; its state is mirrored in isCheckd and reported to
 * a box listener. Fields are assigned before setContentView and init, because init reads them to
 * fill the views.
 */
package com.vellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellebex.R;
import com.vellebex.util.Utils;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 通用Dialog控件<br>
 * <ul>
 * <strong>属性</strong>
 * <li>htvTitle:标题</li>
 * <li>htvMessage:消息提示</li>
 * <li>btnButton1:按钮1</li>
 * <li>btnButton2:按钮2</li>
 * </ul>
 */
public class MessageDialog extends Dialog implements View.OnClickListener{

    private LinearLayout CheckBoxLayout ;
    private boolean isShowCheckBox ;
    private OnCheckBoxClickListener boxClickListener ;
    private CheckBox checkBox ;
    /**isCheck 值为true说明勾选*/
    private boolean isCheckd = false ;
    private ProgressBar downloadProgress ;
    /**暂停下载后置为true*/
    boolean flag = false ;
    //系统消息  1:必须强制升级   0：非强制升级
    String enforce ;

    /**
     * Download variant. The caller's listener is stored, but both buttons are bound to this
     * dialog, so they run the download and cancel logic below. It also makes the divider line
     * visible.
     */
    public MessageDialog(Context context, String title, String message, String OKText, String cancelText,
                         boolean isShowOK, boolean isHideCancel,
                         String uri,String Downloadpath ,String fileName ,String enforce, android.view.View.OnClickListener onClickListener) {
        super(context, R.style.dialog);
        this.enforce = enforce ;
        this.title = title;
        this.message = message;
        this.sure = isShowOK;
        this.cancel = isHideCancel;
        this.sureStr = OKText;
        this.cancelStr = cancelText;
        this.uri = uri ;
        this.path = Downloadpath ;
        this.fileName = fileName ;
        this.context = context ;
        this.onClickListener = onClickListener;
        setContentView(R.layout.common_dialog_generic);
        init();
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        findViewById(R.id.line).setVisibility(View.VISIBLE);
    }


    /**
     * Checkbox variant. uri, path, fileName and enforce stay null, and both buttons go straight to
     * the caller's listener, so this class's onClick never handles them.
     */
    public MessageDialog(Context context, String title, String message, String OKText, String cancelText,
                         boolean isShowOK, boolean isHideCancel, boolean isShowCheckBox,
                         android.view.View.OnClickListener onClickListener) {
        super(context, R.style.dialog);
        this.title = title;
        this.message = message;
        this.sure = isShowOK;
        this.cancel = isHideCancel;
        this.sureStr = OKText;
        this.cancelStr = cancelText;
        this.isShowCheckBox = isShowCheckBox ;
        this.onClickListener = onClickListener;
        this.context = context ;
        setContentView(R.layout.common_dialog_generic);
        init();
        button1.setOnClickListener(onClickListener);
        button2.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener;
    private boolean sure;
    private boolean cancel;
    private String sureStr;
    private String cancelStr;
    private String title;
    private String message;

    Button button1;
    Button button2;
    private String uri ;
    private String path ;
    private String fileName;
    private Context context;


    private void init() {
        downloadProgress = (ProgressBar)findViewById(R.id.downloadProgress) ;
        /**
         * 复选框
         * */
        checkBox = (CheckBox ) findViewById(R.id.myCheckBox) ;
        CheckBoxLayout = (LinearLayout ) findViewById(R.id.CheckBoxLayout);

        TextView tvTitle;
        TextView tvMessage;
        tvTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
        tvMessage = (TextView) findViewById(R.id.dialog_generic_htv_message);
        button1 = (Button) findViewById(R.id.dialog_generic_btn_button1);
        button2 = (Button) findViewById(R.id.dialog_generic_btn_button2);
        Button button3 = (Button) findViewById(R.id.dialog_generic_btn_button3);

        // Every change of the box, whether from tapping the box or from the row handler below,
        // updates isCheckd and notifies the box listener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
                isCheckd = isChecked ;
                if(boxClickListener!=null)
                    boxClickListener.checkBoxClick(isCheckd);
            }
        });

        // Tapping the row flips the box. setChecked fires the listener above first, so a box
        // listener is told twice per row tap, both times with the new state.
        CheckBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCheckd){
                    checkBox.setChecked(false);
                }else{
                    checkBox.setChecked(true);
                }
                if(boxClickListener!=null)
                    boxClickListener.checkBoxClick(isCheckd);
            }
        });

        tvTitle.setText(title);
        tvMessage.setText(message);

        // Each button gets its text and becomes visible only when its flag is true; cancel, taken
        // from isHideCancel, shows button2 when true.
        if (sure) {
            button1.setText(sureStr);
            button1.setVisibility(View.VISIBLE);
        }
        if (cancel) {
            button2.setVisibility(View.VISIBLE);
            button2.setText(cancelStr);
        }
        if (isShowCheckBox ) {
            CheckBoxLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener boxClickListener) {
        this.boxClickListener= boxClickListener ;
    }


    public interface OnCheckBoxClickListener{
        void  checkBoxClick(boolean isChecked) ;

    }

    HttpHandler handler ;
    String savePathString ;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_generic_btn_button1:
                // The label itself holds the state, so a download starts only if OKText matches
                // this start text. Otherwise, the branch below treats the click as pause: it sets
                // flag, restores the start text and stops handler.
                if(button1.getText().toString().equals("下载")){
                    /**点击下载，开始下载，暂停下载*/
                    download();
                    button1.setText("暂停");

                }else{
                    flag = true;
                    button1.setText("下载");
                    handler.stop();
                }
                break;
            case R.id.dialog_generic_btn_button2:
                /**强制更新的话  取消按钮不能用*/
                if(Utils.fomatString(enforce) && enforce.equals("1")){
                    Utils.showShortToast(context,"当前版本必须升级才能使用");
                }else{
                    dismiss();
                    // Only runs if a download was ever started: it stops the transfer and deletes
                    // the partial file at savePathString.
                    if(handler!=null){
                        handler.stop();
                        File deleteFile = new File(savePathString) ;
                        deleteFile.delete();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void download(){
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Plain concatenation, so path needs its own trailing separator: "dir/" + "a.apk" gives
        // "dir/a.apk", while "dir" + "a.apk" gives "dira.apk".
        savePathString = path+fileName;
        FinalHttp fh = new FinalHttp();

        // handler is kept so that pause and cancel can stop this transfer.
        handler = fh.download(uri,savePathString,flag,new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File t) {
                // On completion the dialog closes and successListener is called, so the listener
                // must be set before any download finishes.
                MessageDialog.this.dismiss();
                successListener.onSuccess();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                // Each progress callback shows the bar and resets its max and position from the
                // reported count and current values.
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setMax((int)count);
                downloadProgress.setProgress((int)current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failure only goes to the base callback; the label stays on the pause text.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    OnDownloadSuccessListener successListener ;
    public void setOnDownloadSuccessListener(OnDownloadSuccessListener successListener){
        this.successListener = successListener ;
    }

    public interface OnDownloadSuccessListener{
        public void onSuccess() ;
    }

}
