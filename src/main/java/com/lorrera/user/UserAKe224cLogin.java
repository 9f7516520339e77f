/*
 * Signs a user in through WebSocketClient, then queries the device list and opens the home screen.
 * A successful login writes the account into the Application, ServerConfig and the config XML
 * before the device query starts. The home opens only from that query's callback, so it starts
 * with either the fresh list or, on failure, the previous one. The loading dialog stays up from
 * the login request until the list reply or a login error. The static fke224csaveConfig and
 * fke224cloadDevList are also called from other screens.
 */
package com.lorrera.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.WebSocketClient;
import com.gardeRio.AKe224cApplication;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cConfigXml;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cUserInfo;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.config.ServerConfig;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.MainAKe224cStyle;
import com.lorrera.view.widget.custom.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in screen. The fields start from the account saved in the config XML (ServerConfig), the
 * password only when the account screen's remember switch is on for that user. With auto-login on,
 * the saved account signs in at once.
 */
public class UserAKe224cLogin extends AppCompatActivity {
    /**
     * File where PlayFragment saves the last played nodes of the signed-in user.
     */
    public static String fke224cmemorypath;

    private AKe224cApplication app;
    private EditText fke224cetUser;
    private EditText fke224cetPassword;
    /**
     * Shown while a request is in flight; dismissed on a login failure or after the device list
     * reply.
     */
    private LoadingDialog fke224cpd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_home_login);
        app = (AKe224cApplication) getApplicationContext();
        fke224cetUser = findViewById(R.id.home_ke224ciduser);
        fke224cetPassword = findViewById(R.id.home_ke224cidpassword);
        fke224cpd = new LoadingDialog(this);
        findViewById(R.id.home_ke224cidlogin).setOnClickListener(v -> {
            // The user name is trimmed but the password is taken as typed, so spaces in it count.
            String user = fke224cetUser.getText().toString().trim();
            String password = fke224cetPassword.getText().toString();
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
                Ke224cShow.fke224ctoast(this, R.string.input_ke224csnot_empty);
            } else {
                login(user, password);
            }
        });
        findViewById(R.id.home_ke224cidforget).setOnClickListener(v -> startActivity(
                new Intent(this, FindAKe224cPassword.class).putExtra("user", fke224cetUser.getText().toString())));

        // With no saved account, the fields stay empty and no auto-login is tried.
        String user = ServerConfig.userName;
        if (TextUtils.isEmpty(user)) {
            return;
        }
        fke224cetUser.setText(user);
        // Remember-password is kept per user, as flag 1 in a preferences file named "memory" plus
        // the user name.
        if (getSharedPreferences("memory" + user, MODE_PRIVATE).getInt(AKe224cAccount.fke224cISMEMORY, 0) == 1) {
            fke224cetPassword.setText(ServerConfig.password);
        }
        // Logout turns auto-login off before it comes back here, so this cannot loop.
        if (getSharedPreferences(AKe224cAccount.class.getSimpleName(), MODE_PRIVATE)
                .getInt(AKe224cAccount.fke224cAUTO_LOGIN, 0) == 1 && !TextUtils.isEmpty(ServerConfig.password)) {
            login(user, ServerConfig.password);
        }
    }

    private void login(String user, String password) {
        fke224cpd.setMessage(R.string.home_slogging_in);
        fke224cpd.show();
        // The handler runs on the main looper, so the reply is handled on the UI thread, where the
        // dialog and toasts can be touched.
        WebSocketClient.getInstance().login(user, password, new Handler(Looper.getMainLooper(), msg -> {
            ResponseCommon resp = (ResponseCommon) msg.obj;
            // A missing reply or header becomes -1, which falls into the general failure message.
            int code = resp != null && resp.h != null ? resp.h.e : -1;
            if (code == 200) {
                onLoggedIn(user, password);
            } else {
                fke224cpd.dismiss();
                // 401 means a wrong password; every other code, -1 included, shows the general
                // failure.
                Ke224cShow.fke224ctoast(this, code == 401 ? R.string.home_spwd_wrong : R.string.home_slogin_failed);
            }
            return true;
        }));
    }

    /**
     * Marks the session signed in, saves the account for the next start, loads the device list
     * and opens the home of the stored theme.
     */
    private void onLoggedIn(String user, String password) {
        app.setUserInfo(new Ke224cUserInfo(user, false));
        app.getPlayerCore().setLoggedIn(true);
        Ke224cConfig.fke224csetUser(this, user);
        // ServerConfig is set before fke224csaveConfig, which reads it to write the file.
        ServerConfig.userName = user;
        ServerConfig.password = password;
        fke224csaveConfig();
        // Per-user file; for example, user "cam01" gives the files directory plus
        // "/cam01_nodes.dat".
        fke224cmemorypath = getFilesDir() + "/" + user + "_nodes.dat";
        fke224cloadDevList(app, () -> {
            fke224cpd.dismiss();
            // Theme 1 gets MainAKe224cStyle and every other value the plain home; finish removes
            // the login screen from the back stack.
            startActivity(new Intent(this, app.getThemeId() == 1 ? MainAKe224cStyle.class : AKe224cHome.class));
            finish();
        });
    }

    /**
     * Writes the current account to the config file that AKe224cLaunch.restoreSession reads.
     */
    public static void fke224csaveConfig() {
        Ke224cConfigXml xml = new Ke224cConfigXml();
        xml.fke224cserver = ServerConfig.serverHost;
        xml.fke224cusername = ServerConfig.userName;
        xml.fke224cpassword = ServerConfig.password;
        // A write failure is printed and swallowed, so callers never learn of it.
        try {
            xml.fke224cwriteXml(ServerConfig.configFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the account's device tree from the cloud into DeviceConfig and the application.
     * A failed query keeps the old list. done runs on the main thread after every reply.
     */
    public static void fke224cloadDevList(AKe224cApplication app, Runnable done) {
        WebSocketClient.getInstance().queryDevList("", 0, 0, new Handler(Looper.getMainLooper(), msg -> {
            ResponseDevList list = (ResponseDevList) msg.obj;
            // Only a reply with header code 200 replaces the lists; anything else leaves both
            // untouched.
            if (list != null && list.h != null && list.h.e == 200) {
                List<Ke224cPlayNode> playNodes = new ArrayList<>();
                for (DevItemInfo info : list.b.nodes) {
                    playNodes.add(Ke224cPlayNode.fke224cChangeData(info));
                }
                // Both stores get the same list object, so DeviceConfig and the Application stay
                // in step.
                DeviceConfig.setDeviceList(playNodes);
                app.setPlayNodes(playNodes);
            }
            // Runs on success and failure alike, so callers must not take it as proof that the
            // list changed.
            done.run();
            return true;
        }));
    }
}
