// Stand-in for the obfuscated HTTP stack; hands on to Volley's HurlStack.
// The system property "fenvidex.server" (e.g. http://127.0.0.1:8080) points the requests for the
// promo hosts the app names at that server instead; the tests and the start command set it.
package A0;

import com.android.volley.toolbox.HurlStack;

import java.net.URI;

public class h_2 extends HurlStack {

    private static final String[] HOSTS = {"www.dice-updates.example", "updates.example", "www.fenvidex.com"};

    public h_2() {
        super(h_2::rewrite);
    }

    /** The URL with a promo host's scheme and authority replaced by the "fenvidex.server" setting, if set. */
    public static String rewrite(String url) {
        String server = System.getProperty("fenvidex.server");
        URI uri = URI.create(url);
        if (server == null || uri.getHost() == null) {
            return url;
        }
        for (String host : HOSTS) {
            if (host.equals(uri.getHost())) {
                return server + uri.getRawPath();
            }
        }
        return url;
    }
}
