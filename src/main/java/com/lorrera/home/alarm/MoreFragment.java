/*
 * Builds the app's "more" menu screen as a fragment. The layout is inflated once, each row is
 * wired to this fragment as its click listener, and onClick dispatches on the view id, mostly by
 * starting one activity per row. The optional drawer passed to setDrawerLayout decides whether the
 * menu button is shown, so it must be set before the view is first created. On logout, the
 * fragment shows a loading dialog, clears the play nodes and asks WebSocketClient to log out. Its
 * handler then cancels notifications, resets the auto-login preference, opens the login screen and
 * finishes the host activity.
 */
package com.lorrera.home.alarm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cUserInfo;
import com.lorrera.device.ApAKe224cWifiSetting;
import com.lorrera.device.WifiAKe224cTool;
import com.lorrera.home.AKe224cHelp;
import com.lorrera.home.AKe224cStatistics;
import com.lorrera.home.AKe224cThemes;
import com.lorrera.home.AboutAKe224cVersion;
import com.lorrera.home.HelpAKe224cAbout;
import com.lorrera.home.ImageAKe224cResource;
import com.lorrera.home.NativeAKe224cSetting;
import com.lorrera.user.AKe224cAccount;
import com.lorrera.user.UserAKe224cLogin;
import com.gardeRio.AKe224cApplication;
import com.lorrera.view.widget.custom.LoadingDialog;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity cached in onCreate and reused for intents, the loading dialog and system
     * services.
     */
    private Activity			activity;
    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance and
     * reused whenever the view is requested again.
     */
    private View				rootView;

    private Button				logoutButton;

    /**
     * Null unless setDrawerLayout was called; checked both when inflating and when the menu button
     * is clicked.
     */
    private DrawerLayout		drawerLayout;
    /**
     * Obtained by casting the application context in onCreate, so the app's Application class must
     * be AKe224cApplication or the cast throws ClassCastException.
     */
    public AKe224cApplication	app;
    /**
     * Held as a field so the logout handler can dismiss the same dialog that onClick showed.
     */
    LoadingDialog		loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        app = (AKe224cApplication) activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * Only takes visible effect if called before the first onCreateView, because the menu button's
     * visibility is decided once at inflation; a later call leaves the button hidden.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
        if (null == rootView) {
            inflateViews(inflater, container);
        }
        // A view can have only one parent, so a reused rootView is detached from its previous
        // container before being returned; otherwise attaching it again would throw
        // IllegalStateException.
        ViewGroup vGroup = (ViewGroup) rootView.getParent();
        if (vGroup != null) {
            vGroup.removeView(rootView);
        }
        return rootView;
    }

    private void inflateViews(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.l_ke224cl_fragment_more, container, false);
        logoutButton = (Button) rootView.findViewById(R.id.moreke224cidlogout);


        if (null != drawerLayout) {
            rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.ke224cidmenu_btn).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.rlke224cidimage).setOnClickListener(this);
        rootView.findViewById(R.id.rlke224ciddata_count).setOnClickListener(this);

        rootView.findViewById(R.id.rlke224cidhelp_wifi_set).setOnClickListener(this);
        rootView.findViewById(R.id.rlke224cidsettings).setOnClickListener(this);

        TextView aboutTextView = ((TextView) rootView.findViewById(R.id.aboutke224cid));
        // Joins two string resources with a space, e.g. "About" and an app name "Cam" give "About
        // Cam".
        aboutTextView.setText(getString(R.string.ke224csabouttitle) + " " + getString(R.string.ke224csapp_name));
        Ke224cUserInfo userInfo = this.app.getUserInfo();
        // In local mode the account row is hidden and the settings row gets a different background
        // selector; the hidden row still receives a listener below but cannot be tapped while
        // GONE.
        if (userInfo != null && userInfo.isLocalMode()) {
            rootView.findViewById(R.id.rlke224cidaccount).setVisibility(View.GONE);
            rootView.findViewById(R.id.rlke224cidsettings)
                    .setBackgroundResource(R.drawable.p_ke224cc__item3_selector);
        }

        rootView.findViewById(R.id.rlke224cidaccount).setOnClickListener(this);
        rootView.findViewById(R.id.rlke224cidupdate).setOnClickListener(this);
        rootView.findViewById(R.id.rlke224cidwifi_settings).setOnClickListener(this);
        rootView.findViewById(R.id.rlke224cidhelp_about).setOnClickListener(this);
        rootView.findViewById(R.id.rlke224cidabout).setOnClickListener(this);
        rootView.findViewById(R.id.rlke224cidthemes).setOnClickListener(this);
        rootView.findViewById(R.id.rlke224cidshare).setOnClickListener(this);

        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Ids without a matching case fall through and do nothing.
        switch (v.getId()) {
            case R.id.ke224cidmenu_btn:
                if (null != drawerLayout) {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.moreke224cidlogout:
                // A new dialog is created on every logout tap, replacing the field's previous
                // reference.
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage(R.string.ac_ke224csloginout);
                loadingDialog.show();
                WebSocketClient socketClient =  WebSocketClient.getInstance();
                // Play nodes are cleared and the static first-load flag is reset before the logout
                // request is sent, without waiting for the reply.
                app.getPlayNodes().clear();
                ImageListFragment.firstLoad = true;
                // Runs once the server has answered the logout request
                socketClient.logout(1, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        NotificationManager notificationManager =
                                (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        loadingDialog.dismiss();
                        // Opens the preferences file named after AKe224cAccount's simple class
                        // name.
                        SharedPreferences preferences = getActivity().getSharedPreferences(
                                AKe224cAccount.class.getSimpleName(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt(AKe224cAccount.fke224cAUTO_LOGIN, 0);
                        // commit writes synchronously, so the auto-login value is stored before
                        // the login screen starts.
                        editor.commit();
                        startActivity(new Intent(activity, UserAKe224cLogin.class));
                        // Finishing the host removes it from the back stack, so Back from the
                        // login screen does not return to it.
                        activity.finish();

                    }
                });
                break;
            case R.id.rlke224ciddata_count:
                startActivity(new Intent(activity, AKe224cStatistics.class));
                break;
            case R.id.rlke224cidaccount:
                startActivity(new Intent(activity, AKe224cAccount.class));
                break;
            case R.id.rlke224cidupdate:
                startActivity(new Intent(activity, AboutAKe224cVersion.class));
                break;
            case R.id.rlke224cidimage:
                startActivity(new Intent(activity, ImageAKe224cResource.class));
                break;
            case R.id.rlke224cidhelp_wifi_set:
                startActivity(new Intent(activity, ApAKe224cWifiSetting.class));
                break;
            case R.id.rlke224cidwifi_settings:
                startActivity(new Intent(activity, WifiAKe224cTool.class));
                break;
            case R.id.rlke224cidhelp_about:
                startActivity(new Intent(activity, HelpAKe224cAbout.class));
                break;
            case R.id.rlke224cidsettings:
                startActivity(new Intent(activity, NativeAKe224cSetting.class));
                break;
            case R.id.rlke224cidthemes:
                startActivity(new Intent(activity, AKe224cThemes.class));
                break;
            case R.id.rlke224cidabout:
                startActivity(new Intent(activity, AKe224cHelp.class));
                break;
            case R.id.rlke224cidshare:
                // Opens a system chooser for sharing a plain-text message that contains the app
                // name, with the share label as its title.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.ke224csapp_name)), getString(R.string.lbl_share)));
                break;
        }
    }


}
