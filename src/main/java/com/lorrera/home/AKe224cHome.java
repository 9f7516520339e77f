/*
 * The activity's DrawerLayout has one tile per page, and tile i opens page i. Pages are built on
 * first use, kept in an array, and swapped by showPage with a synchronous replace after any
 * running player is stopped. Results of activities that the pages start come back through
 * onActivityResult and go to the matching cached page. A delete event from EventBus makes the
 * device list reload.
 */
package com.lorrera.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.Source.TDateTime;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cDeletePlayNodeEvent;
import com.lorrera.data.Ke224cNodeMemory;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cVideoListResult;
import com.lorrera.device.config.NodeMemoryStore;
import com.lorrera.home.alarm.AlarmTimeFragment;
import com.lorrera.home.alarm.EventFragment;
import com.lorrera.home.alarm.FindSuperPwdFragment;
import com.lorrera.home.alarm.HelpCenterFragment;
import com.lorrera.home.alarm.ImageListFragment;
import com.lorrera.home.alarm.MoreFragment;
import com.lorrera.home.alarm.PlayBackFragment;
import com.lorrera.home.alarm.PlayFragment;
import com.lorrera.home.alarm.RemoteSearchFragment;
import com.lorrera.home.alarm.StoreWebFragment;
import com.lorrera.user.UserAKe224cLogin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Main host: a DrawerLayout whose menu tiles open the pages. Each page is made on first use and
 * then kept; one replace swaps the pages, so the page left runs its onPause/onStop/onDestroy and
 * the page shown builds its view again from its cached root. Leaving the live view or playback
 * stops its players. The pages start AddAKe224cToPlayBack and the QR scan on this activity, so
 * their results are carried out here.
 */
public class AKe224cHome extends AppCompatActivity {
    // Page indexes, in the order of the tiles in the drawer menu.
    private static final int PAGE_DEVICES = 0;
    private static final int PAGE_LIVE = 1;
    private static final int PAGE_PLAYBACK = 2;
    /**
     * The media and super password indexes drive the media reload flag and the scan result. The
     * other tiles are named only by number in the switch.
     */
    private static final int PAGE_MEDIA = 4;
    private static final int PAGE_SUPER_PWD = 7;

