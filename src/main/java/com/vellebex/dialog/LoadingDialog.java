/*
 * A plain dialog that shows the common loading layout under the dialog style, with no behavior
 * beyond inflating it.
 */
package com.vellebex.dialog;

import android.app.Dialog;
import android.content.Context;

import com.vellebex.R;

/**
 *
 * 自定义loadingDialog
 * 
 */
public class LoadingDialog extends Dialog  {


    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.common_loading_diolog);

    }

}
