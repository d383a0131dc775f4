package com.galdelin.apps.learn;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.data.AudioPlayer;
import com.galdelin.apps.learn.japanesepro.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the app does and drives it as a user would. The host's part of playback
 * is done here: each clip lasts 500 ms, and every data source the player is given is recorded in
 * played (asset clips are told apart by their offset in the resource package).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final List<DataSource> played = new ArrayList<>();
    protected MainActivity activity;

    @Before
    public void setUpPlayer() throws Exception {
        // A device runs one Application per process; here each test starts a new one, so the
        // player that an earlier test's Application made is dropped.
        Field player = AudioPlayer.class.getDeclaredField("instance");
        player.setAccessible(true);
        player.set(null, null);
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected RecyclerView list() {
        return shown().getView().findViewById(R.id.recycler_view);
    }

    /** The item view of a list row, scrolled into view and laid out. */
    protected View row(int position) {
        list().scrollToPosition(position);
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    protected void click(int position, int viewId) {
        row(position).findViewById(viewId).performClick();
        idle();
    }

    /** Opens the category at this tile of the home grid. */
    protected void openCategory(int tile) {
        row(tile).performClick();
        idle();
    }

    /** The data source of an asset clip, named as the app computes it. */
    protected DataSource clip(String fileName) throws IOException {
        try (AssetFileDescriptor fd = activity.getAssets().openFd("audio/" + fileName)) {
            return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
    }

    protected DataSource lastPlayed() {
        return played.get(played.size() - 1);
    }
}
