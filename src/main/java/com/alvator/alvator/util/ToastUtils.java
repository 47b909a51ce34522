/*
 * Shows short toasts through one shared Toast, cancelling the previous one first, so rapid calls
 * replace the message instead of queuing behind it.
 */
package com.alvator.alvator.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast mToast;

    public static void showToast(Context mContext,String msg){

        if(mToast!=null){
            mToast.cancel();
            mToast=Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);

        }else{
            mToast=Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);

        }

        mToast.show();
    }


}
