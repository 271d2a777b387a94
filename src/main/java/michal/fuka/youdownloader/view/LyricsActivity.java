/*
 * Shows the lyrics of one song, named by artist and song title in the intent extras, with a random
 * artist image and a row of language flags. downloadLyric builds a URL from the Base64 forms of
 * both names and the chosen language. It downloads the text through LyricsDownloader and refreshes
 * the image, and the result reaches setTranslator on the main thread. A background thread started
 * by loadLanguages checks the server for each translated file and reveals the flags it finds.
 * Choosing a flag downloads that language, and once two texts have been shown, tapping a line of
 * the new text shows the line with the same number from the previous one.
 */
package michal.fuka.youdownloader.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import michal.fuka.downloader.R;
import michal.fuka.youdownloader.model.lyrics.LyricsViewHolder;
import michal.fuka.youdownloader.model.utils.Base64Encoder;
import michal.fuka.youdownloader.model.utils.LyricsDownloader;
import michal.fuka.youdownloader.view.ads.InterstitialAds;

public class LyricsActivity extends Activity {

    @InjectView(R.id.tvSongName)
    TextView tvSongName;
    @InjectView(R.id.tvLyricText)
    TextView tvLyricText;
    @InjectView(R.id.imgInterpret)
    ImageView imgInterpret;
    @InjectView(R.id.pbDownloadingLyrics)
    ProgressBar pbDownloadingLyrics;
    @InjectView(R.id.flags_universe)
    LinearLayout flags_universe;

    @InjectView(R.id.tvTranslate)
    TextView tvTranslate;


    /**
     * mShownLyrics holds the lyrics text shown last and mPreviousLyrics the one shown before it;
     * both stay null until texts arrive.
     */
    private String mShownLyrics = null;
    private String mPreviousLyrics = null;

