/*
 * Lets the user choose a time window, a device and an event type, then either lists that device's
 * recordings or opens remote playback for it. initView builds the views and fills startTime and
 * endTime with defaults. The date pickers and the search button's re-parse of the text inputs then
 * update them. In file mode, startSearch shows a loading dialog and runs searchRecordsByNumber on
 * a new thread. That method fills the static searchResults list and posts a message to handler,
 * which dismisses the dialog and either shows a toast or opens the result screen. The time window,
 * startMillis and the results are static, so every instance shares them.
 */
package com.lorrera.home.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.RemoteAKe224cPlay;
import com.lorrera.device.SearchAKe224cRecordResult;
import com.gardeRio.AKe224cApplication;

import player.record.search.DeviceRecordSearcher;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.view.adapter.DeviceListAdapter;
import com.lorrera.view.widget.custom.DateTimePickerDialog;
import com.lorrera.view.widget.custom.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemoteSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
  /**
   * Static, so they outlive this fragment and are shared across instances; initDefaultTimes
   * replaces both objects each time the view is built, and isTimeRangeValid overwrites their
   * fields on every search click.
   */
  public static TDateTime startTime;
  public static TDateTime endTime;
  public static long startMillis;
  public static int typeMaskAll = 0xFF00;
  public static int typeMaskNormal = 0x100;
  public static int typeMaskMotion = 0x200;
  public static int typeMaskAlarm = 0x400;
  public static int typeMaskManual = 0x800;

  private FragmentActivity activity;
  EditText startInput, endInput;
  private Button fileButton, timeButton, searchButton;
  private static final int MSG_RESULTS = 2;
  private static final int MSG_SEARCH_FAILED = 3;
  private static final int MSG_NO_RECORDS = 4;
  /**
   * Created on the first search and cleared, not replaced, on later ones, so any holder of the
   * list sees each new search's entries.
   */
  public static List<TVideoFile> searchResults;
  DateTimePickerDialog startPicker, endPicker;
  private Spinner eventSpinner;
  DeviceListAdapter deviceAdapter;
  public View headerLayout;
  public View headerView;
  public ImageView expandIcon;
  public ListView deviceList;

  DeviceRecordSearcher recordSearcher;
  DeviceRecordSearcher deviceSearcher;
  private ArrayAdapter<String> eventAdapter;
  private LoadingDialog loadingDialog;
  public AKe224cApplication app;
  private View rootView;
  /**
   * Set from the event spinner position; 0xFF is the value for the first entry and the initial
   * value.
   */
  private int recordTypeFilter = 0xFF;
  /**
   * True after the time button is pressed; it decides whether the search button opens playback or
   * runs a file search.
   */
  private boolean timeMode = false;
  /**
   * Starts true so that the toggleDeviceList call in initView flips it to false, leaving the
   * device list collapsed when first shown.
   */
  boolean expanded = true;
  /**
   * Set in onDestroy and checked by handler, so a search that finishes after the fragment is gone
   * does not touch the dialog or start an activity.
   */
  private boolean destroyed = false;

  /**
   * Runs once per fragment, from onCreateView, and needs activity, which onCreate sets first.
   */
  private void initView(LayoutInflater inflater, ViewGroup container) {
    rootView = inflater.inflate(R.layout.l_ke224cl_lremote_search, container, false);
    startInput = ((EditText) rootView.findViewById(R.id.etke224cidstart));
    endInput = ((EditText) rootView.findViewById(R.id.etke224cidend));
    timeButton = ((Button) rootView.findViewById(R.id.btnke224cidtime));
    fileButton = ((Button) rootView.findViewById(R.id.btnke224cidfile));
    deviceList = ((ListView) rootView.findViewById(R.id.lvke224ciddevice));

    rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);
    endInput.setOnClickListener(this);
    startInput.setOnClickListener(this);
    timeButton.setOnClickListener(this);
    fileButton.setOnClickListener(this);
    searchButton = ((Button) rootView.findViewById(R.id.searchke224cidbtn));
    searchButton.setOnClickListener(this);
    // Must come after startInput and endInput are looked up, because it writes the default times
    // into them.
    initDefaultTimes();

    headerLayout = LayoutInflater.from(activity).inflate(R.layout.l_ke224cl_layout_device_list_header, null);
    headerView = headerLayout.findViewById(R.id.ke224cidlist_header);
    expandIcon = ((ImageView) headerLayout.findViewById(R.id.imgke224cidexpand));
    headerView.setOnClickListener(this);
    // The header is added before setAdapter, which older Android versions require for ListView
    // headers.
    deviceList.addHeaderView(headerLayout);
    deviceAdapter = new DeviceListAdapter(activity);
    deviceList.setAdapter(deviceAdapter);
    // Collapses the list here, because expanded starts true; the first tap on the header then
    // loads the devices.
    toggleDeviceList();
    eventSpinner = ((Spinner) rootView.findViewById(R.id.spke224cidevent));
    eventAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.ke224csrecord_event_type));
    eventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    eventSpinner.setAdapter(eventAdapter);
    eventSpinner.setOnItemSelectedListener(this);
    eventSpinner.setSelection(0);
    // The initial state matches file mode: the event type row is visible and
    // the file button is highlighted.
    rootView.findViewById(R.id.layke224cidevent_type).setVisibility(View.VISIBLE);
    timeButton.setBackgroundResource(R.drawable.p_ke224cc__item3);
    fileButton.setBackgroundResource(R.drawable.p_ke224cc__item3_h);
    searchButton.setText(getString(R.string.search_ke224cshint));
  }

  // Parses both inputs ("yyyy-MM-dd HH:mm") and checks that start is before end.
  private boolean isTimeRangeValid() {
    String start = startInput.getText().toString();
    String end = endInput.getText().toString();
    startTime.iYear = Integer.parseInt(start.split("\\-")[0]);
    startTime.iMonth = Integer.parseInt(start.split("\\-")[1]);
    startTime.iDay = Integer.parseInt(start.split("\\-")[2].substring(0, 2).trim());
    startTime.iHour = Integer.parseInt(start.split("\\:")[0].substring(start.split("\\:")[0].length() - 2));
    startTime.iMinute = Integer.parseInt(start.split("\\:")[1]);

    endTime.iYear = Integer.parseInt(end.split("\\-")[0]);
    endTime.iMonth = Integer.parseInt(end.split("\\-")[1]);
    endTime.iDay = Integer.parseInt(end.split("\\-")[2].substring(0, 2).trim());
    endTime.iHour = Integer.parseInt(end.split("\\:")[0].substring(end.split("\\:")[0].length() - 2));
    endTime.iMinute = Integer.parseInt(end.split("\\:")[1]);
    // Compares year, then month, then day; only when the dates are equal does the time of day
    // decide, so a later day wins regardless of the hours.
    if (startTime.iYear > endTime.iYear) {
      return false;
    }
    if (startTime.iYear == endTime.iYear) {
      if (startTime.iMonth > endTime.iMonth) {
        return false;
      }
      if (startTime.iMonth == endTime.iMonth) {
        if (startTime.iDay > endTime.iDay) {
          return false;
        }
        if (startTime.iDay == endTime.iDay) {
          // Minutes since midnight, so 09:30 is 570; an equal start and end (570 vs 570) counts as
          // invalid, as the test is >=.
          int st = startTime.iHour * 60 + startTime.iMinute;
          int et = endTime.iHour * 60 + endTime.iMinute;
          if (st >= et) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Builds a new TVideoFile with each field assigned from the source, so the stored entries are
   * distinct objects from the ones nextFile returns.
   */
  public TVideoFile copyVideoFile(TVideoFile videoFile) {
    TVideoFile vf = new TVideoFile();
    vf.Channel = videoFile.Channel;
    vf.eday = videoFile.eday;
    vf.ehour = videoFile.ehour;
    vf.eminute = videoFile.eminute;
    vf.emonth = videoFile.emonth;
    vf.esecond = videoFile.esecond;
    vf.eyear = videoFile.eyear;
    vf.FileName = videoFile.FileName;
    vf.nFileSize = videoFile.nFileSize;
    vf.nFileType = videoFile.nFileType;
    vf.nParam1 = videoFile.nParam1;
    vf.nParam2 = videoFile.nParam2;
    vf.sday = videoFile.sday;
    vf.shour = videoFile.shour;
    vf.sminute = videoFile.sminute;
    vf.smonth = videoFile.smonth;
    vf.ssecond = videoFile.ssecond;
    vf.syear = videoFile.syear;
    vf.iAlarmEvent = videoFile.iAlarmEvent;
    vf.iCreateMode = videoFile.iCreateMode;
    return vf;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    destroyed = false;
    activity = getActivity();
    app = ((AKe224cApplication) activity.getApplication());
  }

  /**
   * Subtracts each unit separately and lets the negative parts cancel. Start day 7 at 23:59:50 and
   * end day 8 at 00:00:10 give 86400 - 82800 - 3540 - 40 = 20 seconds. Months and years are not
   * used.
   */
  public int durationSeconds(TVideoFile videoFile) {
    return (videoFile.eday - videoFile.sday) * 24 * 3600 + (videoFile.ehour - videoFile.shour) * 3600 + (videoFile.eminute - videoFile.sminute) * 60 + (videoFile.esecond - videoFile.ssecond);
  }

  /**
   * Blocking search meant to run off the UI thread, as startSearch does. It empties searchResults,
   * queries the device for the static time window, copies every returned file into the list, and
   * then posts exactly one message to handler.
   */
  public void searchRecordsByNumber(String deviceNumber) {
    if (searchResults == null) {
      searchResults = new ArrayList<>();
    } else {
      searchResults.clear();
    }
    // Records the device as current before searching, so other code reading
    // DeviceConfig.currentDeviceId sees the searched device.
    DeviceConfig.currentDeviceId = deviceNumber;
    recordSearcher = new DeviceRecordSearcher();
    Date_Time sTime = toSdkDateTime(startTime);
    Date_Time eTime = toSdkDateTime(endTime);
    long result = recordSearcher.startSearch(deviceNumber, -1, sTime, eTime, 0, 0, 0);
    System.out.println("查找设备号：" + deviceNumber + "(" + sTime.hour + ":" + sTime.minute + "--" + eTime.hour + ":" + eTime.minute + "),ret=" + result);
    // A result of zero or below is treated as failure and ends the method after posting
    // MSG_SEARCH_FAILED.
    if (result <= 0L) {
      handler.sendEmptyMessage(MSG_SEARCH_FAILED);
      return;
    }
    // nextFile is called until it returns null, so the list ends up holding every file in the
    // order the searcher reports them.
    while (true) {
      TVideoFile videoFile = recordSearcher.nextFile();
      if (videoFile == null) {
        break;
      }
      searchResults.add(copyVideoFile(videoFile));
      String sstr = videoFile.shour + ":" + videoFile.sminute + ":" + videoFile.ssecond;
      String estr = videoFile.ehour + ":" + videoFile.eminute + ":" + videoFile.esecond;
      System.out.println("videofilename is:" + videoFile.FileName + " " + videoFile.nFileSize + " " + sstr + "--" + estr + "  时长：" + durationSeconds(videoFile));
    }
    System.out.println("查找结点结束");
    // The searcher is released before the message is posted, so handler never runs while it is
    // still held here.
    recordSearcher.release();
    if (searchResults.size() == 0) {
      handler.sendEmptyMessage(MSG_NO_RECORDS);
    } else {
      handler.sendEmptyMessage(MSG_RESULTS);
    }
  }

  /**
   * Same flow as searchRecordsByNumber, but the search passes the searcher's DEFAULT_FILE_TYPE and
   * DEFAULT_PARAM values instead of zeros, and releases the searcher on the failure path too.
   */
  public void searchRecordsEx(String deviceNumber) {
    if (searchResults == null) {
      searchResults = new ArrayList<>();
    } else {
      searchResults.clear();
    }
    DeviceConfig.currentDeviceId = deviceNumber;
    deviceSearcher = new DeviceRecordSearcher();
    Date_Time sTime = toSdkDateTime(startTime);
    Date_Time eTime = toSdkDateTime(endTime);
    long result = deviceSearcher.startSearch(deviceNumber, -1, sTime, eTime, DeviceRecordSearcher.DEFAULT_FILE_TYPE, DeviceRecordSearcher.DEFAULT_PARAM1, DeviceRecordSearcher.DEFAULT_PARAM2);
    System.out.println("查找设备号：" + deviceNumber + "(" + sTime.hour + ":" + sTime.minute + "--" + eTime.hour + ":" + eTime.minute + "),ret=" + result);
    if (result <= 0L) {
      handler.sendEmptyMessage(MSG_SEARCH_FAILED);
      deviceSearcher.release();
      return;
    }
    while (true) {
      TVideoFile videoFile = deviceSearcher.nextFile();
      if (videoFile == null) {
        break;
      }
      searchResults.add(copyVideoFile(videoFile));
      String sstr = videoFile.shour + ":" + videoFile.sminute + ":" + videoFile.ssecond;
      String estr = videoFile.ehour + ":" + videoFile.eminute + ":" + videoFile.esecond;
      System.out.println("videofilename is:" + videoFile.FileName + " " + videoFile.nFileSize + " " + sstr + "--" + estr + "  时长：" + durationSeconds(videoFile));
    }
    System.out.println("查找结点结束");
    // Here the message is posted before release, so handler may run on its thread while release is
    // still in progress.
    if (searchResults.size() == 0) {
      handler.sendEmptyMessage(MSG_NO_RECORDS);
    } else {
      handler.sendEmptyMessage(MSG_RESULTS);
    }
    deviceSearcher.release();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is kept across onCreateView calls, so field values and listeners survive
    // when the fragment's view is recreated.
    if (rootView == null) {
      initView(inflater, container);
    }
    // A cached view may still be attached to its old container; ViewGroup.addView throws if a
    // child already has a parent, so it is detached first.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  @Override
  public void onDestroy() {
    // Set before super.onDestroy so that any later handler message sees it.
    destroyed = true;
    super.onDestroy();
  }

  /**
   * Narrowing casts: year and month go to short, the rest to byte. Calendar values such as minute
   * 59 or year 2024 fit those types.
   */
  public Date_Time toSdkDateTime(TDateTime time) {
    Date_Time dateTime = new Date_Time();
    dateTime.year = ((short) time.iYear);
    dateTime.month = ((short) time.iMonth);
    dateTime.day = ((byte) time.iDay);
    dateTime.hour = ((byte) time.iHour);
    dateTime.minute = ((byte) time.iMinute);
    dateTime.second = ((byte) time.iSecond);
    return dateTime;
  }

  /**
   * Produces the "yyyy-MM-dd HH:mm" text that isTimeRangeValid parses back. For example, 2024, 5,
   * 7, 9, 30 becomes "2024-05-07 09:30".
   */
  public String formatDateTime(TDateTime pickTime) {
    return pickTime.iYear + "-" + String.format("%02d", pickTime.iMonth) + "-" + String.format("%02d", pickTime.iDay) + " " + String.format("%02d", pickTime.iHour) + ":" + String.format("%02d", pickTime.iMinute);
  }

  /**
   * Sets the end to the current time, including seconds, and the start to midnight of the date one
   * hour earlier. It also fills both inputs and computes startMillis.
   */
  void initDefaultTimes() {
    Calendar c = Calendar.getInstance();
    // MONTH is zero-based, hence the +1.
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH) + 1;
    int day = c.get(Calendar.DAY_OF_MONTH);
    int hour = c.get(Calendar.HOUR_OF_DAY);
    int minute = c.get(Calendar.MINUTE);
    startTime = new TDateTime();
    endTime = new TDateTime();
    endTime.iYear = ((short) year);
    endTime.iMonth = ((short) month);
    endTime.iDay = ((byte) day);
    endTime.iHour = ((byte) hour);
    endTime.iMinute = ((byte) minute);
    endTime.iSecond = ((byte) c.get(Calendar.SECOND));

    // Stepping back one hour only matters just after midnight. At 00:30 on the 8th the start
    // becomes the 7th at 00:00, while at 14:20 on the 8th it is the 8th at 00:00.
    c.add(Calendar.HOUR_OF_DAY, -1);
    startTime.iYear = c.get(Calendar.YEAR);
    startTime.iMonth = (c.get(Calendar.MONTH) + 1);
    startTime.iDay = c.get(Calendar.DAY_OF_MONTH);
    startTime.iHour = 0;
    startTime.iMinute = 0;
    startTime.iSecond = 0;
    try {
      // Re-parses the start fields as local time to get epoch milliseconds; a ParseException only
      // prints a trace and leaves startMillis unchanged.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
      Calendar cal = Calendar.getInstance();
      cal.setTime(sdf.parse(startTime.iYear + String.format("%02d", startTime.iMonth) + String.format("%02d", startTime.iDay) + String.format("%02d", startTime.iHour) + String.format("%02d", startTime.iMinute) + "00"));
      startMillis = cal.getTimeInMillis();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    startInput.setText(formatDateTime(startTime));
    endInput.setText(formatDateTime(endTime));
    // Overwrites app, which onCreate already set, with the application context cast to the same
    // type.
    app = ((AKe224cApplication) activity.getApplicationContext());
  }

  /**
   * Flips expanded on each call. Expanding loads a fresh copy of the application's node list into
   * the adapter. Collapsing empties the adapter's own list in place and refreshes, so the rows
   * disappear but the header stays.
   */
  public void toggleDeviceList() {
    if (!expanded) {
      expanded = true;
      deviceAdapter.setNodes(app.getNodesCopy());
      expandIcon.setImageResource(R.drawable.p_ke224cc__expand);
      return;
    }
    expanded = false;
    deviceAdapter.nodeList.clear();
    deviceAdapter.notifyDataSetChanged();
    expandIcon.setImageResource(R.drawable.unexpandp_ke224cc__);
  }

  /**
   * The dialog is created once and reused for later searches; it must exist before the thread
   * starts, since handler dismisses it unconditionally.
   */
  public void startSearch() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(activity);
      loadingDialog.setMessageRes(R.string.ke224cssearching);
    }
    loadingDialog.show();
    // The search loops over the searcher's results, so it runs on its own thread; results reach
    // the UI only through handler messages.
    new Thread() {
      @Override
      public void run() {
        RemoteSearchFragment.this.searchRecordsByNumber(RemoteSearchFragment.this.deviceAdapter.getSelectedId());
      }
    }.start();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Positions 0 to 4 map to 0xFF, 1, 4, 2 and 8; any other position leaves the previous value in
    // place.
    switch (position) {
    case 0:
      recordTypeFilter = 0xFF;
      break;
    case 1:
      recordTypeFilter = 1;
      break;
    case 2:
      recordTypeFilter = 4;
      break;
    case 4:
      recordTypeFilter = 8;
      break;
    case 3:
      recordTypeFilter = 2;
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btnke224cidtime:
      // Time mode hides the event type row and turns the search button into a
      // playback start.
      rootView.findViewById(R.id.layke224cidevent_type).setVisibility(View.GONE);
      timeButton.setBackgroundResource(R.drawable.p_ke224cc__item3_h);
      fileButton.setBackgroundResource(R.drawable.p_ke224cc__item3);
      searchButton.setText(getString(R.string.start_remote_ke224csplay));
      timeMode = true;
      break;
    case R.id.btnke224cidfile:
      rootView.findViewById(R.id.layke224cidevent_type).setVisibility(View.VISIBLE);
      timeButton.setBackgroundResource(R.drawable.p_ke224cc__item3);
      fileButton.setBackgroundResource(R.drawable.p_ke224cc__item3_h);
      searchButton.setText(getString(R.string.search_ke224cshint));
      timeMode = false;
      break;
    case R.id.ke224cidlist_header:
      toggleDeviceList();
      break;
    case R.id.etke224cidstart:
      if (startPicker == null) {
        // The picker is built once and reused, with selectable years 2000 to this year.
        startPicker = new DateTimePickerDialog(activity, R.style.ke224cstMMTheme_DataSheet, 2000, Calendar.getInstance().get(Calendar.YEAR), getString(R.string.start_ke224cstime), new DateTimePickerDialog.OnDateTimeSetListener() {
          @Override
          public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
            RemoteSearchFragment.startTime.iYear = ((short) year);
            RemoteSearchFragment.startTime.iMonth = ((short) month);
            RemoteSearchFragment.startTime.iDay = ((byte) day);
            RemoteSearchFragment.startTime.iHour = ((byte) hour);
            RemoteSearchFragment.startTime.iMinute = ((byte) minute);
            // Seconds are zeroed, and startMillis is recomputed from the picked fields as local
            // time, in the same way as in initDefaultTimes.
            RemoteSearchFragment.startTime.iSecond = 0;
            try {
              SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
              Calendar cal = Calendar.getInstance();
              cal.setTime(sdf.parse(RemoteSearchFragment.startTime.iYear + String.format("%02d", RemoteSearchFragment.startTime.iMonth) + String.format("%02d", RemoteSearchFragment.startTime.iDay) + String.format("%02d", RemoteSearchFragment.startTime.iHour) + String.format("%02d", RemoteSearchFragment.startTime.iMinute) + "00"));
              RemoteSearchFragment.startMillis = cal.getTimeInMillis();
            } catch (ParseException e) {
              e.printStackTrace();
            }
            RemoteSearchFragment.this.startInput.setText(RemoteSearchFragment.this.formatDateTime(RemoteSearchFragment.startTime));
          }
        });
      }
      startPicker.show();
      break;
    case R.id.etke224cidend:
      if (endPicker == null) {
        endPicker = new DateTimePickerDialog(activity, R.style.ke224cstMMTheme_DataSheet, 2000, Calendar.getInstance().get(Calendar.YEAR), getString(R.string.end_ke224cstime), new DateTimePickerDialog.OnDateTimeSetListener() {
          @Override
          public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
            // Unlike the start picker, this only updates endTime and the text; no millisecond
            // value is derived for the end.
            RemoteSearchFragment.endTime.iYear = ((short) year);
            RemoteSearchFragment.endTime.iMonth = ((short) month);
            RemoteSearchFragment.endTime.iDay = ((byte) day);
            RemoteSearchFragment.endTime.iHour = ((byte) hour);
            RemoteSearchFragment.endTime.iMinute = ((byte) minute);
            RemoteSearchFragment.endTime.iSecond = 0;
            RemoteSearchFragment.this.endInput.setText(RemoteSearchFragment.this.formatDateTime(RemoteSearchFragment.endTime));
          }
        });
      }
      endPicker.show();
      break;
    case R.id.searchke224cidbtn:
      // The time check runs first, so an invalid range shows its toast even when no device is
      // selected.
      if (!isTimeRangeValid()) {
        Ke224cShow.fke224ctoast(activity, R.string.start_ke224csbig_end);
        return;
      }
      if (TextUtils.isEmpty(deviceAdapter.getSelectedId())) {
        Ke224cShow.fke224ctoast(activity, R.string.no_device_ke224csselected);
      } else if (timeMode) {
        // Time mode passes the selected device id and name to the playback screen and skips the
        // file search.
        Intent intent = new Intent(activity, RemoteAKe224cPlay.class);
        intent.putExtra("currentId", deviceAdapter.getSelectedId());
        intent.putExtra("title", deviceAdapter.getSelectedName());
        startActivity(intent);
      } else {
        startSearch();
      }
      break;
    }
  }

  /**
   * A Handler built with no Looper argument uses the Looper of the thread creating it, here the
   * one constructing the fragment, so the UI work below runs there rather than on the search
   * thread.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // loadingDialog is never null here, because startSearch creates it before starting the
      // thread that posts messages. A result that comes after the page is destroyed is dropped.
      if (destroyed) {
        return;
      }
      loadingDialog.dismiss();
      switch (msg.what) {
      // Failure and an empty result both show the same toast; only the message code differs.
      case MSG_SEARCH_FAILED:
        Ke224cShow.fke224ctoast(activity, R.string.not_ke224csfound_record);
        break;
      case MSG_NO_RECORDS:
        Ke224cShow.fke224ctoast(activity, R.string.not_ke224csfound_record);
        break;
      case MSG_RESULTS:
        // By this point searchResults is already filled, because the search thread posts this
        // message only after its loop ends.
        activity.startActivity(new Intent(activity, SearchAKe224cRecordResult.class).putExtra("deviceName", deviceAdapter.getSelectedName()));
      }
    }
  };
}
