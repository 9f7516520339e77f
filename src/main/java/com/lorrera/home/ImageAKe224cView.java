/*
 * Opens one picture of the shared ImageListFragment.mediaItems list: its title above the image
 * decoded from its file, with a back button that closes the screen.
 */
package com.lorrera.home;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cMediaListItem;
import com.lorrera.home.alarm.ImageListFragment;

/**
 * Shows the picture at extra "position" of ImageListFragment.mediaItems.
 */
public class ImageAKe224cView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_media_image_view);
        // Without the extra, position 0 is shown; a position outside the list throws, so the
        // caller must pass an index from the current list.
        Ke224cMediaListItem item = ImageListFragment.mediaItems.get(getIntent().getIntExtra("position", 0));
        ((TextView) findViewById(R.id.media_title)).setText(item.fke224cname);
        ((ImageView) findViewById(R.id.media_image)).setImageBitmap(BitmapFactory.decodeFile(item.fke224cfileName));
        findViewById(R.id.media_back).setOnClickListener(v -> finish());
    }
}
