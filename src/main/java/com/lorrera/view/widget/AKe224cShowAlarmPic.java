/*
 * Shows one alarm picture downloaded over HTTP from the URL in the launching intent's "PicUrl"
 * extra. onCreate wires the views and calls loadPicture, which shows a loading dialog and then
 * downloads and decodes the image on a new thread. That thread reports the result to handler as
 * MSG_SHOW_PIC or MSG_NO_PIC. The handler closes the dialog and then either puts the bitmap in the
 * image view or shows a toast and finishes. The bitmap field carries the picture from the worker
 * thread to the handler.
 */
package com.lorrera.view.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.view.widget.custom.LoadingDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AKe224cShowAlarmPic extends AppCompatActivity implements View.OnClickListener {

    private URL picUrl = null;
    /**
     * Written by the download thread before it sends MSG_SHOW_PIC; the handler reads it only for
     * that message.
     */
    private Bitmap bitmap = null;

    private ImageView alarmImageView;

    private final static int MSG_NO_PIC = 0;
    private final static int MSG_SHOW_PIC = 1;

    public void loadPicture() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing extra or a malformed URL throws here and ends in the catch, which
                    // reports MSG_NO_PIC.
                    picUrl = new URL(getIntent().getStringExtra("PicUrl"));
                    HttpURLConnection conn = (HttpURLConnection) picUrl.openConnection();
                    conn.setConnectTimeout(10000);//设置超时
                    conn.setReadTimeout(10000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);//不缓存
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    // decodeStream returns null when the bytes are not a decodable image, so a
                    // download that succeeds can still take the no-picture path.
                    if (bitmap != null) {
                        handler.sendEmptyMessage(MSG_SHOW_PIC);
                    } else {
                        handler.sendEmptyMessage(MSG_NO_PIC);
                    }
                    is.close();
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_NO_PIC);
                    e.printStackTrace();
                }
            }
        };
        // Shown before the thread starts, so the handler's dismiss always has a dialog to close.
        showLoading("");
        new Thread(runnable).start();
    }

    public LoadingDialog loadingDialog;

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();

    }

    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity, and
     * messages from the download thread are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both outcomes end the loading phase, so the dialog is dismissed before the switch.
            loadingDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NO_PIC:
                    Ke224cShow.fke224ctoast(AKe224cShowAlarmPic.this, R.string.no_pic_showke224cs);
                    AKe224cShowAlarmPic.this.finish();
                    break;
                case MSG_SHOW_PIC:
                    alarmImageView.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_page_show_pic);
        alarmImageView = (ImageView) findViewById(R.id.imgke224cidalarm_picshow);
        alarmImageView.setOnClickListener(this);
        findViewById(R.id.btnke224cidback_pic).setOnClickListener(this);
        loadPicture();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnke224cidback_pic) {
            this.finish();
        }

    }
}
