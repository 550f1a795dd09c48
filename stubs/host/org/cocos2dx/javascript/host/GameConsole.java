/*
 * The start: runs the app under Robolectric, its host here, and takes the game's bridge calls
 * (jsb.reflection.callStaticMethod) typed on standard input, one a line:
 *   <class with slashes> <static method> [one string argument]
 */
package org.cocos2dx.javascript.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameConsole {
    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Session.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private int toastsShown;

        @Test
        public void run() throws Exception {
            ShadowLog.stream = System.out;
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
            idle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) {
                    call(line.trim());
                    idle();
                }
            }
            controller.pause().stop().destroy();
            idle();
        }

        private void call(String line) {
            String[] parts = line.split(" ", 3);
            try {
                if (parts.length < 2) {
                    throw new IllegalArgumentException("expected: <class> <method> [argument]");
                }
                Class<?> type = Class.forName(parts[0].replace('/', '.'));
                Method method = parts.length == 3
                        ? type.getMethod(parts[1], String.class) : type.getMethod(parts[1]);
                if (!Modifier.isStatic(method.getModifiers())) {
                    throw new NoSuchMethodException(parts[1] + " is not static");
                }
                Object result = parts.length == 3 ? method.invoke(null, parts[2]) : method.invoke(null);
                System.out.println("=> " + (method.getReturnType() == void.class ? "(void)" : result));
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }

        /** Lets the main looper run, and shows the latest toast that it brought. */
        private void idle() {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            if (ShadowToast.shownToastCount() > toastsShown) {
                toastsShown = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
