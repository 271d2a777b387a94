/*
 * Fetches an image over HTTP on a new background thread and decodes it into a Bitmap, reporting
 * the result or a short error message to the listener given to setListener. The listener runs on
 * that background thread, not the UI thread, so callers must switch threads before touching views.
 * Set the listener before calling downloadBitmap, because the thread reads it directly.
 */
package michal.fuka.youdownloader.model.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageDownloader {

    private IImageDownloader listener;

    public void downloadBitmap(final String bitmapUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    // Allows 5000 ms to connect and 4500 ms of socket inactivity while reading; a
                    // timeout throws and ends in onError below.
                    int timeoutConnection = 5000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    int timeoutSocket = 4500;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                    HttpGet getRequest = new HttpGet(bitmapUrl);

                    try {
                        HttpResponse response = httpClient.execute(getRequest);

                        final int statusCode = response.getStatusLine().getStatusCode();
                        // Any status other than 200 is reported as an error, and the connection
                        // manager is shut down before returning.
                        if (statusCode != HttpStatus.SC_OK) {
                            listener.onError("not SC_OK");
                            httpClient.getConnectionManager().shutdown();
                            return;
                        }

                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            InputStream inputStream = null;
                            try {
                                inputStream = entity.getContent();
                                // decodeStream returns null when the bytes are not a decodable
                                // image, and that null is passed to the listener unchanged.
                                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                listener.onDownloadBitmap(bitmap);
                            } catch (IOException e) {
                                listener.onError("Error when retrieving bitmap.");
                            } catch (IllegalStateException e) {
                                listener.onError("Error when retrieving bitmap.");
                            } finally {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                entity.consumeContent();
                            }
                        } else {
                            listener.onError("entity is empty");
                        }
                    } catch (Exception e) {
                        listener.onError("Error when retrieving bitmap.");
                    }
                } catch (Exception e) {
                    listener.onError("Error when retrieving bitmap.");
                }
            }
        }).start();
    }

    public void setListener(IImageDownloader listener){
        this.listener = listener;
    }

    public interface IImageDownloader{
        public void onDownloadBitmap(Bitmap bitmap);

        public void onError(String message);
    }
}
