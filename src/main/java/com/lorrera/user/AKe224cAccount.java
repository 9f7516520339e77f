/*
 * Account settings screen with two switches, automatic login and a per-user memory option, plus
 * links to the change-password and user-information screens. onCreate restores each switch from
 * SharedPreferences, where 1 means on and 0 means off. Only after that does it attach the
 * checked-change listeners, which write each new value back with commit(). The automatic-login
 * value lives in one file for all users, while the memory value lives in a file named after the
 * current user. A static context holds this activity for the permission helper and is cleared in
 * onDestroy.
 */
package com.lorrera.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.ModifyAKe224cPassword;
import com.lorrera.device.ShowAKe224cCountInformation;
import com.gardeRio.AKe224cApplication;

import io.reactivex.functions.Consumer;

public class AKe224cAccount extends AppCompatActivity implements View.OnClickListener {
	SharedPreferences fke224csp;
	SharedPreferences fke224cmsp;
	private SharedPreferences.Editor fke224ceditor;
	private SharedPreferences.Editor fke224cmemory_editor;
	private int fke224cisAuto;
	private int fke224cisMemory;

	SwitchCompat fke224ctgAuto;
	SwitchCompat fke224ctgMemory;
	public final static String	fke224cAUTO_LOGIN="LOGIN_Ke224cAUTO";
	public final static String	fke224cISMEMORY="ACCOUNT_Ke224cDATA";
	/**
	 * Set at the start of onCreate and read by clickPermission, which casts it to Activity, so it
	 * must be assigned before clickPermission is called.
	 */
	public static Context fke224ccontext;

	private AKe224cApplication fke224cappMain;

    @SuppressLint("CheckResult")
    private void clickPermission(View view, final String permission) {
        RxPermissions rxPermission = new RxPermissions((Activity) fke224ccontext);

        // ensure() requests the permission on every click of the view and emits whether it was
        // granted. A denial only shows a toast; the switch's own checked-change listener stores
        // its state separately.
        RxView.clicks(view).compose(rxPermission.ensure(permission)).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (!granted) {
                    Ke224cShow.fke224ctoast(getApplicationContext(), R.string.permission_ke224csstorage_note_2);
                }
            }
        });
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.rlke224cidchangepassword:
				startActivity(new Intent(this, ModifyAKe224cPassword.class));
				break;
			case R.id.rlke224cidshowuserinfo:
				startActivity(new Intent(this, ShowAKe224cCountInformation.class));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fke224ccontext=this;
		setContentView(R.layout.l_ke224cl_account_manage);
		fke224cappMain = (AKe224cApplication) getApplicationContext();
		fke224ctgAuto = (SwitchCompat) findViewById(R.id.ke224cidauto_login);
		fke224ctgMemory = (SwitchCompat) findViewById(R.id.ke224cidismemory);
		findViewById(R.id.rlke224cidchangepassword).setOnClickListener(this);
		findViewById(R.id.rlke224cidshowuserinfo).setOnClickListener(this);

		fke224csp = this.getSharedPreferences(AKe224cAccount.class.getSimpleName(),Context.MODE_PRIVATE);
		// The file name depends on the logged-in user, so each user name gets its own memory
		// setting; for user "u1" the file is "memoryu1". getUserInfo() must return a user here.
		fke224cmsp = this.getSharedPreferences("memory"+fke224cappMain .getUserInfo().getUserName(),Context.MODE_PRIVATE);

		fke224ceditor =fke224csp.edit();
		fke224cmemory_editor =fke224cmsp.edit();

		// A missing key reads as 0, so each switch starts off until the user has turned it on
		// once.
		fke224cisAuto =fke224csp.getInt(fke224cAUTO_LOGIN, 0);
		if (fke224cisAuto == 1) {
			fke224ctgAuto.setChecked(true);
		} else {
			fke224ctgAuto.setChecked(false);
		}

        clickPermission(fke224ctgMemory,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		fke224cisMemory =fke224cmsp.getInt(fke224cISMEMORY, 0);
		if (fke224cisMemory == 1) {

			fke224ctgMemory.setChecked(true);
		} else {
			fke224ctgMemory.setChecked(false);
		}

		findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Attached only after setChecked above, so restoring the saved state does not write it
		// back. commit() writes to disk synchronously before the listener returns.
		fke224ctgAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (isChecked) {
					fke224ceditor.putInt(fke224cAUTO_LOGIN, 1);
				} else {
					fke224ceditor.putInt(fke224cAUTO_LOGIN, 0);
				}
				fke224ceditor.commit();

			}
		});

		fke224ctgMemory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (isChecked) {
					fke224cmemory_editor.putInt(fke224cISMEMORY, 1);
				} else {
					fke224cmemory_editor.putInt(fke224cISMEMORY, 0);
				}
				fke224cmemory_editor.commit();

			}
		});
	}

	@Override
	protected void onDestroy() {
		// The static context is let go with this screen, so it does not outlive it.
		if (fke224ccontext == this) {
			fke224ccontext = null;
		}
		super.onDestroy();
	}
}
