/*
 * Asks for an ID card number, checks it with Utils.checkNID, and posts it to a remote service
 * together with the phone given through setPhone. If the response text contains "000000", it shows
 * one toast and writes the number into the locally stored CurrentUser row for that phone. Any
 * other response shows a different toast. The request is asynchronous, so the dialog is already
 * dismissed when the reply arrives.
 */
package com.vellebex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.CurrentUser;
import com.vellebex.util.Utils;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class InputDialog extends BaseDialog {
    private Button confirm;
    private Button cancel;
    private EditText content;
    private TextView dialog_message;
    /**
     * Must be set through setPhone before confirm. It is sent with the request and also selects
     * the local user row.
     */
    private String phone ;

    public InputDialog(Context context) {

        super(context);
        setDialogContentView(R.layout.input_dialog, mParams);
        init();
    }

    public void init() {
        dialog_message = (TextView) findViewById(R.id.dialog_message);
        content = (EditText) findViewById(R.id.et_username);
        confirm = (Button) findViewById(R.id.btnSure);
        cancel = (Button) findViewById(R.id.btnCancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void setMessage(String message) {
        dialog_message.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSure:
                String idCard = content.getText().toString();
                // Empty input keeps the dialog open with a toast. Any non-empty input closes it,
                // whether or not checkNID accepts it.
                if (idCard.length() == 0) {
                    Utils.showShortToast(getContext() , "未输入");
                }else {
                    if(Utils.checkNID(mContext , idCard))
                        post(idCard);
                    dismiss();
                }
                break;
            case R.id.btnCancel:
                dismiss();
                break;

            default:
                break;
        }

    }

    public void setPhone(String phone){
        this.phone = phone ;
    }

    /**
     * Doubles each double quote so the value can sit inside the double-quoted where clause below;
     * for example, a"b becomes a""b. null becomes an empty string.
     */
    private static String quoteLiteral(String value) {
        return value == null ? "" : value.replace("\"", "\"\"");
    }

    private void post(final String idCard) {

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("f", "109");
        ajaxParams.put("phone", phone);
        ajaxParams.put("idcard", idCard);

        FinalHttp fh = new FinalHttp();

        // Callbacks arrive after the request completes. A failure is only passed to the base
        // callback and shows nothing.
        fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", ajaxParams, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }

            @Override
            public void onSuccess(Object t) {

                // Only checks whether "000000" appears anywhere in the response text, not its
                // position.
                if (t.toString().contains("000000")) {
                    Utils.showShortToast(mContext, "完善资料成功");
                    try {
                        String where = " phone=\"" + quoteLiteral(phone) + "\"";
                        List<?> currentUsers = DatabaseOperation.getDatabase(mContext).findAllByWhereCurrentUser
                                (where);
                        // Takes the first row matching the phone. An empty result throws here and
                        // is caught below, leaving local data unchanged.
                        CurrentUser currentUser = (CurrentUser) currentUsers.get(0);
                        currentUser.setIdCard(idCard);
                        // Reuses the same where clause to choose the rows that are updated.
                        DatabaseOperation.getDatabase(mContext).update(currentUser, where);
                    }catch (Exception e){

                    }
                }else{
                    Utils.showShortToast(mContext , "完善资料失败");
                }
            }
        });
    }



}
