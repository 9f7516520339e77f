/*
 * Screen that asks the server to recover a password for a user name. The name can be prefilled
 * from the "user" intent extra. Tapping the button checks that the name is non-empty, shows a
 * loading dialog and sends the request through the WebSocketClient singleton along with the app
 * language. The reply arrives in a Handler, which shows a toast or, when resp.h.e is 200, a
 * confirmation dialog that closes the screen.
 */
package com.lorrera.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.ConfigUtils;
import com.lorrera.view.widget.custom.LoadingDialog;

public class FindAKe224cPassword extends AppCompatActivity implements View.OnClickListener {


	EditText fke224cetUser;
	private LoadingDialog fke224cpd;
	String fke224cuser;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ke224cidback_btn:
				finish();
				break;
			case R.id.btnke224cidfind_pass:
				// Read at tap time, so edits made after the prefill are what gets sent. isEmpty
				// rejects only a zero-length string, so a name of two spaces is still sent.
				fke224cuser = fke224cetUser.getText().toString();

				if (TextUtils.isEmpty(fke224cuser)) {
					Ke224cShow.fke224ctoast(this, R.string.input_ke224csnot_empty);
				} else {

					fke224cpd.setMessage(R.string.find_ke224cspass_btn);
					fke224cpd.show();

					// Handler() binds to the calling thread's looper, here the main thread, so the
					// callback can touch views. A reply after the screen is destroyed is dropped;
					// otherwise the dialog is dismissed first on every path.
					WebSocketClient.getInstance().findPassword(fke224cuser,ConfigUtils.getLanguage(this), new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (isDestroyed()) {
								return;
							}
							fke224cpd.dismiss();
							ResponseCommon resp =(ResponseCommon) msg.obj;

							// A null reply or a null resp.h falls to the generic failure toast;
							// 406 gets its own toast and every other value the generic one.
							if (resp!=null && resp.h!=null){
								if (resp.h.e == 200) {
									resetSuccess();
								}else if (resp.h.e == 406) {
									Ke224cShow.fke224ctoast(FindAKe224cPassword.this, R.string.username_ke224csnonexistent);
								} else {
									Ke224cShow.fke224ctoast(FindAKe224cPassword.this, R.string.findke224cs_pwd_failed);
								}
							}else {
								Ke224cShow.fke224ctoast(FindAKe224cPassword.this, R.string.findke224cs_pwd_failed);
							}

							super.handleMessage(msg);
						}
					});
				}
				break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lforget_password);
		fke224cuser = getIntent().getStringExtra("user");
		fke224cetUser = (EditText)findViewById(R.id.etke224ciduser);
		// With no "user" extra the field stays empty.
		fke224cetUser.setText(fke224cuser);

		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);        // 返回按钮
		findViewById(R.id.btnke224cidfind_pass).setOnClickListener(this);

		// Created in onCreate so it exists before any click can call show() on it.
		fke224cpd= new LoadingDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	/**
	 * Puts the user name into the localized message, and if formatting throws, the raw resource
	 * text is shown instead. Confirming the dialog also finishes the activity.
	 */
	void resetSuccess() {
		String info ;
		try {
			info = String.format(getString(R.string.send_emailke224cs), fke224cuser);
		}catch (Exception e){
			e.printStackTrace();
			info = getString(R.string.send_emailke224cs);
		}

		new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
				.setMessage(info)
				.setPositiveButton(R.string.ke224cspositive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).show();
	}
}
