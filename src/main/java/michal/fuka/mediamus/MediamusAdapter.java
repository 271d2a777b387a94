/*
 * Gives every MediamusListener callback an empty body, so a caller overrides only the ones it
 * needs.
 */
package michal.fuka.mediamus;

import java.util.List;

import michal.fuka.mediamus.mp3s.MP3;

public class MediamusAdapter implements MediamusListener{

    @Override
    public void onYoutubeVideoList(List<MP3> mp3) {

    }

    @Override
    public void onAccessDenied(String videoID) {

    }

    @Override
    public void onUnknownUrl(String url) {

    }

    @Override
    public void onMP3(MP3 mp3) {

    }

    @Override
    public void onSearchOver() {

    }

}