    private DrawerLayout drawerLayout;
    /**
     * There is one slot per tile, eleven in all. A menu with more children would index past the
     * end of the array when a later tile is tapped.
     */
    private final Fragment[] pages = new Fragment[11];
    /**
     * -1 matches no page, so the first showPage never returns early and stops no player.
     */
    private int currentPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_home_main);
        drawerLayout = findViewById(R.id.home_ke224ciddrawer);
        ViewGroup menu = findViewById(R.id.home_ke224cidmenu_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            final int page = i;
            // Copying i into a final local gives each listener its own index.
            menu.getChildAt(i).setOnClickListener(v -> showPage(page));
        }
        EventBus.getDefault().register(this);
        // The device page is built here, so pages[PAGE_DEVICES] is non-null whenever
        // onDeletePlayNode runs after onCreate.
        showPage(PAGE_DEVICES);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here keeps EventBus from calling into a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showPage(int index) {
        // The drawer closes even when the tapped page is already showing.
        drawerLayout.closeDrawers();
        if (index == currentPage) {
            return;
        }
        // The layout null checks skip pages whose view was never built, so only a player that
        // exists is stopped.
        if (currentPage == PAGE_LIVE && playFragment().getPlayLayout() != null) {
            playFragment().stopPlaying();
        } else if (currentPage == PAGE_PLAYBACK && playBackFragment().playBackLayout != null) {
            playBackFragment().stopRunning();
        }
        if (index == PAGE_MEDIA) {
            // The media page loads the folder only while this flag is set, so at each opening.
            ImageListFragment.firstLoad = true;
        }
        // made records that this is the page's first creation, because saved nodes are replayed
        // only then.
        boolean made = pages[index] == null;
        if (made) {
            pages[index] = newPage(index);
        }
        // commitNow finishes the replace before returning, so the live page is attached when
        // playSavedNodes calls it just below. A plain commit would run later.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_ke224cidpage, pages[index]).commitNow();
        currentPage = index;
        // Reopening the live page later reuses the cached fragment and does not replay the saved
        // nodes.
        if (made && index == PAGE_LIVE) {
            playSavedNodes();
        }
    }

    /**
     * The live page's first opening after sign-in plays the cameras it played last for this user.
     */
    private void playSavedNodes() {
        // A null memory, a null list or an empty list leaves the live page empty.
        Ke224cNodeMemory memory = NodeMemoryStore.read(UserAKe224cLogin.fke224cmemorypath);
        if (memory != null && memory.fke224cnodeList != null && !memory.fke224cnodeList.isEmpty()) {
            playFragment().setPlayNodes(memory.fke224cnodeList, playFragment().pageMode);
            playFragment().initPlayNodes();
        }
    }

    /**
     * Makes a page and hands it the drawer, which the pages read when they first build their view.
     */
    private Fragment newPage(int index) {
        // Indexes 3 and 6 get pages without the drawer. Any index not listed, such as 10, gets
        // MoreFragment.
        switch (index) {
            case PAGE_DEVICES: {
                DeviceListFragment page = new DeviceListFragment();
                page.setDrawerLayout(drawerLayout);
                return page;
            }
            case PAGE_LIVE: {
                PlayFragment page = new PlayFragment();
                page.setDrawerLayout(drawerLayout);
                return page;
            }
            case PAGE_PLAYBACK: {
                PlayBackFragment page = new PlayBackFragment();
                page.setDrawerLayout(drawerLayout);
                return page;
            }
            case 3:
                return new RemoteSearchFragment();
            case PAGE_MEDIA: {
                ImageListFragment page = new ImageListFragment();
                page.setDrawerLayout(drawerLayout);
                return page;
            }
            case 5: {
                EventFragment page = new EventFragment();
                page.setDrawerLayout(drawerLayout);
                return page;
            }
            case 6:
                return new AlarmTimeFragment();
            case PAGE_SUPER_PWD: {
                FindSuperPwdFragment page = new FindSuperPwdFragment();
                page.setDrawerLayout(drawerLayout);
                return page;
            }
            case 8: {
                HelpCenterFragment page = new HelpCenterFragment();
                page.setDrawerLayout(drawerLayout);
                return page;
            }
            case 9: {
                StoreWebFragment page = new StoreWebFragment();
                page.setDrawerLayout(drawerLayout);
                return page;
            }
            default: {
                MoreFragment page = new MoreFragment();
                page.setDrawerLayout(drawerLayout);
                return page;
            }
        }
    }

    private PlayFragment playFragment() {
        return (PlayFragment) pages[PAGE_LIVE];
    }

    private PlayBackFragment playBackFragment() {
        return (PlayBackFragment) pages[PAGE_PLAYBACK];
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the fragment may reload its
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePlayNode(Ke224cDeletePlayNodeEvent event) {
        ((DeviceListFragment) pages[PAGE_DEVICES]).reload();
    }

    /**
     * Request 1: cameras picked for the live view ("playList", or "playNode" in single-select).
     * Request 3: playback of one node ("playNode" is a node, "vedioList" its records) or of several
     * (both lists). Request 49374: the QR scan started by FindSuperPwdFragment.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan is checked before the result code because a cancelled scan also comes back
        // here. The parse then gives null contents and nothing is passed on. The scan is also
        // dropped if the super password page was never made.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null && pages[PAGE_SUPER_PWD] != null) {
                ((FindSuperPwdFragment) pages[PAGE_SUPER_PWD]).handleScanResult(result.getContents());
            }
            return;
        }
        // Requests 1 and 3 need RESULT_OK and an Intent.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A result for a page that was never made is dropped.
        if (requestCode == 1 && pages[PAGE_LIVE] != null) {
            PlayFragment play = playFragment();
            List<Ke224cPlayNode> list = (List<Ke224cPlayNode>) data.getSerializableExtra("playList");
            // A full list replaces the live nodes. Otherwise the single node is added and played
            // only when addPlayNode returns true.
            if (list != null) {
                play.setPlayNodes(list, play.pageMode);
                play.initPlayNodes();
            } else if (play.addPlayNode((Ke224cPlayNode) data.getSerializableExtra("playNode"), play.pageMode)) {
                play.playCurrentNode();
            }
        } else if (requestCode == 3 && pages[PAGE_PLAYBACK] != null) {
            PlayBackFragment playBack = playBackFragment();
            TDateTime start = (TDateTime) data.getSerializableExtra("startDateTime");
            TDateTime end = (TDateTime) data.getSerializableExtra("endTDateTime");
            // The playback layout takes the time span from start and end; the int it is handed
            // is the stream the picker searched (0 main, 1 sub).
            int streamType = data.getIntExtra("tmpStreamType", 0);
            Serializable node = data.getSerializableExtra("playNode");
            // A single node clears the playback list first, so only that node remains, and it is
            // played with its records. Anything else is taken as a list of nodes, paired with a
            // list of records.
            if (node instanceof Ke224cPlayNode) {
                playBack.setNodes(Collections.emptyList());
                playBack.addNode((Ke224cPlayNode) node);
                playBack.playSelectedNode(start, end, streamType,
                        (Ke224cVideoListResult) data.getSerializableExtra("vedioList"));
            } else {
                playBack.setNodes((List<Ke224cPlayNode>) node);
                playBack.playAllNodes(start, end, streamType,
                        (List<Ke224cVideoListResult>) data.getSerializableExtra("vedioList"));
            }
        }
    }
}
