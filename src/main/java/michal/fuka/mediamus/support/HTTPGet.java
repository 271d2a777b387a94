package michal.fuka.mediamus.support;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HTTPGet {
    public static String get(String url) {
        HttpClient client = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            int timeoutConnection = 8500;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 8000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            client = new DefaultHttpClient(httpParameters);
            ((DefaultHttpClient) client).setRoutePlanner(new org.apache.http.impl.conn.ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));

            // create get and add the query
            HttpGet httpget = new HttpGet();
            // URI rejects illegal characters such as a raw space, which ends in null.
            httpget.setURI(new URI(url));

            HttpResponse response = client.execute(httpget);

            // Only status 200 with a body returns text; every other status gives null.
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // A charset in Content-Type takes precedence; UTF-8 is only the fallback.
                        return EntityUtils.toString(entity, "UTF-8");
                    }
                    break;
            }

        } catch (Exception e) {
        } finally {
            // Shutting the client down closes its connection, read to the end or not.
            if (client != null) client.getConnectionManager().shutdown();
        }

        // Any exception, including a timeout, gives null.
        return null;
    }
}
