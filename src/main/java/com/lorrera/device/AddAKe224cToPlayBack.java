/*
 * Lets the user pick devices from the application's node list and hands the choice back to the
 * calling activity through setResult. The result is either a list of cameras for live view or, in
 * playback mode, the chosen cameras together with the recordings found on them between a chosen
 * start and end time. Recording searches run on worker threads with DeviceRecordSearcher, reading
 * results page by page. They report back through messageHandler, which shows toasts and dismisses
 * the loading dialog on the main thread. Pull-down reloads the node list through WebSocketClient,
 * and while the activity is resumed a device state query repeats through refreshHandler and
 * stateQueryTask. The static startTime, endTime and streamType are shared by every instance, and
 * in playback mode initeDate sets the range before any search reads it.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDevStateBody;
import com.Player.web.websocket.Header;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cVideoListResult;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.home.AKe224cHome;
import com.lorrera.view.adapter.DevListAdapter;
import com.lorrera.view.widget.custom.Ke224cSimpleSwipeRefreshLayout;
import com.lorrera.view.widget.custom.Ke224cTimePickerView;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.lorrera.view.widget.custom.TimeWheel;
import com.gardeRio.AKe224cApplication;
import player.record.search.DeviceRecordSearcher;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as its own listener for the start button, pull-to-refresh, list item clicks and the two
 * time check boxes, so each callback branches on the view or id it receives.
 */
