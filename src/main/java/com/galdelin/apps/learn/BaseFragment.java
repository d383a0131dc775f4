/*
 * Base for the app's fragments. onCreate opens a PhraseDatabase, which onDestroy closes, and
 * enables the options menu so the toolbar home item pops the back stack. getAudioFileName combines
 * a phrase's audio key with the stored voice setting and returns an MD5-hashed .ogg name. The
 * title helpers set the activity title in a custom font and show or hide the action bar's home/up
 * arrow.
 */
package com.galdelin.apps.learn;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galdelin.apps.learn.data.AppSettings;
import com.galdelin.apps.learn.data.CustomTypefaceSpan;
import com.galdelin.apps.learn.data.PhraseDatabase;
import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.Phrase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import timber.log.Timber;

public class BaseFragment extends Fragment {
    /**
     * Font asset handed to CustomTypefaceSpan for every title set through setTitleText.
     */
    private final String fontName = "museo.ttf";
    public PhraseDatabase database;

    /**
     * Hashes the name plus a fixed suffix with MD5 and writes each of the 16 digest bytes as two
     * lowercase hex digits, giving 32 characters. Adding 0x100 forces three hex digits so that
     * substring(1) keeps the leading zero: byte 0x0a gives 266, which is "10a" and becomes "0a".
     */
    private String md5Hex (String filename) {
        String message = filename + "_YOUR_SALT";
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Timber.e("error: " + e.getMessage());
        }
        md.update (message.getBytes());
        byte[] digest = md.digest ();
        StringBuffer sb = new StringBuffer ();
        for (byte b : digest) {
            sb.append (Integer.toString ((b & 0xff) + 0x100, 16).substring (1));
        }
        return sb.toString();
    }
    /**
     * Returns an empty string when index is -1, index is past the end of the list, or the fragment
     * has no context; callers test for this to skip playback. The voice letter is "f" only when
     * the setting equals "female" ignoring case, otherwise "m". For example, key "hello" with a
     * male voice hashes "hello_m" and returns that hex plus ".ogg".
     */
    public String getAudioFileName(int index, List<Phrase> phrases){

        if( index == -1 || index >= phrases.size() || getContext() == null)
            return "";
        String voiceOver = "f";
        if(!AppSettings.getVoiceOver(getContext()).equalsIgnoreCase("female")){
            voiceOver = "m";
        }
        String filename = String.format("%s_%s",phrases.get(index).getAudioKey(),voiceOver);
        Timber.d("-----------------------------------");
        Timber.d("---->play " + filename);
        Timber.d("---->play MD5 " + md5Hex(filename));
        filename = md5Hex(filename) + ".ogg";
        Timber.d("-----------------------------------");
        return filename;
    }
    public void setTitleText(String text) {
        SpannableString spannableString = new SpannableString(text);

        // Requires an attached activity. The span runs from 0 to the text length, so the whole
        // title uses the font.
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(getActivity().getApplicationContext(), fontName);
        spannableString.setSpan(typefaceSpan, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().setTitle(spannableString);
    }


    public void updateTitle(boolean showHomeButton, String title){

        setHomeButtonVisible(showHomeButton);
        // A null title falls back to the app_title string.
        if(title == null) {
            setTitleText(getString(R.string.app_title));
        }else {
            setTitleText(title);
        }
    }

    public void setHomeButtonVisible(boolean visible) {
        // Assumes the host is an AppCompatActivity. When there is no support action bar, nothing
        // changes.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(actionBar != null) {
            if (visible) {

                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        database = new PhraseDatabase(getContext());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (database != null) {
            database.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow pops the back stack at once and consumes the event; any other item
            // falls through to the superclass.
            case android.R.id.home: {
                getFragmentManager().popBackStackImmediate();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
