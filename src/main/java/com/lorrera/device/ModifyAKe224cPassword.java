/*
 * Form screen for changing the account password, built on AKe224cPlainPage with the form inflated
 * into its content area. save checks the fields locally, shows a loading dialog and sends old and
 * new passwords through the WebSocketClient singleton. The reply comes back on a main-looper
 * handler. On code 200 it stores the new password in ServerConfig, saves the login config and
 * closes; otherwise it shows an error toast.
 */
package com.lorrera.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.ServerConfig;
import com.lorrera.home.AKe224cPlainPage;
import com.lorrera.user.UserAKe224cLogin;
import com.lorrera.view.widget.custom.LoadingDialog;

/**
 * Changes the account password on the cloud; the saved account follows the new password.
 */
public class ModifyAKe224cPassword extends AKe224cPlainPage {
    private EditText oldEdit;
    private EditText newEdit;
    private EditText confirmEdit;
    private LoadingDialog loadingDialog;

    public ModifyAKe224cPassword() {
        super(R.string.lbl_change_password, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is attached to the base page's content container, and the fields are found
        // within it.
        View form = getLayoutInflater().inflate(R.layout.l_ke224cl_home_password, content(), true);
        oldEdit = form.findViewById(R.id.home_ke224cidold_pwd);
        newEdit = form.findViewById(R.id.home_ke224cidnew_pwd);
        confirmEdit = form.findViewById(R.id.home_ke224cidconfirm_pwd);
        loadingDialog = new LoadingDialog(this);
        form.findViewById(R.id.home_ke224cidsave).setOnClickListener(v -> save());
    }

    private void save() {
        String oldPwd = oldEdit.getText().toString();
        String newPwd = newEdit.getText().toString();
        // Both old and new must be non-empty, while confirmation must match the new one exactly,
        // with no trimming.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            Ke224cShow.fke224ctoast(this, R.string.input_ke224csnot_empty);
            return;
        }
        if (!newPwd.equals(confirmEdit.getText().toString())) {
            Ke224cShow.fke224ctoast(this, R.string.home_spwd_mismatch);
            return;
        }
        loadingDialog.show();
        // The handler is on the main looper because the callback dismisses the dialog, shows
        // toasts and may finish the activity.
        WebSocketClient.getInstance().modifyPassword(oldPwd, newPwd, new Handler(Looper.getMainLooper(), msg -> {
            loadingDialog.dismiss();
            ResponseCommon resp = (ResponseCommon) msg.obj;
            // A missing response or header gives -1, which falls through to the generic failure
            // message.
            int code = resp != null && resp.h != null ? resp.h.e : -1;
            if (code == 200) {
                // ServerConfig is updated before fke224csaveConfig runs, so the saved account
                // holds the new password.
                ServerConfig.password = newPwd;
                UserAKe224cLogin.fke224csaveConfig();
                Ke224cShow.fke224ctoast(this, R.string.home_spwd_changed);
                finish();
            } else {
                // 401 is reported as a wrong old password, and every other non-200 code as a
                // generic failure.
                Ke224cShow.fke224ctoast(this, code == 401 ? R.string.home_sold_pwd_wrong : R.string.home_spwd_change_failed);
            }
            // Returning true marks the message as handled by this callback.
            return true;
        }));
    }
}
