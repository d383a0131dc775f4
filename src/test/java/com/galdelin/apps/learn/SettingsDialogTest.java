/*
 * Uses Robolectric to check the settings dialog opened from the options menu. Each change in the
 * dialog is written to AppSettings as it happens. The rows and the player use those values after
 * the dialog closes, and the positive button puts the defaults back. Each test first sets up the
 * screen through the AppTest helpers, then opens the dialog.
 */
package com.galdelin.apps.learn;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.data.AppSettings;
import com.galdelin.apps.learn.data.PhraseDatabase;
import com.galdelin.apps.learn.japanesepro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 settings dialog: values stored at once, used by the rows and the player, and reset. */
public class SettingsDialogTest extends AppTest {

    private Dialog openSettings() {
        menu(R.id.action_setting);
        // This returns the most recent dialog Robolectric recorded, so the menu click must show
        // the dialog before it returns; otherwise this would give an older dialog or null.
        return ShadowDialog.getLatestDialog();
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void voiceToggleSwitchesTextsAndClips() throws Exception {
        start();
        openCategory(0);
        Dialog dialog = openSettings();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.row_voice_over).getVisibility());
        ImageView voice = dialog.findViewById(R.id.imageview_voice_over);
        voice.performClick();
        // One click moves the voice from the default female to male, and the icon must switch to
        // the active male drawable with it.
        assertEquals("male", AppSettings.getVoiceOver(activity));
        assertEquals(R.drawable.ic_menu_male_active2, shadowOf(voice.getDrawable()).getCreatedFromResId());
        dialog.dismiss();
        // Idling runs the work posted by the dismiss, so the rows have been bound again before
        // their texts are read.
        idle();

        assertEquals("おなかがすいた", text(3, R.id.textview_native));
        row(0).findViewById(R.id.body).performClick();
        assertEquals(clip("30b034cb02fb53b3e4b707ffad0a4e67.ogg"), lastPlayed());
    }

    @Test
    public void speedSliderSetsThePlaybackSpeed() {
        start();
        openCategory(0);
        Dialog dialog = openSettings();
        ((SeekBar) dialog.findViewById(R.id.seekbar_adjust_speed)).setProgress(10);
        dialog.dismiss();
        row(0).findViewById(R.id.body).performClick();
        // Progress 10 must come out as 1.5. DataLayerTest maps 5 to 1.0 and 15 to 2.0, so the
        // speed follows 0.5 + progress / 10; here 0.5 + 1.0 gives 1.5.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("speed---->1.5")));
    }

    @Test
    public void fontSizeReachesTheFavouriteRowsWhenClosed() {
        start();
        new PhraseDatabase(activity).setFavorite(1, 1);
        menu(R.id.action_favorite);
        assertEquals(18f, ((TextView) row(0).findViewById(R.id.textview_english)).getTextSize(), 0.01f);
        Dialog dialog = openSettings();
        ((SeekBar) dialog.findViewById(R.id.seekbar_font_size)).setProgress(24);
        // The size is stored while the dialog is still open, not on dismiss.
        assertEquals(24, AppSettings.getFontSize(activity));
        dialog.dismiss();
        idle();
        assertEquals(24f, ((TextView) row(0).findViewById(R.id.textview_english)).getTextSize(), 0.01f);
        // The native text is kept two below the English size, so 24 gives 22.
        assertEquals(22f, ((TextView) row(0).findViewById(R.id.textview_native)).getTextSize(), 0.01f);
    }

    @Test
    public void resetRestoresTheDefaults() {
        start();
        openCategory(0);
        AppSettings.setVoiceOver(activity, "male");
        // The cast assumes the dialog is built as a MaterialDialog; any other dialog type would
        // throw ClassCastException here.
        MaterialDialog dialog = (MaterialDialog) openSettings();
        ((SeekBar) dialog.findViewById(R.id.seekbar_font_size)).setProgress(28);
        ((SeekBar) dialog.findViewById(R.id.seekbar_adjust_speed)).setProgress(0);
        // A single positive click resets all three values. The last assertion shows that the open
        // dialog's slider moves back to 18 as well.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("female", AppSettings.getVoiceOver(activity));
        assertEquals(18, AppSettings.getFontSize(activity));
        assertEquals(5, AppSettings.getAudioSpeed(activity));
        assertEquals(18, ((SeekBar) dialog.findViewById(R.id.seekbar_font_size)).getProgress());
    }
}
