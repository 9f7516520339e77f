/*
 * Lists the image and video files in the user image directory in a grid, with thumbnails, playback
 * and batch delete. onCreateView starts a background LoadThread that fills the static mediaItems
 * list and posts MSG_LOAD_DONE or MSG_LOAD_FAILED to MediaHandler on the main thread. The handler
 * builds the MediaListAdapter, shows the grid and starts ThumbnailTask, which fills in each item's
 * bitmap and refreshes the grid after each one. Tapping an item opens an image viewer or a video
 * player. The delete button copies the adapter's selection onto the items, and DeleteTask removes
 * those files and reloads the list, which ends at the same handler. mediaItems and firstLoad are
 * static, so every instance shares them.
 */
package com.lorrera.home.alarm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cMediaListItem;
import com.lorrera.device.VideoAKe224cPlayback;
import com.lorrera.device.VideoPlayAKe224cback2;
import com.lorrera.device.config.CommonUtils;
import com.lorrera.device.config.FileUtils;
import com.lorrera.home.ImageAKe224cView;
import com.lorrera.view.adapter.MediaListAdapter;
import com.lorrera.view.widget.custom.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表显示。
 */
public class ImageListFragment extends Fragment {
    private View rootView;
    private DrawerLayout drawerLayout;
    private GridView gridView;
    private FragmentActivity activity;
    private MediaListAdapter adapter;
    private Handler handler;
    private ProgressDialog progressDialog;
    /**
     * The what codes sent by loadMediaFiles to MediaHandler; they only need to differ from each
     * other.
     */
    private final int MSG_LOAD_DONE = 8888;
    private final int MSG_LOAD_FAILED = 8889;
    /**
     * Static; while it is cleared, a view that already shows its list is not loaded again. A new
     * view, which has no list yet, always loads.
     */
    public static boolean firstLoad = true;
    private boolean selectAll = false;

    private Button menuButton;
    private Button deleteButton;
    /**
     * Static and public. It is replaced by a new list on each load and read by position from the
     * handler, the tasks and the listeners, so grid positions index this list. It stays null until
     * the first load.
     */
    public static List<Ke224cMediaListItem> mediaItems;
    /**
     * Set in initView from the display metrics and passed to each new adapter.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Created lazily by DeleteTask and used only there.
     */
    LoadingDialog loadingDialog;

    /**
     * 根据文件名称获取对象
     */
    public Ke224cMediaListItem findItemByFileName(String item_filename) {
        // Walks mediaItems in order and returns the first item whose full-path fke224cfileName
        // matches, ignoring case, or null if none matches. A load must have run first, because
        // mediaItems starts as null.
        for (int i = 0; i < mediaItems.size(); i++) {
            if (mediaItems.get(i).fke224cfileName.equalsIgnoreCase(item_filename)) {
                return mediaItems.get(i);
            }
        }
        return null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept for dialogs, intents and the adapter; getActivity is non-null in onCreate.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载本地图片和视频文件。
     */
    public void loadMediaFiles() {
        // Usually runs on LoadThread, but runs on the UI thread when called after a delete. It
        // starts from a new list each time, so a reload never duplicates items.
        mediaItems = new ArrayList<Ke224cMediaListItem>();

        if (FileUtils.checkDir(Ke224cConfig.fke224cUserImageDir)) {
            List<String> list = FileUtils.listFiles(Ke224cConfig.fke224cUserImageDir);//列出指定资源路径下的所有文件

            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i);
                // Each item starts without a bitmap, which ThumbnailTask fills in later. The
                // display name is the text after the last slash. A path containing "mp4" anywhere
                // is marked as video, so "/a/b/clip.mp4" becomes a video item named "clip.mp4".
                addItem(null, path, path.substring(path.lastIndexOf("/") + 1), path.contains("mp4"));
            }
        } else {
            // When the directory check fails, no adapter is built. adapter stays null, so the next
            // onCreateView tries the load again.
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
            return;
        }

