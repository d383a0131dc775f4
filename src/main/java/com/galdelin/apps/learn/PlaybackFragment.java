/*
 * Audio playback base built on BaseFragment. onCreate fetches the shared AudioPlayer instance;
 * each play method resolves a file name, sets it as the player's source with a completion
 * listener, then loads it. playSequence loops through a phrase list: its completion listener
 * advances currentIndex and calls playSequence again, wrapping to the start. createSettingsDialog
 * builds a dialog whose controls write font size, audio speed and voice gender straight into
 * AppSettings. onDestroy resets the player if it is still playing.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.data.AppSettings;
import com.galdelin.apps.learn.data.AudioPlayer;
import com.galdelin.apps.learn.data.PlaybackCompletionListener;
import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import timber.log.Timber;

public class PlaybackFragment extends BaseFragment {
    /**
     * Index of the phrase playSequence is on; its completion listener reads and advances it.
     */
    public int currentIndex = 0;

    public AudioPlayer player;
    /**
     * Nothing in this class assigns it, and both icon helpers skip it while it is null.
     */
    public FloatingActionButton playButton;

    public PlaybackFragment() {
	}

    public String getVoiceGender() {
        return AppSettings.getVoiceOver(getActivity().getApplicationContext());
    }
	/**
	 * Reads each control's starting value from AppSettings and writes every change back
	 * immediately. The Reset to default button returns both the controls and the stored values to
	 * their defaults.
	 */
	public MaterialDialog createSettingsDialog(Context context) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.action_settings)
                .customView(R.layout.dialog_setting, true)
                .positiveText("Reset to default")
                .negativeText("Cancel").build();

        RelativeLayout rowVoiceOver = (RelativeLayout)dialog.findViewById(R.id.row_voice_over);
        final ImageView voiceIcon  = (ImageView)dialog.findViewById(R.id.imageview_voice_over);
        // The voice row appears only when the voiceover_total string is "2". Tapping the icon
        // flips the stored voice between female and male and shows the icon for the new value.
        if(getActivity().getString(R.string.voiceover_total).equalsIgnoreCase("2")){
            voiceIcon.setVisibility(View.VISIBLE);
            voiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getVoiceGender().equalsIgnoreCase("female")) {
                        voiceIcon.setImageResource(R.drawable.ic_menu_male_active2);
                        AppSettings.setVoiceOver(getContext(),"male");
                    } else {
                        voiceIcon.setImageResource(R.drawable.ic_menu_female_active2);
                        AppSettings.setVoiceOver(getContext(),"female");
                    }
                }
            });
            rowVoiceOver.setVisibility(View.VISIBLE);
        }else{
            voiceIcon.setVisibility(View.GONE);
            rowVoiceOver.setVisibility(View.GONE);
        }

        final SeekBar seekbarAdjustFontSize = (SeekBar)dialog.findViewById(R.id.seekbar_font_size);
        seekbarAdjustFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Timber.d("font size: " + progress);
                AppSettings.setFontSize(getContext(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        View buttonPositive = dialog.getActionButton(DialogAction.POSITIVE);
        RelativeLayout rowAudioSpeed = (RelativeLayout)dialog.findViewById(R.id.row_audio_speed);
        // Audio speed controls appear only on API 23 and above, the same versions on which the
        // play methods use loadWithSpeed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rowAudioSpeed.setVisibility(View.VISIBLE);
            final SeekBar seekbarAdjustSpeed = (SeekBar) dialog.findViewById(R.id.seekbar_adjust_speed);
            seekbarAdjustSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Timber.d("speed: " + progress);
                    AppSettings.setAudioSpeed(getContext(), progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Reset moves the sliders to their defaults, which their listeners store, then calls
            // the reset methods so the stored values end at the defaults either way. The voice
            // icon changes only when two voices exist.
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekbarAdjustFontSize.setProgress(AppSettings.getDefaultFontSize());
                    if(seekbarAdjustSpeed != null){
                        seekbarAdjustSpeed.setProgress(AppSettings.getDefaultAudioSpeed());
                    }
                    if(getActivity().getString(R.string.voiceover_total).equalsIgnoreCase("2")) {
                        if (AppSettings.getDefaultVoiceOver(getContext()).equalsIgnoreCase("female")) {
                            voiceIcon.setImageResource(R.drawable.ic_menu_female_active2);
                        } else {
                            voiceIcon.setImageResource(R.drawable.ic_menu_male_active2);
                        }
                    }
                    AppSettings.resetFontSize(getContext());
                    AppSettings.resetAudioSpeed(getContext());
                    AppSettings.resetVoiceOver(getContext());
                }
            });

            // The listener is attached before this, so setting the saved speed writes it back to
            // AppSettings unchanged.
            seekbarAdjustSpeed.setProgress(AppSettings.getAudioSpeed(getContext()));
        } else{
            rowAudioSpeed.setVisibility(View.GONE);
            // Same reset without the speed slider; here the voice icon is updated without checking
            // voiceover_total.
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekbarAdjustFontSize.setProgress(AppSettings.getDefaultFontSize());
                    if (AppSettings.getDefaultVoiceOver(getContext()).equalsIgnoreCase("female")) {
                        voiceIcon.setImageResource(R.drawable.ic_menu_female_active2);
                    } else {
                        voiceIcon.setImageResource(R.drawable.ic_menu_male_active2);
                    }
                    AppSettings.resetFontSize(getContext());
                    AppSettings.resetAudioSpeed(getContext());
                    AppSettings.resetVoiceOver(getContext());
                }
            });
        }

        // The voice icon is set from the stored voice even when the voice row is hidden.
        seekbarAdjustFontSize.setProgress(AppSettings.getFontSize(getContext()));
        if(AppSettings.getVoiceOver(getActivity()).equalsIgnoreCase("female")) {
            voiceIcon.setImageResource(R.drawable.ic_menu_female_active2);
        }else {
            voiceIcon.setImageResource(R.drawable.ic_menu_male_active2);
        }
        return dialog;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This shared player is reused by every play method. Volume keys then adjust the music
        // stream while this activity is in front.
        player = AudioPlayer.getInstance(getContext());
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Looks up the shared instance again; if it is still playing, it tells the user and resets
        // it so audio stops once the fragment is gone.
        if(AudioPlayer.getInstance(getContext()).isPlaying()) {
            Toast.makeText(getContext(),"stop playing!",Toast.LENGTH_SHORT).show();
            AudioPlayer.getInstance(getContext()).resetPlayer();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Adds the keep-screen-on window flag; nothing in this class clears it.
     */
    public void keepScreenOn(){
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void playFrom(int index, final List<Phrase> phrases) {
        // An empty name from getAudioFileName (bad index or no context) means nothing is played.
        final String filename = getAudioFileName(index,phrases);
        if(!filename.contentEquals("")) {
            player.setSource(filename);
            // An empty completion listener is installed, so nothing follows this phrase.
            player.setCompletionListener(new PlaybackCompletionListener() {
                @Override
                public void onComplete() {
                }
            });

            // On API 23 and above the player loads with the stored speed; older versions use plain
            // load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                player.loadWithSpeed();
            }else {
                player.load();
            }

        }
    }
    /**
     * Plays a name given directly, without going through getAudioFileName, so no empty-name check
     * is made.
     */
    public void playFile(String filename) {
        Log.d("app.log", filename);
        player.setSource(filename);
        player.setCompletionListener(new PlaybackCompletionListener() {
            @Override
            public void onComplete() {
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.loadWithSpeed();
        }else {
            player.load();
        }

    }
    /**
     * Scrolls the list so the row sits 20 px from the top, then plays it with plain load rather
     * than the speed variant.
     */
    public void playSequence(int index, final List<Phrase> phrases, final LinearLayoutManager layoutManager ) {
        currentIndex = index;
        layoutManager.scrollToPositionWithOffset(currentIndex, 20);
        String filename = getAudioFileName(currentIndex,phrases);
        if(!filename.contentEquals("")) {
            player.setSource(filename);
            player.setCompletionListener(new PlaybackCompletionListener() {
                @Override
                public void onComplete() {
                    try {
                        // Waits one second between phrases on the thread that calls onComplete. An
                        // interrupt cuts the pause short and restores the interrupt flag.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    // Wraps after the last phrase: with 3 phrases, index 2 moves to 0 and any
                    // other index moves to the next one. An empty name from getAudioFileName ends
                    // the loop.
                    if ((currentIndex + 1) == phrases.size()) {
                        currentIndex = 0;
                    } else {
                        currentIndex = currentIndex +1;
                    }
                    playSequence(currentIndex,phrases,layoutManager);
                }
            });
            player.load();
        }
    }
    public void showPlayIcon() {
        if(playButton != null) {
            playButton.setImageResource(R.drawable.ic_play);
        }
    }

    public void showPauseIcon() {
        if(playButton != null) {
            playButton.setImageResource(R.drawable.ic_pause);
        }
    }
}
