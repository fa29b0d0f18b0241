/*
 * Builds MainActivity so the view exists and init and start have run. It registers the background
 * video path from FileManager with ShadowMediaPlayer as a 60-second clip. Each test then fires the
 * view's surface texture listener directly to start playback. The width and height given to the
 * metadata retriever shadow decide the scaling read back through getTransform. The private
 * mediaPlayer field is read by reflection to check the player state.
 */
package com.Renrivo.android.slitte.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;

import com.Renrivo.android.slitte.MainActivity;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.data.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.time.Duration;

/**
 * The background video of the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTextureViewTest {

    private ActivityController<MainActivity> controller;
    private VideoTextureView view;
    private DataSource video;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        view = controller.get().findViewById(R.id.video_texture_view);
        // The expected data source: the player must be given exactly this path.
        video = DataSource.toDataSource(FileManager.getImagePath(view.getContext(), FileManager.eImageTypes.BackgroundImage, "background_title_video.mp4"));
        // MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so preparing
        // completes as soon as the looper idles.
        ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Must be called before surfaceAvailable or change, which read the size from this metadata.
     */
    private void size(String _width, String _height) {
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, _width);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, _height);
    }

    private MediaPlayer surfaceAvailable() {
        // Simulates the surface becoming ready, using a dummy texture and the view's laid-out
        // size.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever player the view holds after the posted work has run.
        return ReflectionHelpers.getField(view, "mediaPlayer");
    }

    private void assertScale(float _scaleX, float _scaleY) {
        float[] values = new float[9];
        // getTransform(null) returns a new matrix; only its two scale entries are compared.
        view.getTransform(null).getValues(values);
        assertEquals(_scaleX, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(_scaleY, values[Matrix.MSCALE_Y], 0.001f);
    }

    @Test
    public void videoPlaysInALoopOnceTheSurfaceIsAvailable() {
        size("1920", "1080");
        MediaPlayer player = surfaceAvailable();
        assertTrue(view.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(video, shadowOf(player).getDataSource());
    }

    @Test
    public void missingVideoFileLeavesThePlayerIdle() {
        // Makes setting this data source throw, so the player must stay in IDLE and never play.
        ShadowMediaPlayer.addException(video, new FileNotFoundException());
        MediaPlayer player = surfaceAvailable();
        assertFalse(view.isPlaying());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
    }

    @Test
    public void videoWiderOrTallerThanTheViewIsCroppedToFillIt() {
        // The expected scales assume a view narrower than it is tall, which the next assertion
        // checks.
        float viewProportion = view.getWidth() / (float) view.getHeight();
        assertTrue(viewProportion > 0 && viewProportion < 1);

        size("1920", "1080");
        surfaceAvailable();
        // A 1920x1080 video has proportion 1.778; if the view proportion were 0.5, x would scale
        // by 3.556 and y by 1, so the height fills the view and the sides are cropped.
        assertScale((1920f / 1080f) / viewProportion, 1f);

        size("480", "1920");
        // Recomputes the transform from the new metadata without a new surface.
        view.change();
        // A 480x1920 video has proportion 0.25; with a view proportion of 0.5, y scales by 2 and x
        // by 1, so the width fills the view and the top and bottom are cropped.
        assertScale(1f, viewProportion / (480f / 1920f));
    }

    @Test
    public void activityPauseResumeAndDestroyReachTheVideo() {
        size("1920", "1080");
        MediaPlayer player = surfaceAvailable();
        // Advances playback 5 s so the position is above zero before pausing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        controller.pause();
        assertFalse(view.isPlaying());
        int position = player.getCurrentPosition();
        assertTrue(position > 0);

        controller.resume();
        assertTrue(view.isPlaying());
        // Resuming must continue from the paused position, not restart.
        assertEquals(position, player.getCurrentPosition());

        // After full teardown the view drops its player and the player is released into the END
        // state.
        controller.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(view, "mediaPlayer"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

}
