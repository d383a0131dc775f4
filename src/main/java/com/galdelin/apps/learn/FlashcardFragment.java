/*
 * Shows flashcard phrases for the current voice gender as a horizontal row of cards, plays them,
 * and lets the user record their own voice for a card. Each card's recording is kept in a
 * "recorded" folder under the app's files directory, named by getAudioFileName for that card's
 * position. A body tap plays that file when it exists and the phrase audio otherwise. Recording is
 * a two-tap toggle through onFavouriteClick; isRecording, recordingPosition and recorder are
 * shared by startRecording, stopRecording and onStop. Removing one card or clearing them all
 * deletes the matching files and resets the flashcard state in the database.
 */
package com.galdelin.apps.learn;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.adapter.DragStartListener;
import com.galdelin.apps.learn.adapter.FlashcardAdapter;
import com.galdelin.apps.learn.adapter.WordListListener;
import com.galdelin.apps.learn.adapter.SwipeMoveCallback;
import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.data.AudioPlayer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;
import timber.log.Timber;

public class FlashcardFragment extends PlaybackFragment implements WordListListener, DragStartListener {
    private FlashcardAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * The cards shown. Positions from the adapter, the recording calls and the play calls all
     * index into this list.
     */
    private List<Phrase> recordings;
    private ItemTouchHelper touchHelper;

    /**
     * Passed to requestPermissions when the microphone permission has not been granted.
     */
    private String[] recordPermissions = {Manifest.permission.RECORD_AUDIO};
    /**
     * Holds the recorder while a recording is under way. It is released and set back to null when
     * a recording stops, fails to prepare, or the fragment stops.
     */
    private MediaRecorder recorder = null;
    /**
     * Sent with the permission request and checked in onRequestPermissionsResult to tell this
     * request apart from others.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    /**
     * Together these mark the one card being recorded. recordingPosition is -1 until the first
     * recording starts, and it is not reset when a recording stops.
     */
    private boolean isRecording = false;
    private int recordingPosition = -1;

    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The list is refilled in place, as the adapter shows and removes from this same list.
            recordings.clear();
            recordings.addAll(database.getFlashcardPhrases(getVoiceGender()));
            adapter.notifyDataSetChanged();
            // With no cards the method stops here, so playSequence is not called with an empty
            // list.
            if (recordings.size() == 0) {
                return;
            }

