package com.teldanix.ddcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.ddcloud.business.activitys.commons.LoginActivity;
import com.teldanix.ddcloud.business.activitys.commons.LoginRegisterActivity;
import com.teldanix.ddcloud.business.activitys.commons.MainContainerActivity;
import com.teldanix.ddcloud.business.activitys.commons.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Runs the app as a user would (not a test; surefire leaves it out by its name): the backend
 * stand-in on loopback, the splash and its timer, the login screen, an SMS code, log in, the main
 * container. Prints each screen it reaches. README: "Start".
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    /**
     * Used both to register the user and to look up the SMS code.
     */
    private static final String PHONE = "13800138000";

    /**
     * Runs the walk-through outside a test runner; exits with 0 on success and 1 on any failure.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartRun.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println("FAILED: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer server = StartSupport.startBackend();
        try {
            StartSupport.addSplash(server);
            StartSupport.addUser(server, "5001", PHONE, "张三");

            final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash);
            // The splash finishes on its timer, and only then has it started the next screen.
            StartSupport.waitFor(() -> splash.isFinishing());
            Activity loginRegister = open(splash, LoginRegisterActivity.class);

            loginRegister.findViewById(R.id.tv_login_register_login).performClick();
            Activity login = open(loginRegister, LoginActivity.class);
            ((EditText) login.findViewById(R.id.phone_number)).setText(PHONE);
            login.findViewById(R.id.get_code).performClick();
            // The toast means the code request was accepted, so the code exists before it is read.
            StartSupport.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
            // Read back from the backend's record, since no real SMS is sent.
            String code = StartSupport.smsCode(server, PHONE);
            System.out.println("-- SMS to " + PHONE + ": " + code);
            ((EditText) login.findViewById(R.id.identifying_code)).setText(code);
            final Activity loginScreen = login;
            login.findViewById(R.id.submit).performClick();
            // Logging in starts the next screen asynchronously; polls until it has.
            StartSupport.waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
            open(login, MainContainerActivity.class);
        } finally {
            // Stopped even when a step fails.
            server.stop();
        }
    }

    /** Starts the screen that from started, as the system would, and prints it. */
    private static Activity open(Activity from, Class<? extends Activity> expected) throws Exception {
        // Takes the started intent off the queue, so each intent is opened once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when no screen was started or when a different one was.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        }
        Activity next = Robolectric.buildActivity(expected, intent).setup().get();
        StartSupport.waitFor(() -> true);
        show(next);
        return next;
    }

    private static void show(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field shows its hint instead.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
