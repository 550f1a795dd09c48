/*
 * Stand-in for the Cocos2d-x engine's JS bridge: there is no JS engine here, so the JS that the
 * engine would evaluate is printed to the log under the tag "evalString".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    /**
     * Returns void, unlike the engine's native evalString, which returns an int.
     */
    public static void evalString(String js) {
        Log.i("evalString", js);
    }
}
