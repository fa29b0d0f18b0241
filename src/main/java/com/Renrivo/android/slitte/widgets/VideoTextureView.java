/*
 * Plays a looping background video file from app storage onto this view, scaled to fill it without
 * distortion. init() must run first, because it makes the view its own surface listener. When the
 * texture becomes available, a Surface wraps it and the MediaPlayer is created if needed, pointed
 * at the file, prepared asynchronously and started once ready. pause() and start() share
 * lastSeekPosition to resume playback. change() reloads the file from the beginning, and stop()
 * releases the player. The video dimensions read from the file's metadata feed updateVideoSize,
 * which runs again whenever the view's size changes.
 */
package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.FileManager;

import java.io.IOException;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;
    /**
     * Both sizes stay 0 until the metadata has been read, and that leaves the scaling at 1.
     */
    private float videoHeight = 0;
    private float videoWidth = 0;
    /**
     * Holds the playback position in milliseconds, saved by pause() and restored by start().
     */
    private int lastSeekPosition = 0;
    private Surface surface;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Without this call, no texture callbacks arrive, so the player is never created.
     */
    public void init() {
        setSurfaceTextureListener(this);
    }


    public void change() {
        if (mediaPlayer != null) {
            // reset() returns the player to its idle state, which setDataSource requires. The
            // position is zeroed so the next start() begins at the start of the file.
            lastSeekPosition = 0;
            mediaPlayer.reset();
            setMediaPlayer();
        }
    }

    public void start() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                // If pause() never ran, the position is 0, so playback starts from the beginning.
                mediaPlayer.seekTo(lastSeekPosition);
                mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            lastSeekPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Removing the listener keeps a later texture callback from building a new player after
        // release.
        setSurfaceTextureListener(null);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        } else {
            // setMediaPlayer creates the player before it tries the data source, so mediaPlayer is
            // non-null here even when the file cannot be read.
            setMediaPlayer();
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        updateVideoSize();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the texture itself; its Surface is released here.
        if (this.surface != null) {
            this.surface.release();
        }
        return true;
    }

    /**
     * Frames need no per-frame handling.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void setMediaPlayer() {
        calculateVideoSize();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage, "background_title_video.mp4"));
        } catch (IOException e) {
            // Without a readable file the player stays idle; preparing it would throw.
            e.printStackTrace();
            return;
        }
        mediaPlayer.setLooping(true);
        // Playback begins in the prepared callback and does not seek to lastSeekPosition.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
    }

    /**
     * A missing file or a missing metadata value, which makes parseFloat fail, leaves the previous
     * sizes in place. The retriever is still released, and the transform is still recomputed.
     */
    private void calculateVideoSize() {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {

            metadataRetriever.setDataSource(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage, "background_title_video.mp4"));
            String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width  = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            videoHeight = Float.parseFloat(height);
            videoWidth  = Float.parseFloat(width);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            metadataRetriever.release();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        updateVideoSize();
    }


    /**
     * Example: a 1920x1080 video in a 1080x1920 view gives a video proportion of 1.78 and a view
     * proportion of 0.5625. The video is wider, so scaleX becomes 3.16. The texture is first
     * stretched to the view, and this scale restores the video's proportions, with the excess
     * cropped. When either size is 0, a proportion is NaN or infinite; with NaN, both comparisons
     * fail and no scaling is applied.
     */
    public void updateVideoSize() {
        // Scale the video so it fills the view while keeping its aspect ratio (center crop).
        float scaleX = 1.0f;
        float scaleY = 1.0f;

        float videoProportion = videoWidth / videoHeight;
        float screenProportion = getWidth() / (float) getHeight();

        // Wider than the view
        if (videoProportion > screenProportion) {
            scaleX = videoProportion / screenProportion;
        } else // Taller than the view
            if (screenProportion > videoProportion) {
                scaleY = screenProportion / videoProportion;
            }

        // Scaling about the center crops equal amounts from both edges.
        final int pivotPointX = getWidth() / 2;
        final int pivotPointY = getHeight() / 2;

        final Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);

        // Clear out existing matrix prior to setting a new one.
        setTransform(null);
        setTransform(matrix);
    }

    /**
     * Returns false when the player does not exist.
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

}
