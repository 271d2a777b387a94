/*
 * Shows one clickable flag image for each supported language and reports which one the user taps.
 * The constructor first reorders LANGUAGES so the device language comes first and "en" second. It
 * then binds the codes, in that order, to the views img1 to img34, so the first view gets the
 * device language. Next it fills flagsMap with one drawable per code and calls setDrawables, which
 * loads each flag into its view with Picasso, hides the view and wires its click to onLangClick. A
 * registered FlagViewListener receives the chosen code; without one, clicks do nothing.
 */
package michal.fuka.youdownloader.model.lyrics;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;

import michal.fuka.downloader.R;

public class LyricsViewHolder {

    /*
     * into the LANGUAGES[] array i have inserted the device lang code into pos 0 string
     * because we want to show it first, and we want to insert "en" code string
     * into pos 1, because it will be the default flag to show.
     * */
    private boolean mDeviceFlagFound = false;
    /**
     * An instance array, so sortLanguages reorders the copy owned by this holder. Its 34 codes
     * match the 34 image views bound in the constructor and the 34 keys of flagsMap.
     */
    public final String[] LANGUAGES = new String[]{"en", "ar", "bg", "ca", "zh", "hr", "cs", "da", "nl", "tl", "fi",
            "fr", "de", "el", "iw", "hi", "id", "it", "ja", "ko", "lv", "lt", "no", "pl", "pt", "ro", "ru",
            "sr", "sk", "sl", "es", "sv", "uk", "vi"};


    /**
     * Stays null until setFlagViewListener is called.
     */
    private FlagViewListener mFlagViewListener;
    private HashMap<String, View> flagsViewMap; // contains pairs lang:flagImg (js: [en, img], ...)
    private Context mContext;
    private final HashMap<String, Integer> flagsMap; // flagMap contains pairs (js: [<alpha2code>, <resId> ])

