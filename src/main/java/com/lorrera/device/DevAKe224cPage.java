/*
 * Base activity for the device sub-screens: each subclass passes only a title resource through the
 * protected constructor. onCreate sets the shared layout, wires back to finish and writes every
 * intent extra as a "key: value" line, sorted by key and with Pwd values masked. The list view is
 * looked up and exposed to subclasses, but nothing here fills it.
 */
package com.lorrera.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrera.cctv.lite1.R;

import java.util.TreeSet;

/**
 * Shared plain screen for the device sub-screens: a title bar with back, a text that shows what the
 * extras carry (device passwords left out) and a list that some screens fill. It returns no result.
 */
public class DevAKe224cPage extends AppCompatActivity {
    private final int titleRes;
    protected TextView infoText;
    protected ListView listView;

    /**
     * Android creates activities through a public no-argument constructor, so each subclass must
     * declare one that calls this with its title.
     */
    protected DevAKe224cPage(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_dev_page);
        ((TextView) findViewById(R.id.media_title)).setText(titleRes);
        findViewById(R.id.media_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        infoText = findViewById(R.id.ke224ciddev_info);
        listView = findViewById(R.id.ke224ciddev_list);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The TreeSet sorts the keys, so the lines appear in the same alphabetical order on
            // every visit.
            for (String key : new TreeSet<>(extras.keySet())) {
                // Example: "Umid=A,User=u,Pwd=p,Channel=0" becomes
                // "Umid=A,User=u,Pwd=***,Channel=0"; a Pwd at the end runs to the end of the
                // string, and a null value prints as "null".
                String value = String.valueOf(extras.get(key)).replaceAll("Pwd=[^,]*", "Pwd=***");
                text.append(key).append(": ").append(value).append('\n');
            }
        }
        // With no extras the text is simply empty.
        infoText.setText(text);
    }
}