        // Posted through handler so the adapter and views are touched on the main thread,
        // whichever thread ran the load.
        Message msg = Message.obtain();
        msg.what = MSG_LOAD_DONE;
        handler.sendMessage(msg);
    }


    /**
     * 打开图片。
     */
    public void openImage(String filename) {

        System.out.println("文件名：" + filename);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses a file Uri with an image MIME type, so any app that handles images can be chosen to
        // open it.
        intent.setDataAndType(Uri.fromFile(new File(filename)), "image/*");
        startActivity(intent);
    }

    /**
     * 打开视频文件
     */
    public void openVideo(String filename) {

        // A path containing "_new" anywhere goes to VideoPlayAKe224cback2, and any other path goes
        // to VideoAKe224cPlayback. For example, "/x/rec_new.mp4" goes to the first. Both receive
        // the full path as the "fileName" extra.
        if (filename.contains("_new")) {


            Intent intent = new Intent(activity, VideoPlayAKe224cback2.class);
            intent.putExtra("fileName", filename);
            System.out.println("发过去的的：：~~~！~" + filename);

            startActivity(intent);
        } else {

            Intent intent = new Intent(activity, VideoAKe224cPlayback.class);
            intent.putExtra("fileName", filename);
            System.out.println("发过去的的：：~~~！~" + filename);
            startActivity(intent);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        if (rootView == null) {
            initView(inflater, container);
        }
        ViewGroup rootParent = (ViewGroup) rootView.getParent();
        if (rootParent != null) {
            rootParent.removeView(rootView);
        }
        // Cleared right after starting, so later onCreateView calls do not reload a list already
        // shown.
        if (firstLoad || adapter == null) {
            startLoading();
            firstLoad = false;
        }
        return rootView;
    }

    /**
     * 删除某一项对应的文件。
     */
    public boolean deleteItem(int position) {
        System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
        // fke224cfileName holds the full path. This returns File.delete's result, which DeleteTask
        // reports.
        return new File(mediaItems.get(position).fke224cfileName).delete();

    }

    protected void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_limage_list, container, false);
        // Runs once per reused view. The screen size is passed to the adapter. MediaHandler is
        // created here on the main thread, so its messages are handled there. The back button is
        // drawn with a menu image and opens the drawer through ButtonClickListener.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        handler = new MediaHandler();
        menuButton = (Button) rootView.findViewById(R.id.ke224cidback_btn);
        menuButton.setBackgroundResource(R.drawable.playview_menup_ke224cc__);
        menuButton.setOnClickListener(new ButtonClickListener());
        deleteButton = (Button) rootView.findViewById(R.id.menuke224cidbtn1);
        deleteButton.setOnClickListener(new ButtonClickListener());
    }

    void startLoading() {
        // Created once and then reused. It is not cancelable, so it stays up until MediaHandler
        // dismisses it on either outcome.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.loading_ke224cslist));
            progressDialog.setMessage(getString(R.string.wait_ke224cslist));

        }
        progressDialog.show();
        // Runs the directory listing off the main thread so it does not block the UI.
        new LoadThread().start();
    }

    public void setDrawerLayout(DrawerLayout layout) {
        drawerLayout = layout;
    }

    /**
     * Appends to mediaItems, so loadMediaFiles must have created the list first.
     */
    public void addItem(Bitmap bmp, String filename, String name, boolean isvideo) {
        Ke224cMediaListItem item = new Ke224cMediaListItem();
        item.fke224cbmp = bmp;
        item.fke224cfileName = filename;
        item.fke224cname = name;
        item.fke224cisVideo = isvideo;
        mediaItems.add(item);
    }

    class LoadThread extends Thread {
        @Override
        public void run() {
            loadMediaFiles();
        }
    }

    class MediaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_DONE) {
                // Each successful load gets a new adapter over the current list. An empty list
                // still gets an adapter, so the grid shows empty rather than keeping the previous
                // items.
                adapter = new MediaListAdapter(activity, mediaItems, screenWidth, screenHeight);

                if (mediaItems.size() == 0) {
                    Toast.makeText(activity, R.string.none_ke224csfiles, Toast.LENGTH_SHORT).show();
                }
                gridView = (GridView) rootView.findViewById(R.id.menuke224cidgridView);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new ItemClickListener());
                adapter.setSelectAll(selectAll);
                progressDialog.dismiss();
                // Thumbnails are loaded only after the grid is shown, so the names appear first
                // and the pictures fill in afterwards.
                new ThumbnailTask().execute();
            } else if (msg.what == MSG_LOAD_FAILED) {
                Toast.makeText(activity, "无法创建访问SD卡内容", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
            super.handleMessage(msg);
        }
    }

    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ke224cidmenu_btn:
                case R.id.ke224cidback_btn:
                    if (drawerLayout != null) {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                    break;
                case R.id.menuke224cidbtn1: {
                    // Nothing has been loaded yet, so there is no selection to read.
                    if (adapter == null) {
                        return;
                    }
                    // 删除选中的文件
                    boolean isSelect = false;
                    // Copies the adapter's selected flags onto the items by position. This assumes
                    // selected has one slot per item, in the same order. DeleteTask reads only
                    // fke224cisSelected.
                    for (int i = 0; i < adapter.selected.length; i++) {
                        mediaItems.get(i).fke224cisSelected = adapter.selected[i];
                        if (adapter.selected[i]) {
                            isSelect = true;
                        }
                    }
                    // Deletes only if at least one item is selected; otherwise it shows a hint
                    // toast.
                    if (isSelect) {
                        new DeleteTask().execute();
                    } else {
                        Toast.makeText(activity, R.string.tips_ke224csselect, Toast.LENGTH_SHORT).show();
                    }
                    break;

                }
            }
        }
    }

    public class ThumbnailTask extends AsyncTask<Void, Void, Void> {

        /**
         * Decoded at most once per task run, for the first video that has no thumbnail, and then
         * shared by every such item.
         */
        Bitmap defaultThumbnail;

        @Override
        protected Void doInBackground(Void... params) {

            // Walks the static list in the background. A video whose file exists gets a micro
            // thumbnail, or the default bitmap if that fails. An image is decoded with
            // CommonUtils.decodeBitmap. A video whose file is missing keeps a null bitmap.
            for (int i = 0; i < mediaItems.size(); i++) {
                final Ke224cMediaListItem item = mediaItems.get(i);
                if (item.fke224cisVideo) {
                    File file = new File(item.fke224cfileName);
                    if (file.exists()) {
                        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(item.fke224cfileName, MediaStore.Images.Thumbnails.MICRO_KIND);
                        if (thumbnail == null) {
                            if (defaultThumbnail == null) {
                                defaultThumbnail = BitmapFactory.decodeResource(activity.getResources(), R.drawable.main_category_recordp_ke224cc__);
                            }
                            thumbnail = defaultThumbnail;
                        }
                        item.fke224cbmp = thumbnail;
                    }

                } else {
                    item.fke224cbmp = CommonUtils.decodeBitmap(item.fke224cfileName);
                }
                // Publishes one update per item, so the grid redraws as each thumbnail becomes
                // ready.
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            adapter.notifyDataSetChanged();
        }

    }

    public class DeleteTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Starts true, and the non-short-circuit &= still tries every selected file after a
            // failure. If three files are selected and the second fails, all three are attempted
            // and the result is false. With no file selected the result stays true.
            boolean deleted = true;
            for (int i = 0; i < mediaItems.size(); i++) {
                if (mediaItems.get(i).fke224cisSelected) {
                    deleted &= deleteItem(i);
                }
            }

            return deleted;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            loadingDialog.dismiss();
            Toast.makeText(activity, activity.getString(result ? R.string.delete_ke224cssuccess : R.string.ke224csdelete_failed), Toast.LENGTH_SHORT).show();
            // The list is cleared here on the UI thread, with the grid told, and then reloaded from
            // disk, so files that failed to delete show up again.
            mediaItems.clear();
            adapter.notifyDataSetChanged();
            // Reloads here on the UI thread and posts MSG_LOAD_DONE, so MediaHandler builds a new
            // adapter and starts a new ThumbnailTask.
            loadMediaFiles();

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Created on the first delete and reused after that; onPostExecute dismisses it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
            super.onPreExecute();

        }

    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Images open ImageAKe224cView with only the position, not the path. Videos go through
            // openVideo with the full path.
            if (!mediaItems.get(position).fke224cisVideo) {
                Intent intent = new Intent(activity, ImageAKe224cView.class);
                intent.putExtra("position", position);
                startActivity(intent);
            } else {
                openVideo(mediaItems.get(position).getfke224cfileName());
            }
        }
    }
}