public class AddAKe224cToPlayBack extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * The negative constants are compared directly with the return value of
	 * DeviceRecordSearcher.startSearch. The positive ones are set only by this class.
	 */
	private static final int MSG_SEARCH_DONE = 2;

	/**
	 * searchRecords also sends this toast for any final state that no other branch matches, such
	 * as a zero code on the first pass.
	 */
	private static final int MSG_NO_RECORD = 3;
	/**
	 * Set when the searcher accepted the search but yielded no files; it shows the same not-found
	 * text as MSG_NO_RECORD.
	 */
	private static final int MSG_NODE_EMPTY = 4;

	private static final int MSG_PASSWORD_ERROR = -102;
	private static final int MSG_ACCESS_REJECTED = -111;
	private static final int MSG_CAMERA_OFFLINE = -112;
	private static final int MSG_SUB_STREAM_UNSUPPORTED = -144;
	

	/**
	 * Static, so the chosen range outlives this activity and is shared with any other instance;
	 * initeDate overwrites both on each playback launch, and the picker callback and
	 * isTimeRangeValid change them in place.
	 */
	public static TDateTime startTime;
	public static TDateTime endTime;
	/**
	 * Always 0 or 1 and kept in step with streamParam; onCreate reads the last value to preselect
	 * a radio button, so the choice carries over to the next launch.
	 */
	public static int streamType;
	private Ke224cSimpleSwipeRefreshLayout swipeRefreshLayout;
	private AKe224cApplication app;
    private DevListAdapter adapter;
	private ListView listView;
	private TextView startButton;
	Ke224cTimePickerView timePicker;
	CheckBox startTimeCheck;
	CheckBox endTimeCheck;
	RadioGroup streamTypeGroup;
	LoadingDialog progressDialog;
	/**
	 * Set only by a single-select playback click, and returned as playNode once searchRecords
	 * succeeds.
	 */
	Ke224cPlayNode selectedNode;
	/**
	 * Reused across searches: searchRecords clears it, and the result it returns holds this same
	 * list.
	 */
	private ArrayList<TVideoFile> videoFiles;
	/**
	 * One slot per node of the running multi-node search, filled by index by each SearchThread
	 * under the activity lock.
	 */
	private Ke224cVideoListResult[] searchResults;
	boolean autoRefresh = false; // 自动刷新标识
	public static long startTimeMillis; //开始时间的毫秒数
	/**
	 * Replaced by LoadNodesTask with the display nodes; onItemClick indexes it by list position,
	 * so it must match what the adapter was last given.
	 */
	public List<Ke224cPlayNode> nodeList = new ArrayList<Ke224cPlayNode>();
	/**
	 * Set from the isSingleSelect extra; in this mode the start button is hidden and a camera
	 * click acts at once.
	 */
	boolean singleSelect = false;
    boolean isPlayBack = false;
    /**
     * Text that replaces the device id's current DevStreamNo value before a search.
     */
    String streamParam = "DevStreamNo=1";
    /**
     * Written by searchRecords and by every SearchThread at once; the multi-node summary reads
     * retStates instead.
     */
    long searchState = 0;
	/**
	 * Outcome code of each node in the running multi-node search, in the same order as
	 * searchResults.
	 */
	Long[] retStates;

	/**
	 * Receives the reply to the queryDevList call made by onRefresh; it is created on the main
	 * thread, so getDevList runs there and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler devListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			getDevList(msg);
		}

	};

    /**
     * Compares the static start and end field by field, from year down to minute, and toasts and
     * returns false when start is not before end; seconds are ignored. When both fall in the same
     * month but on different days, end is moved to 23:59:00 of the start day, so day 3 10:00 to
     * day 5 08:00 becomes day 3 10:00 to day 3 23:59. When start is in an earlier year or month,
     * true is returned and end is left unchanged.
     */
    private boolean isTimeRangeValid(){
		if (startTime.iYear > endTime.iYear){
			Ke224cShow.fke224ctoast(getApplicationContext(), R.string.start_ke224csbig_end);
			return false;
		}else if (startTime.iYear == endTime.iYear){
			if (startTime.iMonth > endTime.iMonth){
				Ke224cShow.fke224ctoast(getApplicationContext(), R.string.start_ke224csbig_end);
				return false;
			}else if (startTime.iMonth == endTime.iMonth){
				if (startTime.iDay > endTime.iDay){
					Ke224cShow.fke224ctoast(getApplicationContext(), R.string.start_ke224csbig_end);
					return false;
				}else if(startTime.iDay == endTime.iDay){

					// Minutes since midnight, e.g. 9:15 gives 555; an equal value also fails, so
					// start must be at least one minute before end.
					if (startTime.iHour*60 + startTime.iMinute >= endTime.iHour*60 + endTime.iMinute){
						Ke224cShow.fke224ctoast(getApplicationContext(), R.string.start_ke224csbig_end);
						return false;
					}

				}else{
					// the search range is limited to the start day
					endTime.iDay = startTime.iDay;
					endTime.iHour = 23;
					endTime.iMinute = 59;
					endTime.iSecond = 0;
				}
			}
		}

        return true;
    }

    /**
     * Runs on the main thread: it shows the loading dialog, reads the stream choice from the radio
     * group, then moves the blocking searchRecords to a new thread. It needs playback mode, since
     * streamTypeGroup is only looked up there.
     */
    private void searchDeviceRecords(final String deviceId) {

        progressDialog = new LoadingDialog(this);
        progressDialog.show();
        int checkedRadioButtonId = streamTypeGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.btnke224cidpb_stram_type_0){
            streamParam = "DevStreamNo=0";
            streamType = 0;
        }else{
            streamParam = "DevStreamNo=1";
            streamType = 1;
        }

        new Thread(){

            @Override
            public void run() {
                searchRecords(deviceId);
            }

        }.start();
    }

	/**
	 * Reads the display nodes off the main thread; onPostExecute then runs on the main thread,
	 * ends any pull-to-refresh spinner and gives the list to the adapter.
	 */
	class LoadNodesTask extends AsyncTask<Void, Void, Void> {

		public LoadNodesTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			// nodeList is replaced only here; onItemClick and StateQueryTask read it later.
			nodeList = app.getDisplayNodes();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if(swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}
            adapter.updateNodes(nodeList);

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
 
	/**
	 * Called on pull-down; the spinner stays until getDevList receives the reply.
	 */
	@Override
	public void onRefresh() {

		WebSocketClient.getInstance().queryDevList("", 0, 0, devListHandler);
		
	}

	/**
	 * Runs on the main thread with the reply to queryDevList. On code 200 it converts every
	 * non-null DevItemInfo into a Ke224cPlayNode, stores the new list in DeviceConfig and in the
	 * application, reloads the displayed list and restarts state polling.
	 */
	void getDevList(Message msg) {
		swipeRefreshLayout.setRefreshing(false);
		ResponseDevList responseDevList = (ResponseDevList) msg.obj;
		if (responseDevList != null) {
			Header header = responseDevList.h;
			// Only a reply whose header code is 200 replaces the node lists. A null reply or any
			// other code only ends the refresh.
			if (header != null && header.e == 200) {
				List<DevItemInfo> nodes = responseDevList.b.nodes;
				List<Ke224cPlayNode> playNodes = new ArrayList<Ke224cPlayNode>();
				for (int i = 0; i < nodes.size(); i++) {
					DevItemInfo info = nodes.get(i);
					if (info != null) {
						playNodes.add(Ke224cPlayNode.fke224cChangeData(info));
					}
				}
				DeviceConfig.setDeviceList(playNodes);
				app.setPlayNodes(playNodes);
				loadNodes();
				// Drops a state query already waiting in the queue before scheduling a new one, so
				// the old one does not run beside it.
				refreshHandler.removeCallbacks(stateQueryTask);
				scheduleRefresh(100);
			}
		}
	}

	/**
	 * Length of a file in seconds, built from the differences of day, hour, minute and second;
	 * month and year are not used. A file from day 5 23:50:00 to day 6 00:10:30 gives 86400 -
	 * 82800 - 2400 + 30 = 1230 seconds. Here it is only used in log lines.
	 */
	public int calcDuration(TVideoFile videofile) {
		int duration = 0;
		duration += (videofile.eday - videofile.sday) * 24 * 3600;
		duration += (videofile.ehour - videofile.shour) * 3600;
		duration += (videofile.eminute - videofile.sminute) * 60;
		duration += (videofile.esecond - videofile.ssecond);
		return duration;
	}

	/**
	 * app is set in onCreate, so before that call nothing is loaded.
	 */
	public void loadNodes() {

		if (app != null) {

			new LoadNodesTask().execute();

		}
	}

	/**
	 * Blocking search for one device, run on a worker thread. It asks the searcher page by page,
	 * each page starting where the last file read ended, and gathers every file into videoFiles.
	 * It turns the outcome into searchState and posts the dialog dismissal and a toast message. On
	 * success it returns the node, range, stream and files to the caller and finishes.
	 */
	public void searchRecords(String deviceId) {
	
 		if (videoFiles == null) {
			videoFiles = new ArrayList<TVideoFile>();
		} else {
			videoFiles.clear();
		}
 		// Stored before the stream rewrite, so connectInfo keeps the id exactly as it was given.
 		DeviceConfig.connectInfo = deviceId;
        // Rewrites the stream selector inside the id to the chosen stream. For example,
        // "...DevStreamNo=1..." becomes "...DevStreamNo=0..." when stream 0 is selected, and
        // "...DevStreamNo=0..." becomes "...DevStreamNo=1..." when stream 1 is.
        String s = deviceId.replace("DevStreamNo=1",streamParam);
        if (s.equals(deviceId)){
            s = deviceId.replace("DevStreamNo=0",streamParam);
        }
        deviceId = s;
		// A new searcher for each search; every outcome branch below releases it.
		DeviceRecordSearcher recordSearcher = new DeviceRecordSearcher();
		Date_Time sDateTime = toDateTime(startTime);
		Date_Time eDateTime = toDateTime(endTime);
		// Reset so that a code left from an earlier search cannot decide this one.
		searchState = 0;
        Ke224cVideoListResult videoListResult = new Ke224cVideoListResult();
		int resultSize = 0;

		// a full page of 256 files means more records may follow the last one
		do {
			// advanceTime moves sDateTime after each file, so a repeated call asks only for
			// records after the last file of the previous page.
			long ret = recordSearcher.startSearch(deviceId, streamType, sDateTime, eDateTime, 0,0, 0);
			System.out.println("查找设备号：" + deviceId +"(" + sDateTime.hour +":"+sDateTime.minute +"--"+eDateTime.hour +":"+eDateTime.minute +"),ret=" + ret + "RecFilenum文件数量 ：" + resultSize);
			// isFirst is true only before any page has been read. On a later pass a non-positive
			// ret ends the search with the files already found; on the first pass an unknown code
			// is passed through unchanged.
			boolean isFirst = resultSize == 0;
			if (ret <= 0) {

				if (ret == MSG_PASSWORD_ERROR) {
					searchState = MSG_PASSWORD_ERROR;
				} else if (ret == MSG_ACCESS_REJECTED) {
					searchState = MSG_ACCESS_REJECTED;
				} else if (ret == MSG_CAMERA_OFFLINE) {
					searchState = MSG_CAMERA_OFFLINE;
				} else if (!isFirst) {
					searchState = MSG_SEARCH_DONE;
				} else {
					searchState = ret;
				}
				break;

			} else {
				// Counts the files of this page only, for the loop condition; videoFiles keeps the
				// files of all pages.
				resultSize = 0;
				TVideoFile videoFile;
				while ((videoFile = recordSearcher.nextFile()) != null ) {
					videoFiles.add(videoFile);
					resultSize += 1;
					// The next page's request starts at this file's end time.
					advanceTime(sDateTime,videoFile);
					String startText = videoFile.syear + "-" + videoFile.smonth + "-" + videoFile.sday + "  " + videoFile.shour + ":" + videoFile.sminute + ":" + videoFile.ssecond;
					String endText = videoFile.eyear + "-" + videoFile.emonth + "-" + videoFile.eday + "  " + videoFile.ehour + ":" + videoFile.eminute + ":" + videoFile.esecond;
                    System.out.println(startText+"--"+endText +"  时长："+calcDuration(videoFile)+";文件类型:"+videoFile.iCreateMode +";报警类型:"+videoFile.iAlarmEvent);
				}
				System.out.println("查找结点结束");
				// Files from earlier pages stay in the list, so this is empty only when the first
				// page returned none.
				if (videoFiles.size() == 0) {
					searchState = MSG_NODE_EMPTY;
					break;
				}
				// Assigns the same list object as videoFiles to the result.
				videoListResult.multiData = videoFiles;
				searchState = MSG_SEARCH_DONE;
			}

		} while (resultSize >= 256);

		// The dialog was created on the main thread, so its dismissal is posted there instead of
		// being called from this worker.
		messageHandler.post(new Runnable() {  //消息处理
			@Override
			public void run() {
				progressDialog.dismiss();


			}
		});
		// MSG_SUB_STREAM_UNSUPPORTED is shown with the access-rejected toast here, while the
		// multi-node summary uses its own message. The searcher is released whatever the outcome.
		final long result = searchState;
		if (result== MSG_NODE_EMPTY){
			messageHandler.sendEmptyMessage(MSG_NODE_EMPTY);
            recordSearcher.release();
		}else if (result== MSG_SEARCH_DONE){
			messageHandler.sendEmptyMessage(MSG_SEARCH_DONE);
            recordSearcher.release();
            // The caller receives the node as playNode, the static range as startDateTime and
            // endTDateTime, the stream as tmpStreamType and the files under vedioList.
            Intent intent = new Intent(this,AKe224cHome.class);
            setResult(Activity.RESULT_OK, intent.putExtra("playNode", selectedNode)
                    .putExtra("startDateTime",startTime)
                    .putExtra("endTDateTime",endTime).putExtra("tmpStreamType", streamType).putExtra("vedioList",videoListResult));
            finish();
		}else if (result==MSG_NO_RECORD){
			messageHandler.sendEmptyMessage(MSG_NO_RECORD);
            recordSearcher.release();
		}else if(result==MSG_PASSWORD_ERROR){
			messageHandler.sendEmptyMessage(MSG_PASSWORD_ERROR);
            recordSearcher.release();
		}else if (result==MSG_ACCESS_REJECTED){
			messageHandler.sendEmptyMessage(MSG_ACCESS_REJECTED);
            recordSearcher.release();
		}else if(result== MSG_CAMERA_OFFLINE){
			messageHandler.sendEmptyMessage(MSG_CAMERA_OFFLINE);
            recordSearcher.release();
		}else if (result == -139){
			messageHandler.sendEmptyMessage(MSG_NODE_EMPTY);
            recordSearcher.release();
		}else if (result == MSG_SUB_STREAM_UNSUPPORTED){
			messageHandler.sendEmptyMessage(MSG_ACCESS_REJECTED);
            recordSearcher.release();
		}else {
			// Any other final state, including a zero code, gets the not-found toast.
			messageHandler.sendEmptyMessage(MSG_NO_RECORD);
            recordSearcher.release();
		}




	}


	/**
	 * Number of SearchThreads finished in the current multi-node search; it changes only under the
	 * activity lock.
	 */
	int searchDoneCount = 0;
	/**
	 * Blocks a second searchAllNodes until the last thread of the current one clears it, or until
	 * onDestroy does.
	 */
	boolean searchRunning = false;

	/**
	 * Created on the main thread, so worker threads use it to show toasts and dismiss the dialog.
	 * Message 1 carries in obj a ready text built by the multi-node summary.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_NO_RECORD:
                Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this, R.string.not_ke224csfound_record);
				break;
			case MSG_NODE_EMPTY:
				Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this, R.string.not_ke224csfound_record);
				break;
			case MSG_PASSWORD_ERROR:
				Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this, R.string.ke224cspassworderro);
				break;

			case MSG_ACCESS_REJECTED:

				Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this,R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);

				break;

			case MSG_CAMERA_OFFLINE:

				Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this, R.string.camera_ke224csoffline);

				break;
                case MSG_SUB_STREAM_UNSUPPORTED:
                    Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this, R.string.not_support_subke224cs);
                    break;

                // A null text shows nothing.
                case 1:
                    String resultStr = (String) msg.obj;
                            if (resultStr != null) {
                                Ke224cShow.fke224ctoast(AddAKe224cToPlayBack.this, resultStr);
                            }

                break;
                default:
                    break;
			}
		}

	};

	/**
	 * Copies the end time of a file into dateTime and returns the same object, which the page
	 * loops reuse as the start of the next request.
	 */
	public Date_Time advanceTime(Date_Time dateTime,TVideoFile videoFile) {
		dateTime.year = videoFile.eyear;
		dateTime.month = videoFile.emonth;
		dateTime.day = videoFile.eday;
		dateTime.hour = videoFile.ehour;
		dateTime.minute = videoFile.eminute;
		dateTime.second = videoFile.esecond;
		return dateTime;
	}
	/**
	 * Narrows each field to the searcher's types: year and month to short, the rest to byte, whose
	 * limit of 127 covers days, hours, minutes and seconds.
	 */
	public Date_Time toDateTime(TDateTime date) {
		Date_Time dateTime = new Date_Time();
		dateTime.year = (short) date.iYear;
		dateTime.month = (short) date.iMonth;
		dateTime.day = (byte) date.iDay;
		dateTime.hour = (byte) date.iHour;
		dateTime.minute = (byte) date.iMinute;
		dateTime.second = (byte) date.iSecond;
		return dateTime;
	}

	/**
	 * The year is left unpadded, the other fields get two digits and seconds are left out; month
	 * 3, day 7, hour 9 and minute 5 give the year followed by "-03-07 09:05".
	 */
	public String formatTime(TDateTime date) {
		return date.iYear + "-" + String.format("%02d", date.iMonth) + "-" + String.format("%02d", date.iDay) + " " + String.format("%02d", date.iHour) + ":" + String.format("%02d", date.iMinute);
	}

	/**
	 * Starts one SearchThread per node at once, each writing its own slot of searchResults and
	 * retStates, and the thread that finishes last builds the summary. onClick calls it with one
	 * to four cameras.
	 */
	public void searchAllNodes(List<Ke224cPlayNode> nodeList) {

		if (searchRunning) {
			return;
		}

		searchRunning = true;

		// The arrays are rebuilt below at the new node count.
		if (searchResults != null) {
			searchResults = null;
		}

        int checkedRadioButtonId = streamTypeGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.btnke224cidpb_stram_type_0){
            streamParam = "DevStreamNo=0";
            streamType = 0;
        }else{
            streamParam = "DevStreamNo=1";
            streamType = 1;
        }
		searchResults = new Ke224cVideoListResult[nodeList.size()];
		retStates = new Long[nodeList.size()];
		progressDialog = new LoadingDialog(AddAKe224cToPlayBack.this);
		progressDialog.show();
		// Reset before any thread starts, so the count reaches nodeList.size() only when every
		// thread of this search is done.
		searchDoneCount = 0;
		for (int i = 0; i < nodeList.size(); i++) {

			new SearchThread(i, nodeList).start();
		}

	}
	/**
	 * Searches one node, chosen by index into nodes, with the same page loop as searchRecords, and
	 * records its files and outcome at that index.
	 */
	class SearchThread extends Thread {
		List<Ke224cPlayNode> nodes;
		int index;

		public SearchThread(int index, List<Ke224cPlayNode> nodes) {
			this.nodes = nodes;
			System.out.println("StartSearchRecorde current nodeList"+nodes.size());
			this.index = index;
		}

		@SuppressLint("StringFormatInvalid")
		@Override
		public void run() {
			DeviceRecordSearcher recordSearcher = new DeviceRecordSearcher();
			ArrayList<TVideoFile> resultList = new ArrayList<TVideoFile>();
			Date_Time sDateTime = toDateTime(startTime);
			Date_Time eDateTime = toDateTime(endTime);
			// Shares the activity's searchState with the other threads; only retStates decides
			// this node's outcome.
			searchState = 0;
			int resultSize = 0;
			// Each node's own id, rewritten to the chosen stream the same way as in searchRecords.
			String deviceId = nodes.get(index).fke224cgetDeviceId();
            String s = deviceId.replace("DevStreamNo=1",streamParam);
            if (s.equals(deviceId)){
                s = deviceId.replace("DevStreamNo=0",streamParam);
            }
            deviceId = s;

			do {
				long ret = recordSearcher.startSearch(deviceId, streamType, sDateTime, eDateTime, 0,0, 0);
				System.out.println("查找设备号：" + deviceId +"(" + sDateTime.hour +":"+sDateTime.minute +"--"+eDateTime.hour +":"+eDateTime.minute +"),ret=" + ret);
				boolean isFirst = resultSize == 0;

				if (ret <= 0) {

					if (ret == MSG_PASSWORD_ERROR) {
						searchState = MSG_PASSWORD_ERROR;
						retStates[index] = (long) MSG_PASSWORD_ERROR;
						break;
					}
					if (ret == MSG_ACCESS_REJECTED) {
						searchState = MSG_ACCESS_REJECTED;
						retStates[index] = (long) MSG_ACCESS_REJECTED;
						break;
					}
					if (ret == MSG_CAMERA_OFFLINE) {
						searchState = MSG_CAMERA_OFFLINE;
						retStates[index] = (long) MSG_CAMERA_OFFLINE;
						break;
					}
					if (!isFirst) {
						searchState = MSG_SEARCH_DONE;
						retStates[index] = (long) MSG_SEARCH_DONE;
						break;
					}
					// An unknown non-positive code on the first pass: resultSize stays 0, so the
					// loop ends after the raw code is stored below.
					resultSize = 0;

				} else {
					resultSize = 0;
					TVideoFile videoFile;
					while ((videoFile = recordSearcher.nextFile()) != null ) {
						// resultList collects the files of every page of this node.
						resultList.add(videoFile);
						resultSize += 1;
						advanceTime(sDateTime,videoFile);
						String startText = videoFile.shour + ":" + videoFile.sminute + ":" + videoFile.ssecond;
						String endText = videoFile.ehour + ":" + videoFile.eminute + ":" + videoFile.esecond;
						System.out.println(startText+"--"+endText +"  时长："+calcDuration(videoFile)+";文件类型:"+videoFile.iCreateMode +";报警类型:"+videoFile.iAlarmEvent);
					}
					System.out.println("查找结点结束:"+resultList.size());
					// ret is replaced by a message constant, so the stored state is one that the
					// summary checks for.
					if (resultList.size()==0){
						searchState = MSG_NODE_EMPTY;
						ret = MSG_NODE_EMPTY;
					}else {
						searchState = MSG_SEARCH_DONE;
						ret = MSG_SEARCH_DONE;
					}
				}
				// Stores the outcome of this pass: the node's state after a read, else the raw
				// code. The summary loop compares it with the message constants, and any value that
				// matches none of them counts as a playable result.
				retStates[index] = ret;

			} while (resultSize >= 256);

			// Released once per node, after its last page.
			recordSearcher.release();


			Ke224cVideoListResult multiFilesResult = new Ke224cVideoListResult();
			multiFilesResult.multiData = resultList;

			int doneCount;
			synchronized (AddAKe224cToPlayBack.this) {
				searchDoneCount += 1;
				searchResults[index] = multiFilesResult;
				doneCount = searchDoneCount;
			}
			System.out.println("StartSearchRecorde current searchIndex = "+doneCount+", current multiData.length = "+searchResults.length);

			// Only the thread whose increment brings searchDoneCount up to the node count builds
			// the summary and returns the result. The lock makes each increment count, and the
			// results of the other threads visible to that one.
			if (doneCount == searchResults.length) {
				searchRunning = false;
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();


					}
				});
				System.out.println("StartSearchRecorde current retState array length = "+retStates.length);
                // One entry per node, in node order. Each branch that adds null also adds failure
                // text, so a list that is returned to the caller never holds null.
                ArrayList<Ke224cVideoListResult> nodeResults=new ArrayList<Ke224cVideoListResult>(searchResults.length);
                String resultStr = ""; // 搜索失败的信息
				for (int i = 0; i < searchResults.length; i += 1) {
					System.out.println("StartSearchRecorde current retState["+i+"] = "+retStates[i]);
					// Comparing a Long with an int constant unboxes the Long, so the values are
					// compared, not the objects.
					if (retStates[i] == MSG_SEARCH_DONE) {
                        nodeResults.add(searchResults[i]);
					} else if (retStates[i] == MSG_NO_RECORD){
                        if (!resultStr.equals("")) {
                            resultStr += "\n";
                        }
                        // Each failure line is the title text formatted with the node's sNodeName,
                        // followed by the reason, and lines are joined by newlines, so two offline
                        // nodes give two lines.
                        resultStr += String.format(getString(R.string.message_ke224cstitle),
                                nodes.get(i).node.sNodeName);

                        resultStr +=getString(R.string.not_ke224csfound_record);
                        nodeResults.add(null);
					}else if (retStates[i] == MSG_NODE_EMPTY){
						if (!resultStr.equals("")) {
							resultStr += "\n";
						}
						resultStr += String.format(getString(R.string.message_ke224cstitle),
								nodes.get(i).node.sNodeName);

						resultStr +=getString(R.string.not_ke224csfound_record);
						nodeResults.add(null);
					} else if (retStates[i] == MSG_PASSWORD_ERROR) {
						if (!resultStr.equals("")) {
							resultStr += "\n";
						}
						resultStr += String.format(getString(R.string.message_ke224cstitle),
								nodes.get(i).node.sNodeName);

						resultStr += getString(R.string.ke224cspassworderro);
						nodeResults.add(null);
					} else if (retStates[i] == MSG_ACCESS_REJECTED) {

						if (!resultStr.equals("")) {
							resultStr += "\n";
						}
						resultStr += String.format(getString(R.string.message_ke224cstitle),
								nodes.get(i).node.sNodeName);

						resultStr += getString(R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
                        nodeResults.add(null);
					} else if (retStates[i] == MSG_CAMERA_OFFLINE) {

						if (!resultStr.equals("")) {
							resultStr += "\n";
						}
						resultStr += String.format(getString(R.string.message_ke224cstitle),
								nodes.get(i).node.sNodeName);
						resultStr += getString(R.string.camera_ke224csoffline);
                        nodeResults.add(null);
                    } else if (retStates[i] == MSG_SUB_STREAM_UNSUPPORTED){
                        if (!resultStr.equals("")) {
                            resultStr += "\n";
                        }
                        resultStr += String.format(getString(R.string.message_ke224cstitle),
                                nodes.get(i).node.sNodeName);
                        resultStr += getString(R.string.not_support_subke224cs);
                        nodeResults.add(null);
                    }  else if (retStates[i] == -139){
                        if (!resultStr.equals("")) {
                            resultStr += "\n";
                        }
                        resultStr += String.format(getString(R.string.message_ke224cstitle),
                                nodes.get(i).node.sNodeName);

                        resultStr += getString(R.string.not_ke224csfound_record);
                        nodeResults.add(null);
                    } else {
                        nodeResults.add(searchResults[i]);
                    }
				}


				// A single failed node blocks the return: its text is shown as a toast through
				// message 1 and the activity stays open. The nodes and per-node results are
				// returned only when no node reached a failure branch.
				if (!resultStr.equals("")) {

					Message msg = new Message();
					msg.what = 1;
					msg.obj = resultStr;
					messageHandler.sendMessage(msg);
				} else {
                    Intent intent = new Intent(AddAKe224cToPlayBack.this,AKe224cHome.class);
                    // nodes is the ArrayList built in onClick, which is why the cast to
                    // Serializable holds.
                    setResult(Activity.RESULT_OK, intent.putExtra("playNode", (Serializable) nodes)
                            .putExtra("startDateTime",startTime)
                            .putExtra("endTDateTime",endTime).putExtra("tmpStreamType", streamType).putExtra("vedioList",nodeResults));
                    finish();
				}
			}

			// Thread.run on a thread built without a target does nothing.
			super.run();
		}

	}
	/**
	 * Posted on refreshHandler, so it runs on the main thread. It gathers the distinct non-empty
	 * umid values of nodeList, asks the server for their states, copies each returned state into
	 * every application node with that umid and reloads the list. After a reply, or at once when
	 * there is no umid, it sends message 0 to refreshHandler, which schedules the next run; when
	 * nodeList is null nothing is sent and polling stops.
	 */
	class StateQueryTask implements Runnable {

		@Override
		public void run() {
			WebSocketClient instance = WebSocketClient.getInstance();
			if (nodeList != null) {
				List<String> umIdArray = new ArrayList<String>();
				for (int i = 0; i < nodeList.size(); i++) {
					String umid = nodeList.get(i).fke224cumid;
					// Duplicates and empty ids are skipped, so nodes sharing a umid add one entry.
					if (!umIdArray.contains(umid) && !TextUtils.isEmpty(umid)) {
						umIdArray.add(umid);
					}
				}

				if (umIdArray.size() > 0) {
					instance.queryDevStates(umIdArray, new Handler() {

						@Override
						public void handleMessage(Message msg) {

							ResponseDevState responseDevState = (ResponseDevState) msg.obj;

							if (responseDevState != null && responseDevState.h != null) {

								if (responseDevState.h.e == 200) {

									ResponseDevStateBody body = responseDevState.b;
									if (body != null) {
										List<DevState> devList = body.devs;
										if (devList != null) {
											// Updates the application's play nodes, not nodeList;
											// loadNodes then reloads the displayed list.
											List<Ke224cPlayNode> nodes = app.getPlayNodes();

											for (int i = 0; i < devList.size(); i++) {
												DevState devState = devList.get(i);
												for (int j = 0; j < nodes.size(); j++) {
													Ke224cPlayNode dev = nodes.get(j);
													// Every node with a matching umid is updated, not
													// only the first.
													if (devState.dev_id.equals(nodes.get(j).fke224cumid)) {
														dev.node.ucDevState = devState.state;
													}
												}
											}

											loadNodes();


										}
									}
								} 
								
							}

							// Sent for any reply, failed or not, so polling goes on after an
							// error.
							refreshHandler.sendEmptyMessage(0);

							super.handleMessage(msg);
						}

					});
				} else {
					refreshHandler.sendEmptyMessage(0);
				}

			}

		}

	}
	/**
	 * A single shared instance, so removeCallbacks can cancel a run that is already waiting.
	 */
	StateQueryTask stateQueryTask = new StateQueryTask();
	/**
	 * Receives message 0 from StateQueryTask; stateQueryTask itself is also posted on this
	 * handler.
	 */
	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Polls every 30 s. onPause and onDestroy clear autoRefresh, which stops the chain at
			// the next message.
			if (autoRefresh) {
				scheduleRefresh(30 * 1000);
			}

			super.handleMessage(msg);
		}

	};
	/**
	 * Setting autoRefresh here is what lets refreshHandler reschedule after the query completes.
	 */
	public void scheduleRefresh(int delay) {
		autoRefresh = true;
		// The delay is 100 from onResume and getDevList, and 30000 from refreshHandler.
		refreshHandler.postDelayed(stateQueryTask, delay);
	}
	/**
	 * Keeps at most one of the start and end boxes checked, and the picker writes into the checked
	 * one. Unchecking the other box runs this method again with false, but by then the clicked box
	 * is already checked, so the picker stays open. The picker is hidden and pull-to-refresh
	 * enabled again only when both boxes are unchecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.cboxke224cidtime_end) {
			if (isChecked) {
				startTimeCheck.setChecked(false);
			}
		}else if(buttonView.getId() == R.id.cboxke224cidtime_start) {
			if (isChecked) {
				endTimeCheck.setChecked(false);
			}
		}

		if (isChecked) {
			if (timePicker.getVisibility() == View.GONE) {
				timePicker.setVisibility(View.VISIBLE);
				swipeRefreshLayout.setEnabled(false);
			}
		} else {
			if (!startTimeCheck.isChecked() && !endTimeCheck.isChecked()) {
				timePicker.setVisibility(View.GONE);
				swipeRefreshLayout.setEnabled(true);

			}
		}
		
	}
	/**
	 * Only the start button is handled. It collects the application's cameras whose selectState is
	 * 1, and does nothing when there are none. In live mode it returns them as playList. In
	 * playback mode it checks the range, refuses more than four cameras with a toast and starts
	 * the search.
	 */
	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.startke224cidliveview) {

            List<Ke224cPlayNode> nodes = app.getPlayNodes();
            ArrayList<Ke224cPlayNode> checkedNodes = new ArrayList<Ke224cPlayNode>();
            for(int i = 0; i<nodes.size(); i++) {
                Ke224cPlayNode node = nodes.get(i);
                if((node.fke224cisCamera() && (node.fke224cselectState == 1))) {
                    checkedNodes.add(node);
                }
            }

            if (checkedNodes.size() > 0) {
                Intent intent = new Intent();
                if(!isPlayBack) {
                    setResult(Activity.RESULT_OK, intent.putExtra("playList", checkedNodes));
                    finish();
                }else {
                    // May also move endTime to the start day before the search reads it.
                    if (!isTimeRangeValid())
                        return;
                    if (checkedNodes.size() > 4){
                        Ke224cShow.fke224ctoast(this, R.string.Maximum_ke224csSupport);
                        return;
                    }
                    searchAllNodes(checkedNodes);
                }
            }
        }
	}

	/**
	 * Reads isSingleSelect and isPlayBack before building views, since both decide what is shown
	 * and how the adapter selects. The time boxes, picker and stream radio group are looked up
	 * only in playback mode, and initeDate must run after the boxes are found because it writes
	 * their labels.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_ladd_to_play);
        singleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
        isPlayBack = getIntent().getBooleanExtra("isPlayBack", false);
		app = (AKe224cApplication) getApplication();
		startButton = (TextView) findViewById(R.id.startke224cidliveview);
		startButton.setOnClickListener(this);
		if (singleSelect) {
			startButton.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.ke224cidlvLive);
		adapter = new DevListAdapter(this,singleSelect);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		swipeRefreshLayout = (Ke224cSimpleSwipeRefreshLayout) findViewById(R.id.swipeke224cidcontainer);
		swipeRefreshLayout.setOnRefreshListener(this);

		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The stream checker is made visible in both modes, but its radio group is wired only for
        // playback.
        findViewById(R.id.lake224cidpb_stream_no_checker).setVisibility(View.VISIBLE);
        if (isPlayBack) {
			startButton.setText(getResources().getString(R.string.start_remote_ke224csplay));
			startTimeCheck = (CheckBox) findViewById(R.id.cboxke224cidtime_start);
			endTimeCheck = (CheckBox) findViewById(R.id.cboxke224cidtime_end);
			startTimeCheck.setOnCheckedChangeListener(this);
			endTimeCheck.setOnCheckedChangeListener(this);
			timePicker = (Ke224cTimePickerView) findViewById(R.id.ke224cidtime_picker);
			// Writes into endTime when the end box is checked and into startTime otherwise, with
			// seconds set to 0, and puts the new time into that box's label.
			timePicker.setfke224cmCallBack(new TimeWheel.OnTimeChangedListener() {

				@Override
				public void onTimeChanged(int year, int month, int day,int hour, int minute) {
					String timeText = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day) + " " + String.format("%02d", hour) + ":" + String.format("%02d", minute);
					if (endTimeCheck.isChecked()) {
						endTimeCheck.setText(getString(R.string.kEndTimeke224cs) + "  " + timeText);
						endTime.iYear = (short) year;
						endTime.iMonth = (short) month;
						endTime.iDay = (byte) day;
						endTime.iHour = (byte) hour;
						endTime.iMinute = (byte) minute;
						endTime.iSecond = 0;
					} else {
						startTimeCheck.setText(getString(R.string.kStartTimeke224cs) + "  " + timeText);
						startTime.iYear = (short) year;
						startTime.iMonth = (short) month;
						startTime.iDay = (byte) day;
						startTime.iHour = (byte) hour;
						startTime.iMinute = (byte) minute;
						startTime.iSecond = 0;
					}


				}
			});
			swipeRefreshLayout.setScrollableChild(listView);
            streamTypeGroup = (RadioGroup) findViewById(R.id.rgke224cidpb_steam_no);

            streamTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (checkedId == R.id.btnke224cidpb_stram_type_0){
                        streamParam = "DevStreamNo=0";
                        streamType = 0;
                    }else{
                        streamParam = "DevStreamNo=1";
                        streamType = 1;
                    }
                }
            });


			// Both search methods read the radio group again when they start, so streamParam need
			// not match streamType at this point.
			if (streamType == 0){
                streamTypeGroup.check(R.id.btnke224cidpb_stram_type_0);
			}else{
                streamTypeGroup.check(R.id.btnke224cidpb_stram_type_1);
			}
			initeDate();
		} else {
			findViewById(R.id.ke224cidselectTime).setVisibility(View.GONE);
		}

        adapter.setStartButton(startButton);		
		loadNodes();
	}

	/**
	 * End is the current time, to the second; start is midnight of the day of one hour ago. At
	 * 10:20 the range is 00:00 to 10:20 of the same day, while at 00:30 start is the previous
	 * midnight. In that second case, with both days in one month, isTimeRangeValid later moves end
	 * to 23:59 of the earlier day.
	 */
	void initeDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
        startTime = new TDateTime();
		endTime = new TDateTime();

		endTime.iYear = (short) year;
		endTime.iMonth = (short) month;
		endTime.iDay = (byte) day;
		endTime.iHour = (byte) hour;
		endTime.iMinute = (byte) minute;
		endTime.iSecond = (byte) calendar.get(Calendar.SECOND);

		// Going back an hour through Calendar carries over day, month and year changes.
		calendar.add(Calendar.HOUR_OF_DAY, -1);
		startTime.iYear = calendar.get(Calendar.YEAR);
		startTime.iMonth = calendar.get(Calendar.MONTH) + 1;
		startTime.iDay = calendar.get(Calendar.DAY_OF_MONTH);
		startTime.iHour = 0;
		startTime.iMinute = 0;
		startTime.iSecond = 0;
		try {

			Calendar calendar2 = Calendar.getInstance();
			DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			// For month 3 and day 7 the text is the year followed by "0307000000", parsed in the
			// default time zone; a ParseException leaves startTimeMillis as it was.
			java.util.Date date = format.parse(startTime.iYear + String.format("%02d", startTime.iMonth) + String.format("%02d", startTime.iDay) + String.format("%02d", startTime.iHour) + String.format("%02d", startTime.iMinute) + "00");
			calendar2.setTime(date);
			startTimeMillis = calendar2.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		endTimeCheck.setText(getString(R.string.kEndTimeke224cs) + "  " + formatTime(endTime));
		startTimeCheck.setText(getString(R.string.kStartTimeke224cs) + "  " + formatTime(startTime));
	}
	/**
	 * Clearing searchRunning releases the multi-search guard, and clearing autoRefresh stops
	 * refreshHandler from scheduling another query.
	 */
	@Override
	protected void onDestroy() {
		searchRunning = false;
		autoRefresh = false;
		super.onDestroy();
	}
	/**
	 * A DVR row toggles its expansion flag, copies it to the first application node with the same
	 * dwNodeId and reloads the list. In single-select mode a camera row either starts a playback
	 * search for that node after the range check, or is returned at once as playNode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Ke224cPlayNode node = nodeList.get(position);
		if(node.fke224cIsDvr()){
			node.fke224cisExanble = !node.fke224cisExanble;
			for (int j = 0; j < app.getPlayNodes().size();  j++) {	
				
				if (node.fke224cgetNode().dwNodeId == app.getPlayNodes().get(j).fke224cgetNode().dwNodeId ) {			
					app.getPlayNodes().get(j).fke224cisExanble =  node.fke224cisExanble;	
					break;
				}		
			}
			loadNodes();	
		}else if (singleSelect && node.fke224cisCamera()) {

            if (isPlayBack){
                if (!isTimeRangeValid()){
                    return;
                }
                selectedNode = node;
                searchDeviceRecords(node.fke224cgetDeviceId());
            }else{
                Intent intent = new Intent(this,AKe224cHome.class);
                setResult(Activity.RESULT_OK, intent.putExtra("playNode", node));
                finish();
            }
		}
	}
	/**
	 * Clearing the flag stops refreshHandler from rescheduling, and removing the callback drops a
	 * query that is already waiting.
	 */
	@Override
	protected void onPause() {
		autoRefresh = false;
		refreshHandler.removeCallbacks(stateQueryTask);
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Starts the polling chain shortly after the activity comes to the front.
		scheduleRefresh(100);
		super.onResume();
	}
}
