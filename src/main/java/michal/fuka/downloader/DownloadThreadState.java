/*
 * States a DownloadThread moves through; PAUSED also follows a stop or failure.
 */
package michal.fuka.downloader;

public enum DownloadThreadState {
    DOWNLOADING, FINISHED, PAUSED;
}
