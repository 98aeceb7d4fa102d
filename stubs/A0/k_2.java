// Stand-in for the obfuscated string request: a GET whose body is handed on as text (Volley's StringRequest).
package A0;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

public class k_2 extends z0.m_2<String> {

    private final z0.p_2.b_2<String> listener;

    public k_2(String url, z0.p_2.b_2<String> listener, z0.p_2.a_2 errorListener) {
        super(Method.GET, url, error -> errorListener.a(new d1.r_2(error)));
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.a(response);
    }
}