    public LyricsViewHolder(View container, Context context){
        mContext = context;
        flagsViewMap = new HashMap<String, View>();
        // Must run before the views are bound, because each view is paired with the code found at
        // its index after sorting.
        sortLanguages();
        // i walks LANGUAGES from index 0 to 33, so index n is paired with view img n+1.
        int i = 0;
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img1));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img2));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img3));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img4));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img5));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img6));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img7));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img8));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img9));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img10));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img11));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img12));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img13));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img14));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img15));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img16));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img17));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img18));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img19));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img20));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img21));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img22));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img23));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img24));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img25));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img26));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img27));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img28));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img29));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img30));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img31));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img32));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img33));
        flagsViewMap.put(LANGUAGES[i++], container.findViewById(R.id.img34));


        // Keyed by language code rather than by position, so the reordering above does not change
        // which drawable a code gets.
        flagsMap = new HashMap<String, Integer>();
        flagsMap.put("en", R.drawable.flag_en);
        flagsMap.put("ar", R.drawable.flag_ar);
        flagsMap.put("bg", R.drawable.flag_bg);
        flagsMap.put("ca", R.drawable.flag_ca);
        flagsMap.put("zh", R.drawable.flag_zh);
        flagsMap.put("hr", R.drawable.flag_hr);
        flagsMap.put("cs", R.drawable.flag_cs);
        flagsMap.put("da", R.drawable.flag_da);
        flagsMap.put("nl", R.drawable.flag_nl);
        flagsMap.put("tl", R.drawable.flag_tl);
        flagsMap.put("fi", R.drawable.flag_fi);
        flagsMap.put("fr", R.drawable.flag_fr);
        flagsMap.put("de", R.drawable.flag_de);
        flagsMap.put("el", R.drawable.flag_el);
        flagsMap.put("iw", R.drawable.flag_iw);
        flagsMap.put("hi", R.drawable.flag_hi);
        flagsMap.put("id", R.drawable.flag_id);
        flagsMap.put("it", R.drawable.flag_it);
        flagsMap.put("ja", R.drawable.flag_ja);
        flagsMap.put("ko", R.drawable.flag_ko);
        flagsMap.put("lv", R.drawable.flag_lv);
        flagsMap.put("lt", R.drawable.flag_lt);
        flagsMap.put("no", R.drawable.flag_no);
        flagsMap.put("pl", R.drawable.flag_pl);
        flagsMap.put("pt", R.drawable.flag_pt);
        flagsMap.put("ro", R.drawable.flag_ro);
        flagsMap.put("ru", R.drawable.flag_ru);
        flagsMap.put("sr", R.drawable.flag_sr);
        flagsMap.put("sk", R.drawable.flag_sk);
        flagsMap.put("sl", R.drawable.flag_sl);
        flagsMap.put("es", R.drawable.flag_es);
        flagsMap.put("sv", R.drawable.flag_sv);
        flagsMap.put("uk", R.drawable.flag_uk);
        flagsMap.put("vi", R.drawable.flag_vi);

        // Called last because it reads both maps.
        setDrawables();
    }

    /**
     * Moves the device language to index 0 and "en" to index 1, and the code that was at index 1
     * takes the device language's old slot. With a French device the result is [fr, en, bg, ...,
     * ar at index 11, ...]. With "ar" the result is [ar, en, bg, ...]. A language not in the list
     * leaves the order and mDeviceFlagFound unchanged.
     */
    private void sortLanguages(){
        String deviceLang = Locale.getDefault().getLanguage();
        // An English device needs no reordering, since "en" already sits at index 0.
        if(!deviceLang.equals("en")){
            int counter = 0;
            int deviceLangIndex = -1;

            // Linear scan in which counter ends at the index of the match. That index is never 0
            // here, because "en" was already excluded.
            for (String lang : LANGUAGES){
                if(lang.equals(deviceLang)){
                    deviceLangIndex = counter;
                    break;
                }
                counter++;
            }

            if(deviceLangIndex != -1){
                mDeviceFlagFound = true;
                String secondLang = LANGUAGES[1];
                String devL = LANGUAGES[deviceLangIndex];

                // The order of these writes matters. Writing the displaced code first, then
                // indexes 0 and 1, keeps every code exactly once, because the old "en" at index 0
                // is overwritten and then written again at index 1.
                LANGUAGES[deviceLangIndex] = secondLang;
                LANGUAGES[0] = devL;
                LANGUAGES[1] = "en";

            }

        } else {
            mDeviceFlagFound = true;
        }
    }


    public int getLanguageDrawableId(String lang){
        // Unboxes the Integer, so lang must be one of the flagsMap keys; every code in LANGUAGES
        // is one.
        return flagsMap.get(lang);
    }

    public ImageView getLanguageImageView(String lang){
        return (ImageView)flagsViewMap.get(lang);
    }

    public void setDrawables(){
        mContext.getResources();
        // Iterates in the sorted order, so the device language's flag is loaded first.
        for (final String lang : LANGUAGES) {
            int drawableId = getLanguageDrawableId(lang);
            ImageView img = getLanguageImageView(lang);


            // A code whose view lookup returned null is skipped entirely and gets neither an image
            // nor a click handler.
            if(img != null){
                if(mDeviceFlagFound){
                    Picasso.with(mContext).load(drawableId).into(img); // picasso implementation


                } else {
                    Picasso.with(mContext).load(drawableId).into(img); // picasso implementation
                }

                // Views start hidden, so a flag appears only when other code makes it visible, for
                // example through getLanguageImageView.
                img.setVisibility(View.GONE);
                img.setClickable(true);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // lang is the loop's final variable, so each click listener reports its
                        // own code.
                        onLangClick(lang);
                    }
                });
            }
        }
    }

    public void onLangClick(String lang){
        if(mFlagViewListener != null){
            mFlagViewListener.onLangSelect(lang);
        }
    }

    public void setFlagViewListener(FlagViewListener flagViewListener){
        this.mFlagViewListener = flagViewListener;
    }


    public interface FlagViewListener {
        /**
         * Receives the two-letter code of the tapped flag, for example "fr".
         */
        void onLangSelect(String lang);
    }
}
