// Stand-in for the app's obfuscated request base type; hands on to Volley's Request.
package z0;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class m_2<T> extends Request<T> {

    protected m_2(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /** The request's tag. */
    public Object C() {
        return getTag();
    }
}
