/*
 * Lets the user scan a device's QR code and fetch that device's super password from a web server.
 * The scan button checks the camera permission state read in onCreate, asks for the permission
 * when it can, and starts a scan limited to QR codes with IntentIntegrator. The public
 * handleScanResult takes the scanned text, decrypts and parses it, strips separators from the MAC
 * and sends the request through WebSocketClient. A Handler callback then shows the outcome in
 * resultText. The view is built once and reused, and setDrawerLayout must be called before the
 * first onCreateView for the menu button to appear.
 */
package com.lorrera.home.alarm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.web.response.ResponseDeviceSuperPasswordInfo;
import com.Player.web.websocket.DecryptUtil;
import com.Player.web.websocket.WebSocketClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.CommonUtils;
import com.lorrera.device.config.TaskRunner;
import com.lorrera.home.CustomAKe224cCaptureActivity;
import com.lorrera.user.data.Ke224cDevQRCodeInfo;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import base.app.core.util.LogUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;

/**
 * 查找超级密码
 */
public class FindSuperPwdFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private DrawerLayout drawerLayout;
    public AKe224cApplication app;
    private Activity activity;
    LoadingDialog loadingDialog;
    /**
     * Static, so every instance shares it and it outlives them. onCreate overwrites it with
     * CommonUtils.getPermissionState, and a granted request sets it to 1. The click handler treats
     * 1 as granted and 0 as able to ask. Any other value, including the -100 start value, is
     * treated as refused and shows a toast.
     */
    private static int cameraPermissionState = -100;
    private TextView resultText;

    /**
     * Inflates with attachToRoot false because onCreateView returns the view for the fragment
     * manager to attach. The menu button is wired or hidden based on drawerLayout at this moment
     * only. rootView is reused afterwards, so a later setDrawerLayout does not bring the button
     * back.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fragment_find_sup_pwd, container, false);
        if (drawerLayout != null) {
            rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);
        } else { // 没有侧滑菜单时不显示菜单按钮
            rootView.findViewById(R.id.ke224cidmenu_btn).setVisibility(View.GONE);
        }
        resultText = rootView.findViewById(R.id.tvke224cidresult);
        // Branches on cameraPermissionState. With 1 it scans at once. With 0 it asks for CAMERA
        // through RxPermissions; if granted it records 1 and scans with the same settings,
        // otherwise it shows a denial toast. Any other state shows a toast without asking.
        rootView.findViewById(R.id.btke224cidfind_sup_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有权限直接开始
                if (cameraPermissionState == 1) {
                    // The integrator is built from the host activity, so the scan is started from
                    // the activity rather than from this fragment.
                    IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
                    //设置自定义扫描界面
                    intentIntegrator.setCaptureActivity(CustomAKe224cCaptureActivity.class);
                    //设置扫描类型
                    intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                    //设置提示语
                    intentIntegrator.setPrompt("");
                    //设置摄像头ID
                    intentIntegrator.setCameraId(0);
                    //启动声音提示
                    intentIntegrator.setBeepEnabled(true);
                    //保存条码图片
                    intentIntegrator.setBarcodeImageEnabled(true);
                    //开始扫描
                    intentIntegrator.initiateScan();
                } else if (cameraPermissionState == 0) {
                    //没有权限，弹窗
                    RxPermissions rxPermission = new RxPermissions(getActivity());
                    // The Consumer receives the user's answer. On grant the static state becomes
                    // 1, so later clicks skip the request entirely.
                    rxPermission.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        Ke224cShow.fke224ctoast(getActivity(), getResources().getString(R.string.permission_ke224cscamera_note_2));
                                        cameraPermissionState = 1;
                                        //允许
                                        IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
                                        //设置自定义扫描界面
                                        intentIntegrator.setCaptureActivity(CustomAKe224cCaptureActivity.class);
                                        //设置扫描类型
                                        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                                        //设置提示语
                                        intentIntegrator.setPrompt("");
                                        //设置摄像头ID
                                        intentIntegrator.setCameraId(0);
                                        //启动声音提示
                                        intentIntegrator.setBeepEnabled(true);
                                        //保存条码图片
                                        intentIntegrator.setBarcodeImageEnabled(true);
                                        //开始扫描
                                        intentIntegrator.initiateScan();
                                    } else {
                                        //不允许
                                        Ke224cShow.fke224ctoast(getActivity(), getResources().getString(R.string.permission_ke224cscamera_note_3));
                                    }
                                }
                            }

                            );
                } else {
                    //不允许
                    Ke224cShow.fke224ctoast(getActivity(), getResources().getString(R.string.permission_ke224cscamera_note_1));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity is non-null here because onCreate follows attach. The LoadingDialog created
        // below is needed by handleScanResult, so onCreate must run before any scan result is
        // handled.
        activity = getActivity();
        app = (AKe224cApplication) activity.getApplicationContext();
        loadingDialog = new LoadingDialog(getActivity());
        super.onCreate(savedInstanceState);
        // Read on every creation, so a permission changed in system settings is picked up by the
        // next instance.
        cameraPermissionState = CommonUtils.getPermissionState(getActivity(), Manifest.permission.CAMERA);
    }

    @SuppressLint("HandlerLeak")
    public void handleScanResult(String result) {
        // Decrypts the scanned text with DecryptUtil and parses the JSON into Ke224cDevQRCodeInfo.
        // An exception in any of these steps, or a null info, ends in the catch, which shows the
        // parsing error and closes the dialog. The anonymous Handler binds to the calling thread's
        // Looper, so this must be called on a thread that has one, such as the main thread. The
        // server reply arrives there as msg.obj.
        loadingDialog.show();
        try{
            LogUtil.debug("handleScanResult result: " + result);
            String decryptResult = DecryptUtil.decrypt(result);
            LogUtil.debug("handleScanResult decryptResult: " + decryptResult);
            Ke224cDevQRCodeInfo info = TaskRunner.getInstance().fromJson(decryptResult, Ke224cDevQRCodeInfo.class);
            // The MAC goes to the server without its separators.
            String mac = info.getMac().replaceAll("-", "");
            // Both separator kinds are removed, so mixed input works: "00-1A:2B-3C:4D-5E" becomes
            // "001A2B3C4D5E".
            mac = mac.replaceAll(":", "");
            WebSocketClient.getInstance().requestSuperPassword(info.getType(), mac, info.getTime(), info.getEmail(),
                    info.getArea(), info.getPhone(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Dismissed before any check, so every reply, whether it failed or
                            // not, closes the dialog opened at the start.
                            loadingDialog.dismiss();
                            // 通过web服务器查询超级密码返回消息
                            ResponseDeviceSuperPasswordInfo deviceSuperPasswordInfo = (ResponseDeviceSuperPasswordInfo) msg.obj;
                            // Treated as a failure when the response, its header h or its body b
                            // is missing, or when the header code e is not 200. In each of these
                            // cases only the error text is shown.
                            if (deviceSuperPasswordInfo == null || deviceSuperPasswordInfo.h == null ||
                                    deviceSuperPasswordInfo.h.e != 200 || deviceSuperPasswordInfo.b == null) { // 获取结果失败
                                resultText.setText(R.string.get_pwd_ke224cssend_failed);
                                return;
                            }
                            // The QR's type decides what is shown: 0 shows the password itself,
                            // while 1 and 2 show only a notice string. Any other type leaves
                            // resultText unchanged.
                            if (info.getType() == 0) {
                                resultText.setText(deviceSuperPasswordInfo.b.super_password);
                            } else if (info.getType() == 1) {
                                resultText.setText(R.string.sup_pwd_ke224cssend_email);
                            } else if (info.getType() == 2) {
                                resultText.setText(R.string.sup_pwd_ke224cssend_message);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            resultText.setText(R.string.qr_code_ke224csparsing_error);
            loadingDialog.dismiss();
        }
    }

    public void setDrawerLayout(DrawerLayout layout) {
        drawerLayout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built the first time. A View can have only one parent, so it is detached
        // from its old container before being returned; returning it while still attached would
        // make the new container's addView throw.
        if (rootView == null) {
            initView(inflater, container);
        }
        ViewGroup rootParent = (ViewGroup) rootView.getParent();
        if (rootParent != null) {
            rootParent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ke224cidmenu_btn:
                // Opens the drawer from the start edge. The null check makes the click do nothing
                // when no drawer was set.
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
        }
    }
}
