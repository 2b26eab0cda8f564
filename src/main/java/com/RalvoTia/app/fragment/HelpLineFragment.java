/*
 * Shows helpline phone numbers, email addresses and a website as text views, and turns a tap on
 * each into an action built from that view's own displayed text. A phone tap places a direct call
 * when CALL_PHONE is granted; otherwise it only requests the permission, so the user must tap
 * again after granting. Email and website taps first check for a network connection. They then
 * open a mail composer addressed to the tapped text or an in-app page for the URL, and show a
 * snackbar when offline. The fragment also hides the share item in the host's options menu.
 */
package com.RalvoTia.app.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.RalvoTia.app.R;
import com.RalvoTia.app.activity.PureSaffron;
import com.RalvoTia.app.utility.Constant;
import com.RalvoTia.app.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

public class HelpLineFragment extends Fragment implements View.OnClickListener{
    Context context;
    CoordinatorLayout coordinatorLayout;
    TextView txt_railway_enquiry_no,txt_railway_customer_careno_one,txt_railway_customer_careno_two,txt_railway_mail1,txt_railway_mail2,txt_railway_mail3,
            txt_railway_website;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs a view_item event for this screen to Firebase Analytics*/
    private void googleAnalytics(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"Fragment");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"HelpLineFragment");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_helpline,container,false);
        // Calls getContext on container, so this assumes a non-null parent view.
        context = container.getContext();
        // Required for onPrepareOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
        inItUi(view);
        googleAnalytics();
        setListners();
        return view;
    }
    private void setListners() {
        // All seven views share this fragment as their listener, and onClick tells them apart by
        // view id.
        txt_railway_enquiry_no.setOnClickListener(this);
        txt_railway_customer_careno_one.setOnClickListener(this);
        txt_railway_customer_careno_two.setOnClickListener(this);
        txt_railway_mail1.setOnClickListener(this);
        txt_railway_mail2.setOnClickListener(this);
        txt_railway_mail3.setOnClickListener(this);
        txt_railway_website.setOnClickListener(this);
    }

    private void inItUi(View view) {
        coordinatorLayout=(CoordinatorLayout) view.findViewById(R.id.coordinateLayout_helpline);
        txt_railway_enquiry_no=(TextView)view.findViewById(R.id.txt_railway_enquiry_no);
        txt_railway_customer_careno_one=(TextView)view.findViewById(R.id.txt_railway_customer_careno_one);
        txt_railway_customer_careno_two=(TextView)view.findViewById(R.id.txt_railway_customer_careno_two);
        txt_railway_mail1=(TextView)view.findViewById(R.id.txt_railway_mail1);
        txt_railway_mail2=(TextView)view.findViewById(R.id.txt_railway_mail2);
        txt_railway_mail3=(TextView)view.findViewById(R.id.txt_railway_mail3);
        txt_railway_website=(TextView)view.findViewById(R.id.txt_railway_website);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //Call to the EnquiryNo
            case R.id.txt_railway_enquiry_no:
                // Checked on every tap. When the permission is missing, this tap only asks for it
                // and no call is placed; the call is not retried after the grant.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED){
                    requestCallPermission();
                }else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The number is the view's text trimmed only at its ends, so " 0123 456 "
                    // becomes "tel:0123 456". Editing the displayed number in the layout changes
                    // the number dialled.
                    intent.setData(Uri.parse("tel:" + txt_railway_enquiry_no.getText().toString().trim()));
                    startActivity(intent);
                }

                break;
            //Call to the CustomerCareOne
            case R.id.txt_railway_customer_careno_one:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED){
                    requestCallPermission();
                }else {
                    Intent interIntent = new Intent(Intent.ACTION_CALL);
                    interIntent.setData(Uri.parse("tel:" + txt_railway_customer_careno_one.getText().toString().trim()));

                    startActivity(interIntent);
                }

                break;
            //Call to the CustomerCareTwo
            case R.id.txt_railway_customer_careno_two:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED){
                    requestCallPermission();
                }else {
                    Intent intent0 = new Intent(Intent.ACTION_CALL);
                    intent0.setData(Uri.parse("tel:" + txt_railway_customer_careno_two.getText().toString().trim()));

                    startActivity(intent0);
                }

                break;
            //Send an email to the first mail address
            case R.id.txt_railway_mail1:
                boolean isAvailableMail1= Utility.isInternetConnectionAvailable(context);
                if(isAvailableMail1){
                    // fromParts puts the trimmed address in the scheme-specific part.
                    // ACTION_SENDTO with a mailto URI limits the handlers to mail apps, and the
                    // subject is prefilled.
                    Intent intent1 = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",txt_railway_mail1.getText().toString().trim(), null));

                    intent1.putExtra(Intent.EXTRA_SUBJECT, "IRCTC");
                startActivity(intent1);
                }else {
                    String message="No Internet Connection Available.";
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout,message);

                }
                break;
            //Send an email to the second mail address
            case R.id.txt_railway_mail2:
                // Same flow as the first address, applied to the second view's text.
                boolean isAvailableMail2= Utility.isInternetConnectionAvailable(context);
                if(isAvailableMail2){
                    Intent intent2 = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",txt_railway_mail2.getText().toString().trim(), null));

                    intent2.putExtra(Intent.EXTRA_SUBJECT, "IRCTC");
                    startActivity(intent2);
                }else {
                    String message="No Internet Connection Available.";
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout,message);
                }
                break;
            //Send an email to the third mail address
            case R.id.txt_railway_mail3:
                // Same flow again for the third address. Offline, the composer is not opened.
                boolean isAvailableMail3= Utility.isInternetConnectionAvailable(context);
                if(isAvailableMail3){
                    Intent intent3 = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",txt_railway_mail3.getText().toString().trim(), null));

                    intent3.putExtra(Intent.EXTRA_SUBJECT, "IRCTC");
                    startActivity(intent3);
                }else {
                    String message="No Internet Connection Available.";
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout,message);
                }
                break;
            //Open the website
            case R.id.txt_railway_website:
                boolean isAvailableWebsite= Utility.isInternetConnectionAvailable(context);
                if(isAvailableWebsite){
                    // The URL travels as the "website_url" extra, so the receiving activity must
                    // read that exact key.
                    Intent intentWebsite= new Intent(context, PureSaffron.class);
                    intentWebsite.putExtra("website_url",txt_railway_website.getText().toString().trim());
                    startActivity(intentWebsite);
                }else {
                    String message="No Internet Connection Available.";
                    Utility.showSnackBarForCoordinateLayout(coordinatorLayout,message);
                }
                break;
        }
    }
    /**
     * Runtime permission requests exist only from API 23. Below that the request is skipped,
     * because CALL_PHONE is then granted at install time or not at all. Constant.REQUEST_CALL
     * identifies the result when it returns to this fragment.
     */
    private void requestCallPermission() {
        final String[] PERMISSIONS_CALL = {
                Manifest.permission.CALL_PHONE,
        };
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS_CALL, Constant.REQUEST_CALL);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null if the host menu has no share item, so this relies on the host
        // inflating a menu that contains it.
        menu.findItem(R.id.share).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}