            // The same button toggles. While audio plays, a tap resets the player and shows the
            // play icon; otherwise playback starts from the first fully visible card.
            if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                AudioPlayer.getInstance(getContext()).resetPlayer();
                showPlayIcon();
            } else {
                showPauseIcon();

                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                playSequence(position, recordings, layoutManager);
            }
        }
    };

    /**
     * Runs once the delete-all dialog is confirmed. It clears the flashcards in the database and
     * removes the whole recordings folder, so the recorded files go along with their cards.
     */
    private void reloadItems() {
        this.database.clearFlashcards();

        //delete all audio files
        File commonDir = new File(getActivity().getFilesDir().getAbsolutePath() + "/recorded");
        // deleteRecursively also removes the folder itself. startRecording creates it again when
        // needed.
        if (commonDir.exists()) deleteRecursively(commonDir);

        this.recordings = this.database.getFlashcardPhrases(getVoiceGender());
        Timber.d("items: " + this.recordings);

        // The same layout and swipe and drag helper as onCreateView, for the new adapter.
        this.adapter = new FlashcardAdapter(getContext(), this.recordings, R.layout.item_flashcard);
        this.adapter.setDragListener(this);
        this.adapter.setActionListener(this);

        // The old helper is detached first so that it stops listening. Otherwise two helpers would
        // handle the same swipes and drags.
        this.touchHelper.attachToRecyclerView(null);
        this.touchHelper = new ItemTouchHelper(new SwipeMoveCallback(this.adapter));
        this.touchHelper.attachToRecyclerView(this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);

        updateEmptyView();
    }

    private void logItemPosition(int position) {
        Timber.d("[body]position: " + position + " | " + this.recordings.get(position).getEnglish());
    }

    public static FlashcardFragment newInstance() {
        return new FlashcardFragment();
    }

    private void logPresentMode() {
        Timber.d("------open present mode---------");
    }

    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            this.emptyImage.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.emptyImage.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * The file name comes from the card's position in recordings. onBodyClick and onFlashcardClick
     * build the same name to find the file again.
     */
    private void startRecording(final ImageView imageView, int position) {
        String fileName = getAudioFileName(position, this.recordings);
        File commonDir = new File(getActivity().getFilesDir().getAbsolutePath() + "/recorded");

        // The folder may be missing on first use or after a delete-all, so it is created with any
        // missing parents.
        if (!commonDir.exists()) {
            commonDir.mkdirs();
        }

        File outFile = new File(commonDir, fileName);
        String outFilename = outFile.getAbsolutePath();
        Log.d("ksc.log", outFile.getAbsolutePath());

        // The state is set before prepare so that the failure branch below can undo it.
        this.isRecording = true;
        this.recordingPosition = position;

        imageView.setImageResource(R.drawable.ic_rec_highlight);
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare, then start.
        this.recorder = new MediaRecorder();
        this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Writes a 3GPP file using the AMR narrow-band encoder.
        this.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        this.recorder.setOutputFile(outFilename);
        this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            this.recorder.prepare();
        } catch (IOException e) {
            Log.e("ksc.log", "prepare() failed");
            // Nothing is recorded: the recorder is freed and the card shows it is not recording.
            this.recorder.release();
            this.recorder = null;
            this.isRecording = false;
            imageView.setImageResource(R.drawable.ic_mic);
            return;
        }

        this.recorder.start();
    }

    /**
     * Only the card that started the recording can stop it. A tap on any other card's record
     * button shows a toast and leaves the recording running.
     */
    private void stopRecording(final ImageView imageView, int position) {
        if (this.recordingPosition == position) {
            this.isRecording = false;
        } else {
            Toast.makeText(getActivity(), "Audio is in recoding.\nPlease stop previous recording.", Toast.LENGTH_LONG).show();
            return;
        }

        imageView.setImageResource(R.drawable.ic_mic);
        // stop followed by release frees the microphone. Setting the field to null shows that no
        // recorder is held.
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
        }
    }

    public void updateEmptyView() {
        if (this.recordings.size() == 0) {
            setEmptyViewVisible(true);
            this.playButton.setVisibility(View.GONE);
        } else {
            setEmptyViewVisible(false);
            this.playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Children are deleted before their directory because File.delete only removes a directory
     * that is empty. Return values from delete are ignored.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }

        file.delete();
    }

    public MaterialDialog createDeleteAllDialog(Context context, String content) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.txt_delete_all)
                .content(content)
                .positiveText("Yes")
                .negativeText("No")
                .cancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        reloadItems();
                    }
                }).build();

        return dialog;
    }

    /**
     * Plays the user's own recording for this card when its file exists, and falls back to the
     * phrase audio from this position otherwise.
     */
    @Override
    public void onBodyClick(View view, int position) {
        logItemPosition(position);
        String filename = getAudioFileName(position, this.recordings);
        File commonDir = new File(getActivity().getFilesDir().getAbsolutePath() + "/recorded");
        File outFile = new File(commonDir, filename);
        String outFilename = outFile.getAbsolutePath();
        if (outFile.exists()) {
            playFile(outFilename);
        } else {
            playFrom(position, this.recordings);
        }
    }

    /**
     * Removes one card. The bounds check skips positions that are no longer in the list. The
     * card's recording is deleted, its flashcard value is set to 0 in the database, and then it is
     * taken out of the shared list.
     */
    @Override
    public void onFlashcardClick(View view, int position) {
        Timber.d("-------Delete Item Click ----------");
        if (position >= this.recordings.size()) return;

        String filename = getAudioFileName(position, this.recordings);
        File commonDir = new File(getActivity().getFilesDir().getAbsolutePath() + "/recorded");
        File outFile = new File(commonDir, filename);
        if (outFile.exists()) outFile.delete();

        this.database.setFlashcard(this.recordings.get(position).getId(), 0);
        this.recordings.remove(position);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls back one card, clamped at 0, so a tap on the first card stays on card 0.
     */
    @Override
    public void onCollapse(View view, int position) {
        Timber.d("-------Prev Item Click ----------");
        int item = position - 1;
        if (item < 0) item = 0;
        this.layoutManager.scrollToPosition(item);
    }

    /**
     * Scrolls forward one card, clamped at the last index. With 5 cards, a tap on card 4 stays on
     * card 4.
     */
    @Override
    public void onExpand(View view, int position) {
        Timber.d("-------Next Item Click ----------");
        int item = position + 1;
        if (item >= this.recordings.size()) item = this.recordings.size() - 1;
        this.layoutManager.scrollToPosition(item);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (this.touchHelper != null) {
            this.touchHelper.startDrag(viewHolder);
        }
    }

    /**
     * On this screen a header tap only logs.
     */
    @Override
    public void onHeaderClick(View view, int position) {
        logItemPosition(position);
    }

    @Override
    public void onFavouriteClick(View view, ImageView imageView, int position) {
        Timber.d("-------Item Record Button Click ----------");

        // record only when the permission is granted, otherwise request it.
        if( getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ) {
            // The first tap starts recording this card. The next tap, while isRecording is true,
            // goes to stopRecording.
            if (!this.isRecording) {
                startRecording(imageView, position);
            } else {
                stopRecording(imageView, position);
            }
        }
        else {
            // While the permission is only being requested, this tap records nothing; the user
            // taps again once it is granted.
            getActivity().requestPermissions(recordPermissions, REQUEST_RECORD_AUDIO_PERMISSION);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle(true, getString(R.string.action_flashcard));

        // Read here, before onCreateView, which hands this list to the adapter.
        this.recordings = this.database.getFlashcardPhrases(getVoiceGender());
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.flashcard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flashcard, container, false);
        Timber.d("- onCreateView -");

        this.emptyImage = view.findViewById(R.id.imageViewEmpty);
        this.emptyText = view.findViewById(R.id.textViewEmpty);

        this.playButton = view.findViewById(R.id.fab);
        this.playButton.setOnClickListener(this.fabClickListener);

        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.recyclerView.setItemAnimator(new SlideInUpAnimator());
        // Horizontal, so the cards sit side by side. onCollapse and onExpand scroll through them
        // one at a time.
        this.layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new FlashcardAdapter(getContext(), this.recordings, R.layout.item_flashcard);
        this.adapter.setDragListener(this);
        this.adapter.setActionListener(this);

        SwipeMoveCallback swipeMoveCallback = new SwipeMoveCallback(this.adapter);
        this.touchHelper = new ItemTouchHelper(swipeMoveCallback);
        this.touchHelper.attachToRecyclerView(this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);

        updateEmptyView();

        return view;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_clear) {
            // Asks for confirmation with the flashcard wording. Only Yes deletes the cards and
            // their recordings.
            createDeleteAllDialog(getActivity(), getString(R.string.txt_fl_confirm_to_delete)).show();
            return true;
        }

        if (id == R.id.action_present) {
            logPresentMode();
            return true;
        }

        if (id == R.id.action_setting) {
            // When the settings dialog closes, for any reason, the adapter redraws every card so a
            // changed setting shows.
            MaterialDialog dialog = createSettingsDialog(getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Timber.d("---------dismisss---------");
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode){
            case REQUEST_RECORD_AUDIO_PERMISSION:
                int granted = grantResults[0];

                break;
        }
        // Results for any other request code go on to the superclass. The microphone request ends
        // in this method.
        if (!(requestCode == REQUEST_RECORD_AUDIO_PERMISSION)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
    }

    @Override public void onStop() {
        super.onStop();
        // Leaving the screen mid-recording stops and releases the recorder, so the microphone is
        // not held in the background, and ends the recording so that any card can start a new one.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
            isRecording = false;
        }
    }
}
