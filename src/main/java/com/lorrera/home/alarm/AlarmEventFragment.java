/*
 * Fills a list view with the Application's recent messages of one type, walking them from the end
 * so the newest come first, and keeps an unread mark on each row. refreshList and onMenuClick
 * change the shared messages list and then notify the adapter. Both do nothing while the view is
 * gone, which a null adapter field signals. Subclasses pick the type by overriding messageType.
 */
package com.lorrera.home.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gardeRio.AKe224cApplication;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cMessageInfo;
import com.lorrera.view.widget.AKe224cShowAlarmPic;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm messages that push delivered (Application's recent messages of type 1), newest
 * first, with a mark on the unread ones. A tap marks it read and opens its picture, if any.
 */
public class AlarmEventFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Rows in display order. The adapter reads them by position, and the read flags set here
     * change the same message objects the Application holds.
     */
    private final List<Ke224cMessageInfo> messages = new ArrayList<>();
    /**
     * Null before onCreateView and after onDestroyView; the public methods use that as their
     * guard.
     */
    private MessageAdapter adapter;

    /**
     * The message type this list shows: 1 alarm.
     */
    int messageType() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.l_ke224cl_media_event_list, container, false);
        ListView listView = rootView.findViewById(R.id.media_list);
        listView.setEmptyView(rootView.findViewById(R.id.media_empty));
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that refreshList and onMenuClick, if called after the view is destroyed,
        // return early instead of updating a dead list.
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Reloads the list from the Application. Does nothing while the fragment has no view.
     */
    public void refreshList() {
        if (adapter == null) {
            return;
        }
        messages.clear();
        List<Ke224cMessageInfo> all = ((AKe224cApplication) requireActivity().getApplication()).getRecentMessages();
        // Walks backward because messages are appended in arrival order; for example, arrivals A,
        // B, C show as C, B, A.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).type == messageType()) {
                messages.add(all.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The title menu action: marks the messages of device devId read, all of them for "".
     */
    public void onMenuClick(String devId) {
        if (adapter == null) {
            return;
        }
        for (Ke224cMessageInfo message : messages) {
            // An empty or null devId matches every message; otherwise the id must be exactly
            // equal.
            if (TextUtils.isEmpty(devId) || devId.equals(message.devId)) {
                message.read = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Ke224cMessageInfo message = messages.get(position);
        // Marked read even when there is no picture to open.
        message.read = true;
        adapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(message.picUrl)) {
            startActivity(new Intent(getActivity(), AKe224cShowAlarmPic.class).putExtra("PicUrl", message.picUrl));
        }
    }

    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so they change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are refilled in full, so every field is set below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.l_ke224cl_media_event_item, parent, false);
            }
            Ke224cMessageInfo message = messages.get(position);
            // INVISIBLE keeps the mark's space, so the text stays aligned whether or not a row has
            // been read.
            convertView.findViewById(R.id.media_unread).setVisibility(message.read ? View.INVISIBLE : View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.media_event_text)).setText(message.text);
            String device = TextUtils.isEmpty(message.devName) ? "" : message.devName + "  ";
            ((TextView) convertView.findViewById(R.id.media_event_info)).setText(device + message.time);
            return convertView;
        }
    }
}
