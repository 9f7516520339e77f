/*
 * Base activity for simple screens. Subclasses pass title and text resources to the constructor,
 * and onCreate builds the shared layout from them. Subclasses can then add views to content() or
 * call setText later.
 */
package com.lorrera.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardeRio.AKe224cApplication;
import com.lorrera.cctv.lite1.R;

/**
 * Base of the plain screens: a title bar with a back button, a text and a content frame
 * (l_ke224cl_home_plain).
 */
public abstract class AKe224cPlainPage extends AppCompatActivity {
    private final int titleRes;
    private final int textRes;
    protected AKe224cApplication app;

    protected AKe224cPlainPage(int titleRes, int textRes) {
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_home_plain);
        // The application context is cast to AKe224cApplication, so subclasses can use app after
        // super.onCreate.
        app = (AKe224cApplication) getApplicationContext();
        ((TextView) findViewById(R.id.media_title)).setText(titleRes);
        findViewById(R.id.media_back).setOnClickListener(v -> finish());
        // A textRes of 0 means no text, and the text view keeps the visibility the layout gives
        // it.
        if (textRes != 0) {
            setText(getString(textRes));
        }
    }

    protected void setText(CharSequence text) {
        TextView textView = findViewById(R.id.home_ke224cidtext);
        textView.setText(text);
        // The view is made visible here, so text a subclass sets later also shows.
        textView.setVisibility(View.VISIBLE);
    }

    protected ViewGroup content() {
        return findViewById(R.id.home_ke224cidcontent);
    }
}
