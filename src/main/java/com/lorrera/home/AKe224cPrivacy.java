/*
 * Shows the privacy title and policy, in Chinese when Ke224cLanguageInfo reports Chinese and in
 * English for any other language. The back button closes the screen.
 */
package com.lorrera.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cLanguageInfo;

/**
 * The privacy policy text, opened from the consent dialog's link.
 */
public class AKe224cPrivacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_core_privacy);
        // One language check chooses both the title and the body, so the two always use the same
        // language.
        boolean isZh = new Ke224cLanguageInfo(this).fke224cisZh();
        ((TextView) findViewById(R.id.media_title)).setText(isZh ? R.string.privacy_title_zh : R.string.privacy_title_en);
        ((TextView) findViewById(R.id.ke224cidcore_privacy_page_text)).setText(isZh ? R.string.privacy_policy_zh : R.string.privacy_policy_en);
        findViewById(R.id.media_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
