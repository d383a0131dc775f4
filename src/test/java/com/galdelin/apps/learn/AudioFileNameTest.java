package com.galdelin.apps.learn;

import com.galdelin.apps.learn.data.AppSettings;
import com.galdelin.apps.learn.model.Phrase;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** BaseFragment.getAudioFileName: both voices and the cases with nothing to play. */
public class AudioFileNameTest extends AppTest {

    @Test
    public void namesTheClipOfTheVoiceAndNothingOutsideTheList() throws Exception {
        start();
        openCategory(0);
        PhraseFragment fragment = (PhraseFragment) shown();
        List<Phrase> phrases = fragment.database.getPhrasesByCategory("1", "female");

        assertEquals("c201c2f923979ff2ebfeb97362802739.ogg", fragment.getAudioFileName(0, phrases));
        AppSettings.setVoiceOver(activity, "Male");
        assertEquals("30b034cb02fb53b3e4b707ffad0a4e67.ogg", fragment.getAudioFileName(0, phrases));
        // Every clip of the list exists in the assets under the name computed for it.
        for (int i = 0; i < phrases.size(); i++) {
            activity.getAssets().openFd("audio/" + fragment.getAudioFileName(i, phrases)).close();
        }

        assertEquals("", fragment.getAudioFileName(-1, phrases));
        assertEquals("", fragment.getAudioFileName(phrases.size(), phrases));
        assertEquals("", new PhraseFragment().getAudioFileName(0, phrases));
    }
}
