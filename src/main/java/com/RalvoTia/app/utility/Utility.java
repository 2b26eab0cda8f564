/*
 * Stateless static helpers: a network check, a one-button alert, a centred long snackbar, and a
 * lookup from a theme code to a background drawable. No method keeps state between calls.
 */
package com.RalvoTia.app.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalvoTia.app.R;

public class Utility {


    public static boolean isInternetConnectionAvailable(Context mContext) {

        boolean isAvailable = false;

        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only reports whether some network is active; a null result, meaning none, gives false,
        // and no reachability test is made.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Check if there is an active network connection
        if (info != null) {
            isAvailable = true;

        }
        return isAvailable;
    }

    public static void alertdiolog(Context mContext, String strMessageText, String strButtonOkText) {

        /**
         * Building a dialog box by using AlertDialog.Builder
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // A null listener means the button only dismisses the dialog, and with
        // setCancelable(false) that button is the only way to close it.
        builder.setPositiveButton(strButtonOkText, null);
        // The message text is shown as the title; no body message is set.
        builder.setTitle(strMessageText);
        builder.setCancelable(false);
        builder.show();
    }
    public static void showSnackBarForCoordinateLayout(CoordinatorLayout coordinateLayout, String str_msg){
        Snackbar snackbar = Snackbar
                .make(coordinateLayout, str_msg, Snackbar.LENGTH_LONG);

        // access snackbar text view
        View view = snackbar.getView();
        // R.id.snackbar_text is the support library's id for the snackbar's message view.
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);

// set gravity of text field
        textView.setGravity(Gravity.CENTER);

// text alignment is only available above Jelly Bean
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        }
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    public static void setAppTheme(LinearLayout linearLayout, String strtheme) {
        // Codes "0" to "4" each pick one background; any other code leaves the layout's current
        // background, and a null strtheme throws on equals.
        if (strtheme.equals("0")) {
            linearLayout.setBackgroundResource(R.drawable.default_bg);

        }
        if (strtheme.equals("1")) {

            linearLayout.setBackgroundResource(R.drawable.bg_three);

        }
        if (strtheme.equals("2")) {

            linearLayout.setBackgroundResource(R.drawable.bg_four);

        }
        if (strtheme.equals("3")) {

            linearLayout.setBackgroundResource(R.drawable.bg_five);

        }if (strtheme.equals("4")) {

            linearLayout.setBackgroundResource(R.drawable.bg_six);

        }
    }
}
