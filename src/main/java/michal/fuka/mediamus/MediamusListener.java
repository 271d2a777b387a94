/*
 * Callbacks from Mediamus: YouTube results or denial, unrecognised URLs, each MP3 search match and
 * the end of a search.
 */
package michal.fuka.mediamus;

import java.util.List;

import michal.fuka.mediamus.mp3s.MP3;

public interface MediamusListener {

    void onYoutubeVideoList(List<MP3> mp3);

    void onAccessDenied(String videoID);

    void onUnknownUrl(String url);

    void onMP3(MP3 mp3);

    void onSearchOver();

}
