/*
 * Plays one local video file full screen. It titles the screen with the file's name, wires the
 * back button to finish, and starts a VideoView with a MediaController attached.
 */
package com.lorrera.device;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrera.cctv.lite1.R;

import java.io.File;

/**
 * Plays the local recording at extra "fileName", with the standard media controls.
 */
public class VideoAKe224cPlayback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_media_video);
        // The "fileName" extra must be present: new File(null) throws a NullPointerException on
        // the next line.
        String fileName = getIntent().getStringExtra("fileName");
        ((TextView) findViewById(R.id.media_title)).setText(new File(fileName).getName());
        findViewById(R.id.media_back).setOnClickListener(v -> finish());
        VideoView videoView = findViewById(R.id.media_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(fileName);
        // VideoView begins playback once the file is prepared, so calling start right after
        // setVideoPath is enough.
        videoView.start();
    }
}
