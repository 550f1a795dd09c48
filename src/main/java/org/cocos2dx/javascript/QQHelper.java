/*
 * Lets game script open a QQ group-join page and receive the outcome as a script message. init
 * stores the context in a static field that both static methods cast to Cocos2dxActivity, so init
 * must run first and must receive an activity. joinQQGroup launches the intent on the UI thread,
 * and onJavaMessageToGame evaluates script on the GL thread.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class QQHelper extends SDKClass {
    private static String TAG = "QQHELPER";
    private static Context mContext;

    @Override
    public void init (Context context) {
        super.init(context);
        mContext = context;
        Log.d(TAG, "QQHelper：初始化");
    }

    /**
     * Returns true at once. The real outcome arrives later as "0" when the activity starts, or
     * "-1" when starting it throws.
     */
    public static boolean  joinQQGroup(final String key ) {
        ((Cocos2dxActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
                try {
                    mContext.startActivity(intent);
                    onJavaMessageToGame("onJoinQQGroupResult", "0");
                } catch(Exception e) {
                    // 无法打开手Q加群页面
                    onJavaMessageToGame("onJoinQQGroupResult", "-1");
                }
            }
        });

        return true;
    }

    public static void onJavaMessageToGame(final String tag, final String data) {
        ((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onJavaMessageToGame"+tag+" data:"+data);
                // The call runs only if cc.QQHelper is defined in the script context.
                final String jsCallString = "if(cc.QQHelper)cc.QQHelper.onMessage('"+tag+"','"+data+"')";
                Cocos2dxJavascriptJavaBridge.evalString(jsCallString);
            }
        });
    }


}