    /**
     * The artist and song names come from the INTERPRET_NAME and SONG_NAME extras and stay null
     * when the intent has no extras.
     */
    private String mInterpretName;
    private String mSongName;
    private LyricsViewHolder mLyricsViewHolder;
    /**
     * Language code of the text to download; "en" selects the file with no language suffix.
     */
    private String mLang = "en";
    /**
     * Index of the tapped line of the shown text; -1 means no line is highlighted.
     */
    private int selectedRow = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Still before setContentView, which requestWindowFeature requires.
        requestFullScreen();
        setContentView(R.layout.activity_lyrics);
        ButterKnife.inject(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mInterpretName = extras.getString("INTERPRET_NAME");
            mSongName = extras.getString("SONG_NAME");
            // Only started when extras exist, since the URL is built from the two names.
            downloadLyric();
        }
        setLanguagesListener();
        InterstitialAds interstitialAds = new InterstitialAds(this);
        interstitialAds.show();
        // Runs after setLanguagesListener, because the checking thread reads mLyricsViewHolder's
        // language list and image views.
        loadLanguages();
    }

    private void setLanguagesListener() {
        mLyricsViewHolder = new LyricsViewHolder(findViewById(R.id.flags_universe), getApplicationContext());
        mLyricsViewHolder.setFlagViewListener(new LyricsViewHolder.FlagViewListener() {
            @Override
            public void onLangSelect(String lang) {
                mLang = lang;
                // Changing the language downloads the new text; setTranslator then moves the
                // previous text into mPreviousLyrics.
                downloadLyric();
            }
        });
    }

    private void requestFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void downloadLyric() {
        tvSongName.setText(mInterpretName + " - " + mSongName);
        String interpret64 = Base64Encoder.encode(mInterpretName);
        String song64 = Base64Encoder.encode(mSongName);
        String url;
        // Example: with mLang "de" the file is named song64 + "__de.dat" inside the artist's
        // folder, while English uses song64 + ".dat".
        if (mLang.equals("en"))
            url = "http://203.0.113.35/MP3Downloader/images/" + interpret64 + "/" + song64 + ".dat";
        else
            url = "http://203.0.113.35/MP3Downloader/images/" + interpret64 + "/" + song64 + "__" + mLang + ".dat";
        LyricsDownloader downloader = new LyricsDownloader();
        downloader.setLyricsDownloaderListener(new LyricsDownloader.LyricsDownloaderListener() {
            @Override
            public void onDownload(String text) {
                showText(text);
            }

            @Override
            public void onError() {
                showError();
            }
        });
        // The callbacks call showText or showError, and each of those posts its work to the main
        // thread.
        downloader.download(url);
        // The image is reloaded on every download, so each language change also picks a new random
        // picture.
        downloadInterpretPreview();
    }


    private void loadLanguages() {

        final String interpret64 = Base64Encoder.encode(mInterpretName);
        final String song64 = Base64Encoder.encode(mSongName);

        // Shows the flag of every language for which a lyrics file exists on the server
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String lang : mLyricsViewHolder.LANGUAGES) {
                    // Stops once the screen is left.
                    if (isFinishing())
                        return;
                    String url = "http://203.0.113.35/MP3Downloader/images/" + interpret64 + "/" + song64 + "__" + lang + ".dat";
                    boolean success = false;
                    try {
                        // English counts as present without a request. Every other language is
                        // checked with a HEAD request and counts only on HTTP 200; redirects are
                        // not followed, so a redirect counts as missing.
                        if (!lang.equals("en")) {
                            // Spaces the checks 95 ms apart.
                            Thread.sleep(95);
                            HttpURLConnection.setFollowRedirects(false);
                            HttpURLConnection con =
                                    (HttpURLConnection) new URL(url).openConnection();
                            con.setRequestMethod("HEAD");
                            success = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
                            con.disconnect();
                        } else {
                            success = true;
                        }
                        if (success) {
                            final ImageView img = mLyricsViewHolder.getLanguageImageView(lang);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag bar itself is made visible only when a non-English
                                    // flag is found, so it stays hidden when English is the only
                                    // language.
                                    if (img != null) {
                                        img.setVisibility(View.VISIBLE);
                                        if (!lang.equals("en"))
                                            flags_universe.setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }).start();


    }

    private void downloadInterpretPreview() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The spinner shows and the old text is cleared until showText or showError
                // replaces it.
                pbDownloadingLyrics.setVisibility(ProgressBar.VISIBLE);
                tvLyricText.setText("");
            }
        });
        String interpret64 = Base64Encoder.encode(mInterpretName);
        // Math.random is below 1, so the truncated product is 0 to 3; for example, 0.8 gives 3.2
        // and picture 3.jpg.
        int index = ((int) (Math.random() * 4));
        String url = "http://203.0.113.35/MP3Downloader/images/" + interpret64 + "/" + index + ".jpg";
        // The no_portrait drawable shows while the image loads.
        Picasso.with(getApplicationContext()).load(url)
                .placeholder(R.drawable.no_portrait)
                .into(imgInterpret);
    }

    private void showText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbDownloadingLyrics.setVisibility(ProgressBar.GONE);
                setTranslator(text);
            }
        });
    }

    private void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbDownloadingLyrics.setVisibility(ProgressBar.GONE);
                tvLyricText.setText(getResources().getString(R.string.lblFailDownloadFavorites));
            }
        });
    }

    @OnClick(R.id.btnLeave)
    void onLeave(View btn) {
        finish();
    }

    /**
     * Left empty without calling super, so the default restore of the views' saved state does not
     * happen.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Shifts the previous text into mPreviousLyrics before showing the new one; lines become
     * clickable only from the second text on.
     */
    private void setTranslator(String text) {
        mPreviousLyrics = mShownLyrics;
        mShownLyrics = text;
        // LinkMovementMethod lets the ClickableSpans below receive taps, and the SPANNABLE buffer
        // type lets getText be cast to Spannable.
        tvLyricText.setMovementMethod(LinkMovementMethod.getInstance());
        tvLyricText.setText(text, TextView.BufferType.SPANNABLE);
        if (mPreviousLyrics == null || mShownLyrics == null)
            return;
        // list holds the index just after each newline. Example: "ab\ncd\nef\n" has newlines at 2,
        // 5 and 8, giving 3, 6 and 9.
        ArrayList<Integer> list = new ArrayList<>();
        char c = '\n';
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                list.add(i + 1);
            }
        }
        // With fewer than two newlines the text gets no spans.
        if (list.size() < 2)
            return;
        // Each line becomes clickable and shows the matching line of the previous language
        int start = 0;
        int rowId = 0;
        for (Integer newLineIndex : list) {
            Spannable mySpannable = (Spannable) tvLyricText.getText();
            // r keeps this line's number for the span, while rowId goes on changing.
            final int r = rowId;
            ClickableSpan myClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    selectedRow = r;
                    String s = getTranslatedText(selectedRow);
                    tvTranslate.setText(s);
                    tvTranslate.setVisibility(View.VISIBLE);
                    // Redraws the text so updateDrawState repaints every line with the new
                    // selection.
                    widget.invalidate();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The tapped line turns red and underlined, and every other line black.
                    ds.setColor(selectedRow == r ? Color.RED : Color.BLACK);
                    ds.setUnderlineText(selectedRow == r);
                }
            };

            mySpannable.setSpan(new ForegroundColorSpan(Color.RED),
                    start,
                    newLineIndex - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mySpannable.setSpan(myClickableSpan, start, newLineIndex - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next line starts just after this newline: 3, then 6.
            start = list.get(rowId);
            ++rowId;
        }


    }

    /**
     * Returns the rowIndex-th newline-terminated line of mPreviousLyrics by counting newlines.
     * Example: for "Hallo\nWelt\n" with rowIndex 1, it skips the newline at 5, then cuts 6 to 10
     * and returns "Welt". It returns an empty string when there is no such line.
     */
    private String getTranslatedText(int rowIndex) {
        char c = '\n';
        int lastNewLineIndex = -1;
        int count = 0;
        String translate = "";
        for (int i = 0; i < mPreviousLyrics.length(); i++) {
            if (mPreviousLyrics.charAt(i) == c) {
                if (count == rowIndex) {
                    translate = mPreviousLyrics.substring(lastNewLineIndex + 1, i);
                    break;
                }
                lastNewLineIndex = i;
                ++count;
            }
        }
        return translate;
    }

}
