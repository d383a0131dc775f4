package com.galdelin.apps.learn.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galdelin.apps.learn.japanesepro.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The user's settings, kept in the package-named private preferences, and the helpers that open
 * the market, share the app, send email and read assets.
 */
public class AppSettings {
    private static final String VOICE_OVER = "voiceOver";
    private static final String FONT_SIZE = "fontSize";
    private static final String AUDIO_SPEED = "audioSpeed";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * "female" or "male".
     */
    public static String getVoiceOver(Context context) {
        return preferences(context).getString(VOICE_OVER, getDefaultVoiceOver(context));
    }

    public static void setVoiceOver(Context context, String voiceOver) {
        preferences(context).edit().putString(VOICE_OVER, voiceOver).apply();
    }

    public static String getDefaultVoiceOver(Context context) {
        return "female";
    }

    public static void resetVoiceOver(Context context) {
        setVoiceOver(context, getDefaultVoiceOver(context));
    }

    /**
     * The gender whose texts are shown: the voice setting, since the texts follow the voice.
     */
    public static String getGender(Context context) {
        return getVoiceOver(context);
    }

    /**
     * The font size slider's value, in sp.
     */
    public static int getFontSize(Context context) {
        return preferences(context).getInt(FONT_SIZE, getDefaultFontSize());
    }

    public static void setFontSize(Context context, int fontSize) {
        preferences(context).edit().putInt(FONT_SIZE, fontSize).apply();
    }

    public static int getDefaultFontSize() {
        return 18;
    }

    public static void resetFontSize(Context context) {
        setFontSize(context, getDefaultFontSize());
    }

    /**
     * The text size of the phrase rows in sp: the font size setting.
     */
    public static int getTextSize(Context context) {
        return getFontSize(context);
    }

    /**
     * The speed slider's progress: 0 is half speed, each step adds a tenth.
     */
    public static int getAudioSpeed(Context context) {
        return preferences(context).getInt(AUDIO_SPEED, getDefaultAudioSpeed());
    }

    public static void setAudioSpeed(Context context, int audioSpeed) {
        preferences(context).edit().putInt(AUDIO_SPEED, audioSpeed).apply();
    }

    public static int getDefaultAudioSpeed() {
        return 5;
    }

    public static void resetAudioSpeed(Context context) {
        setAudioSpeed(context, getDefaultAudioSpeed());
    }

    /**
     * The playback speed the slider's progress stands for; the default progress gives 1.0.
     */
    public static float getPlaybackSpeed(Context context) {
        return 0.5f + getAudioSpeed(context) / 10f;
    }

    /**
     * Opens the market app's page of the package, or its web page where no market app answers.
     */
    public static void openMarket(Activity activity, String packageName) {
        openUri(activity, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void openDeveloperPage(Activity activity, String developerName) {
        openUri(activity, "market://search?q=pub:" + Uri.encode(developerName),
                "https://play.google.com/store/apps/developer?id=" + Uri.encode(developerName));
    }

    private static void openUri(Activity activity, String uri, String webUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void sendEmail(Activity activity, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, "Send email"));
    }

    /**
     * The versionName of this package, or "" if it can't be read.
     */
    public static String getAppVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The asset's text, or "" if it can't be read.
     */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
