/*
 * Runs a LAN search for devices and lets the user pick one as this activity's result. onCreate
 * shows a searching message and registers the tap handler. It then runs the blocking
 * SourceManager.searchLan on TaskRunner and hands the found list back to the UI thread. There
 * showCameras stores the list and fills listView with one row per camera. A tap reads the camera
 * at that row and returns it through setResult before finishing.
 */
package com.lorrera.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.Player.Source.SourceManager;
import com.lorrera.cctv.lite1.R;
import com.lorrera.device.config.Ke224cSearchDeviceInfo;
import com.lorrera.device.config.TaskRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the LAN for devices and returns the picked one as "deviceName", "umid" and "node"
 * (Ke224cSearchDeviceInfo).
 */
public class SearchAKe224cDevice extends DevAKe224cPage {
    /**
     * The list last shown, indexed by row position. showCameras sets it before installing the
     * adapter, so rows exist only once this is filled and the two always line up.
     */
    private List<SourceManager.Camera> cameras;

    public SearchAKe224cDevice() {
        super(R.string.dev_ke224cs_search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoText.setText(R.string.ke224cssearching);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cameras directly, because showCameras built the labels in
                // the same order.
                SourceManager.Camera camera = cameras.get(position);
                Ke224cSearchDeviceInfo info = new Ke224cSearchDeviceInfo();
                info.fke224csIpaddr_1 = camera.ip;
                info.fke224ciDevPort = camera.port;
                info.fke224cusChNum = camera.channels;
                // "deviceName" carries the camera's ip, the same value that is stored in the
                // info's address field.
                setResult(RESULT_OK, new Intent().putExtra("deviceName", camera.ip)
                        .putExtra("umid", camera.umid).putExtra("node", info));
                finish();
            }
        });
        // The search blocks, so it runs off the UI thread.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final List<SourceManager.Camera> found = SourceManager.searchLan();
                // The views may be touched only on the UI thread, so the result is posted there
                // rather than shown from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCameras(found);
                    }
                });
            }
        });
    }

    private void showCameras(List<SourceManager.Camera> found) {
        cameras = found;
        List<String> labels = new ArrayList<>();
        for (SourceManager.Camera camera : found) {
            // One row per camera as "ip:port", followed by two spaces and the umid only when the
            // umid is not null.
            labels.add(camera.ip + ":" + camera.port + (camera.umid == null ? "" : "  " + camera.umid));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        // An empty search shows the none-found message; otherwise the searching text is cleared so
        // only the list remains.
        infoText.setText(found.isEmpty() ? getString(R.string.dev_ke224cs_none_found) : "");
    }
}
