/*
 * Shows short toasts from any thread, reusing one cached Toast so a new message replaces the text
 * of the one on screen instead of queuing behind it.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class  XLToast {

    private static Toast toast;
    public static void toast(final Context ctx,final String msg){
        // Off the main thread the call is posted to the main looper, so the shared toast field is
        // only touched on that thread.
        if(Looper.getMainLooper() == Looper.myLooper()){
            doShowToast(ctx,msg);
        }else{
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doShowToast(ctx,msg);
                }
            });
        }
    }

    private static void doShowToast(Context context,String message){
        // The cached Toast lives as long as the process, so it keeps the application context only.
        if(toast==null)toast = Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_SHORT);
        else toast.setText(message);
        toast.show();
    }
}
