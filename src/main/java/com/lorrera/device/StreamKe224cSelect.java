/*
 * Lets the user choose between the main stream and the sub stream and returns the choice as the
 * "stream" extra. The incoming "stream" extra preselects a row; 1 or a missing extra checks the
 * sub stream. Any other value checks the main stream. A tap returns the tapped row position as the
 * new value.
 */
package com.lorrera.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrera.cctv.lite1.R;

/**
 * Picks the stream: returns "stream" 0 for the main stream and 1 for the sub stream.
 */
public class StreamKe224cSelect extends DevAKe224cPage {
    public StreamKe224cSelect() {
        super(R.string.lbl_stream);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoText.setText("");
        // The labels are ordered main then sub, so a row position equals the stream value that is
        // returned.
        String[] labels = {getString(R.string.ke224csmaintype), getString(R.string.ke224cssubtype)};
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // An intent without "stream" is read as 1, which checks the sub stream.
        listView.setItemChecked(getIntent().getIntExtra("stream", 1) == 1 ? 1 : 0, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("stream", position));
                finish();
            }
        });
    }
}
