/*
 * Looks up interprets matching typed text, and song titles for an interpret id, each on a new
 * background thread that fetches a plain-text reply with HTTPGet and splits it into a list. The
 * list, or null when the request or parsing fails, goes to HTTPWhispererListener. Every callback
 * is gated by the shared mKeepAlive flag: stop clears it so late replies are dropped, and each new
 * request sets it again.
 */
package michal.fuka.mediamus.whisperer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import michal.fuka.mediamus.support.HTTPGet;
import michal.fuka.mediamus.support.StringUtils;

public class HTTPWhisperer {
    /**
     * An AtomicBoolean so that a stop on the calling thread is seen by workers already running. A
     * new request resets it to true, so earlier requests still in flight will deliver their
     * results again.
     */
    private AtomicBoolean mKeepAlive = new AtomicBoolean(true);

    public HTTPWhispererListener mListener;

    public HTTPWhisperer() {
    }

    /**
     * Empty text returns at once with no thread and no callback.
     */
    public void getInterprets(final String text) {
        if (text.length() ==0) return;

        mKeepAlive.set(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.35/MP3Downloader/GetInterprets.php?q="
                        + URLEncoder.encode(text);

                String matched = HTTPGet.get(url);

                if (matched == null) {
                    if (mListener!=null && mKeepAlive.get()) {
                        mListener.onInterprets(null);
                    }
                    return;
                }

                List<Interpret> interprets = new ArrayList<Interpret>(128);
                // entries are separated by '@', each entry is "name;id;song"
                StringTokenizer tokenizer = new StringTokenizer(matched, "@");

                while (tokenizer.hasMoreElements()) {
                    try {
                        String token = tokenizer.nextToken();

                        StringTokenizer tkn = new StringTokenizer(token, ";");

                        String name = tkn.nextToken();
                        String id = tkn.nextToken();
                        String song = tkn.nextToken();

                        // An entry repeating a known name is merged into the first one, adding
                        // only unseen songs; its id token is never parsed.
                        Interpret interpret = getInterpret(name, interprets);

                        if (interpret != null) {
                            // A song token of -1 adds nothing, so an interpret may end with an
                            // empty songs list.
                            if (!song.equals("-1") && interpret.songs.indexOf(song) == -1)
                                interpret.songs.add(song);
                            continue;
                        }

                        interpret = new Interpret();
                        interpret.name = name;
                        interpret.id = Integer.parseInt(id);

                        if (!song.equals("-1") && interpret.songs.indexOf(song) == -1)
                            interpret.songs.add(song);

                        // Case-insensitive prefix matches go to the front, newest first: for text
                        // ab and names Abba, Cab, Abc in that order the list ends as Abc, Abba,
                        // Cab.
                        if (name.toLowerCase().startsWith(text.toLowerCase()))
                            interprets.add(0, interpret);
                        else
                            interprets.add(interpret);
                    } catch (Exception e) {
                        // Any malformed entry discards the whole reply with null, e.g. fewer than
                        // three non-empty fields (StringTokenizer skips empty ones) or a
                        // non-numeric id.
                        if (mListener!=null && mKeepAlive .get()) {
                            mListener.onInterprets(null);
                        }
                        return;
                    }
                }

                if (mListener!=null && mKeepAlive .get()) {
                    mListener.onInterprets(interprets);
                }

            }
        }).start();

    }

    private Interpret getInterpret(String name, List<Interpret> interprets) {
        for (Interpret interpret : interprets) {
            if (interpret.name.equals(name))
                return interpret;
        }
        return null;
    }

    /**
     * Keeps cache order; the name goes through StringUtils.toEng and lowerCase, the query only
     * through lowerCase.
     */
    private List<Interpret> filter(List<Interpret> cache, String matchText) {
        List<Interpret> interprets = new ArrayList<Interpret>(cache.size());

        String s = StringUtils.lowerCase(matchText);

        for (Interpret interpret : cache) {
            String name = StringUtils.lowerCase(StringUtils.toEng(interpret.name));

            if (name.contains(s))
                interprets.add(interpret);
        }

        return interprets;
    }


    /**
     * The reply is split on '^' and duplicate titles are dropped, keeping first-seen order; only a
     * null reply reports null.
     */
    public void getSongs(final int id) {
        mKeepAlive.set(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.35/MP3Downloader/GetSongs.php?q="
                        + id;

                String matched = HTTPGet.get(url);

                if (matched == null) {
                    if (mListener!=null && mKeepAlive.get()) mListener.onSongs(null);
                    return;
                }

                List<String> songs = new ArrayList<String>(128);
                StringTokenizer tokenizer = new StringTokenizer(matched, "^");

                while (tokenizer.hasMoreElements()) {
                    String song = tokenizer.nextToken();

                    if (songs.indexOf(song) == -1)
                        songs.add(song);
                }

                if (mListener!=null && mKeepAlive .get()) {
                    mListener.onSongs(songs);
                }
            }
        }).start();

    }


    public void stop() {
        mKeepAlive.set(false);
    }

    public void setListener(HTTPWhispererListener listener) {
        this.mListener = listener;
    }



    /**
     * Both callbacks run on the worker thread that made the request.
     */
    public interface HTTPWhispererListener {
        public void onInterprets(List<Interpret> interprets);

        public void onSongs(List<String> songs);
    }




}
