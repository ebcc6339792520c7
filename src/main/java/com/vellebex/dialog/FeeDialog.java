/*
 * Shows a fee dialog where the user either picks one of two preset rows or types an amount, and
 * passes the chosen value to a listener on confirm. The constructor inflates the layout, then
 * binds the views, then wires the clicks. That order matters because initEvents uses the fields
 * that initViews sets. onClick keeps the current choice in content and marks it with one of three
 * tick images. On confirm, it either sends that choice or falls back to the typed text.
 */
package com.vellebex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.util.Utils;

public class FeeDialog extends BaseDialog implements View.OnClickListener {

    private onFeeSureClickListener clickListener;

    private LinearLayout feeLayout1;
    private LinearLayout feeLayout2;
    private EditText feeEdit;
    private ImageView feeRight1;
    private ImageView feeRight2;
    private ImageView feeRight3;
    private Button feeBtnCancel;
    private Button feeBtnSure;


    /**
     * Holds the current choice. It starts at "-9", the same value that tapping the edit box sets,
     * and confirm reads "-9" as "take the typed text instead".
     */
    private String content = "-9";

    @SuppressWarnings("deprecation")
    public FeeDialog(Context context ) {
        super(context);
        setDialogContentView(R.layout.dialog_fee);
        initViews();
        initEvents();
    }

    public void initViews() {
        feeLayout1 = (LinearLayout ) findViewById(R.id.feeLayout1);
        feeLayout2 = (LinearLayout ) findViewById(R.id.feeLayout2);
        feeEdit = (EditText ) findViewById(R.id.feeEdit);
        feeRight1 = (ImageView ) findViewById(R.id.feeRight1);
        feeRight2 = (ImageView ) findViewById(R.id.feeRight2);
        feeRight3 = (ImageView ) findViewById(R.id.feeRight3);
        feeBtnCancel = (Button ) findViewById(R.id.feeBtnCancel);
        feeBtnSure = (Button ) findViewById(R.id.feeBtnSure);
    }

    public void initEvents() {
        feeBtnSure.setOnClickListener(this);
        feeBtnCancel.setOnClickListener(this);
        feeLayout1.setOnClickListener(this);
        feeLayout2.setOnClickListener(this);
        feeEdit.setOnClickListener(this);
    }

    /**
     * Hides all three ticks, so each selection case below can then show exactly one.
     */
    public void setImgINVISIBLE(){
        feeRight1.setVisibility(View.INVISIBLE);
        feeRight2.setVisibility(View.INVISIBLE);
        feeRight3.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R .id.feeEdit:
                setImgINVISIBLE();
                content = "-9";
                feeRight1.setVisibility(View.VISIBLE);
                break;
            case R .id.feeLayout1:
                content = "-1";
                setImgINVISIBLE();
                feeRight2.setVisibility(View.VISIBLE);
                break;
            case R .id.feeLayout2:
                content = "-2";
                setImgINVISIBLE();
                feeRight3.setVisibility(View.VISIBLE);
                break;
            case R .id.feeBtnSure:
                // With no listener set, confirm does nothing at all, not even dismiss.
                if (clickListener!=null) {
                    // Preset path: a row value ("-1" or "-2") that passes Utils.fomatString closes
                    // the dialog at once and is sent unchanged.
                    if(Utils.fomatString(content)&&!content.equals("-9")){
                        dismiss();
                    }else{
                        // Reached while content is "-9" or fails the check. The edit text replaces
                        // content, so tapping the box and typing 50 sends "50".
                        content = feeEdit.getText().toString();
                        if (Utils.fomatString(content)) {
                            dismiss();
                        }else {
                            Utils.showShortToast(mContext , "请输入费用预估");
                            // The early return keeps the dialog open and skips the listener call.
                            return;
                        }
                    }

                    // Runs after dismiss, with either the preset value or the typed text.
                    clickListener.feeSureClick(content);
                }
                break;
            case R .id.feeBtnCancel:
                dismiss();
                break;
            default:
                break;
        }

    }

    public void setOnFeeSureClickListener(onFeeSureClickListener clickListener){
        this.clickListener = clickListener;

    }

    /**
     * Receives the confirmed fee string: "-1", "-2" or the raw typed text.
     */
    public interface onFeeSureClickListener{
        public void feeSureClick(String fee);
    }

}
