/*
 * Lists the play nodes the Application holds as text rows, one per node, with an online or offline
 * tag. Nodes that have a parent id are indented. The add button and a row tap start other screens
 * for a result, and any RESULT_OK reply reloads the device list from the cloud and redraws the
 * rows. The menu button opens the drawer the host passed in through setDrawerLayout.
 */
package com.lorrera.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.gardeRio.AKe224cApplication;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.device.AddAKe224cDevice;
import com.lorrera.device.ModifyKe224cDevice;
import com.lorrera.home.common.HomeConstants;
import com.lorrera.user.UserAKe224cLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's cameras and DVRs, one row each (DVR channels indented). Add opens
 * AddAKe224cDevice at the top level; a row opens its settings in ModifyKe224cDevice.
 */
public class DeviceListFragment extends Fragment {
    /**
     * Request code for the add screen; onActivityResult ignores the code and reloads on any
     * RESULT_OK.
     */
    private static final int REQUEST_ADD = 1;

    private AKe224cApplication app;
    private DrawerLayout drawerLayout;
    private ArrayAdapter<String> adapter;
    /**
     * Snapshot of the nodes behind the rows, in the same order as the adapter, so a row position
     * indexes it directly.
     */
    private List<Ke224cPlayNode> nodes = new ArrayList<>();

    /**
     * Optional; without it the menu button does nothing, so the host should set it before the view
     * can be clicked.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AKe224cApplication) requireActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.l_ke224cl_home_devices, container, false);
        root.findViewById(R.id.home_ke224cidmenu).setOnClickListener(v -> {
            if (drawerLayout != null) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // An empty currentParent asks the add screen for a top-level device.
        root.findViewById(R.id.home_ke224cidadd).setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), AddAKe224cDevice.class).putExtra("currentParent", ""), REQUEST_ADD));
        ListView list = root.findViewById(R.id.home_ke224cidlist);
        list.setEmptyView(root.findViewById(R.id.home_ke224cidempty));
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // ModifyKe224cDevice finds its node again by the device id (DeviceConfig.findPlayNode).
            Ke224cPlayNode node = nodes.get(position);
            startActivityForResult(new Intent(getActivity(), ModifyKe224cDevice.class)
                    .putExtra("position", node.fke224cgetDeviceId())
                    .putExtra("iConnMode", node.node.iConnMode)
                    .putExtra("iChNo", node.node.iChNo), HomeConstants.REQUEST_CODE_MODIFY);
        });
        showNodes();
        return root;
    }

    private void showNodes() {
        // Skips the redraw when the view is gone or the fragment is detached, since reload's
        // callback can arrive after that.
        if (adapter == null || !isAdded()) {
            return;
        }
        // Copied so a later change to the Application's list cannot shift row positions until the
        // next redraw.
        nodes = new ArrayList<>(app.getPlayNodes());
        adapter.clear();
        for (Ke224cPlayNode node : nodes) {
            String indent = TextUtils.isEmpty(node.fke224cgetParentId()) ? "" : "    ";
            // Device state 1 counts as online; any other value shows offline.
            int state = node.node.ucDevState == 1 ? R.string.home_sonline : R.string.home_soffline;
            adapter.add(indent + node.fke224cgetName() + " (" + getString(state) + ")");
        }
    }

    /**
     * Loads the list from the cloud again and shows it.
     */
    public void reload() {
        UserAKe224cLogin.fke224cloadDevList(app, this::showNodes);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            reload();
        }
    }
}
