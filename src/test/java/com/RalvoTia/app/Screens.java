package com.RalvoTia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.RalvoTia.app.activity.MainActivity;
import com.RalvoTia.app.activity.PureSaffron;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import railwayapi.RailwayApiServer;

/** Drives the app's screens under Robolectric as a person would, from MainActivity on. */
public final class Screens {

    private Screens() {
    }

    /** Starts MainActivity, with the railway API's replacement up. */
    public static MainActivity start() {
        try {
            RailwayApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks an item of MainActivity's options menu and opens the screen it starts. */
    public static <T extends Activity> T open(Activity from, int menuItemId, Class<T> screen) {
        shadowOf(from).clickMenuItem(menuItemId);
        return follow(screen);
    }

    /** Builds the activity that the app started last, which must be of the given class. */
    public static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Intent next() {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for AQuery's callbacks, which reach the main looper from its own threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Types into a field, which then holds the focus as it would on a device. */
    public static void type(Activity screen, TextView field, String text) {
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    /** Types two letters into a suggesting field, a key at a time, waits for the suggestions and picks the first. */
    public static String pick(Activity screen, AutoCompleteTextView field, String letters) throws Exception {
        type(screen, field, "");
        for (char letter : letters.toCharArray()) {
            field.append(String.valueOf(letter));
        }
        waitUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        String choice = field.getAdapter().getItem(0).toString();
        field.setText(choice);
        return choice;
    }

    /** Presses a button and waits for the screen that it starts. */
    public static <T extends Activity> T pressAndFollow(Activity screen, int button, Class<T> next) throws Exception {
        screen.findViewById(button).performClick();
        return awaitScreen(next);
    }

    /** Waits for the screen that an answer of the API starts, and builds it. */
    public static <T extends Activity> T awaitScreen(Class<T> next) throws Exception {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(next);
    }

    /** Presses a button and waits for the snackbar it shows. */
    public static String pressForSnackbar(Activity screen, int button, int coordinator) throws Exception {
        screen.findViewById(button).performClick();
        View root = screen.findViewById(coordinator);
        waitUntil(() -> snackbar(root) != null);
        return snackbar(root);
    }

    /** Picks a date in the date picker that the given icon opens. */
    public static void pickDate(Activity screen, int icon, int year, int month, int day) {
        screen.findViewById(icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The text of the snackbar shown in the given layout, or null when there is none. */
    public static String snackbar(View root) {
        idle();
        TextView text = (TextView) root.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The address that the in-app web page, opened last, loaded. */
    public static String loadedUrl() {
        PureSaffron page = follow(PureSaffron.class);
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Every text on screen below the given view, in layout order. */
    public static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
