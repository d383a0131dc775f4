/*
 * Plays one audio clip at a time through a single MediaPlayer owned by a process-wide instance.
 * Callers set the clip with setSource, may register a PlaybackCompletionListener, then call load
 * or loadWithSpeed. Each of these resets the player, points it at a file on disk or a bundled
 * asset, prepares it synchronously and wires up the prepared and completion callbacks.
 * loadWithSpeed also applies the speed from AppSettings.
 */
package com.galdelin.apps.learn.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {

    private static AudioPlayer instance;
    private MediaPlayer mediaPlayer;
    private Context context;
    private String source = "";
    private PlaybackCompletionListener listener = null;

    private AudioPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Only the first caller's Context is stored; a Context passed on a later call is ignored,
     * because the existing instance is returned unchanged.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    /**
     * Asset paths are relative to the assets root, so "hello.mp3" becomes "audio/hello.mp3" with
     * Android's '/' separator.
     */
    public String getAssetPath(String filename) {
        return "audio" + File.separator + filename;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Must follow setSource. The current clip is stopped and reset first because MediaPlayer only
     * accepts a new data source in its idle state.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void load() {

        try {
            resetPlayer();

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            // Absolute paths are files on disk, anything else is an asset
            if(source.startsWith("/")) {
                Uri u = Uri.fromFile(new File(source));
                mediaPlayer.setDataSource(u.getPath());
            } else {
                AssetManager assetManager = context.getAssets();
                // openFd needs the asset stored uncompressed in the package, and fails with an
                // IOException otherwise; the descriptor covers a slice of the package file, hence
                // the offset and length.
                AssetFileDescriptor descriptor = assetManager.openFd(getAssetPath(source));
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // The player keeps its own copy of the descriptor, so this one is closed at once.
                descriptor.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // The listener field is read when playback completes, not when load runs, so
            // setCompletionListener may be called before or after load.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if(listener != null) {
                        listener.onComplete();
                    }
                }
            });
        } catch (IOException exception) {
            // Missing files or assets are only logged, and no exception reaches the caller.
            Timber.e("error: " + exception.getMessage());
        }
    }

    /**
     * Same sequence as load, plus a speed applied after prepare; PlaybackParams needs API 23,
     * which the annotation records.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void loadWithSpeed() {

        try {
            resetPlayer();

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            // Absolute paths are files on disk, anything else is an asset
            if(source.startsWith("/")) {
                Uri u = Uri.fromFile(new File(source));
                mediaPlayer.setDataSource(u.getPath());
            } else {
                AssetManager assetManager = context.getAssets();
                AssetFileDescriptor descriptor = assetManager.openFd(getAssetPath(source));
                mediaPlayer.setDataSource(
                        descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength()
                );
                descriptor.close();
            }
            mediaPlayer.prepare();

            PlaybackParams playbackParams = new PlaybackParams();
            Timber.i("speed---->" + AppSettings.getPlaybackSpeed(context));
            // The speed is read from AppSettings on every call, so a changed setting takes effect
            // on the next loadWithSpeed.
            playbackParams.setSpeed(AppSettings.getPlaybackSpeed(context));
            mediaPlayer.setPlaybackParams(playbackParams);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if(listener != null) {
                        listener.onComplete();
                    }
                }
            });
        } catch (IOException exception) {
            Timber.e("error: " + exception.getMessage());
        }
    }

    public void setSource(String src) {
        source = src;
    }

    public void setCompletionListener(PlaybackCompletionListener cb) {
        listener = cb;
    }

    /**
     * stop then reset return the player to idle so a new data source can be set; the MediaPlayer
     * object itself is kept and reused.
     */
    public void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }
}
