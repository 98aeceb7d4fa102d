// Stand-in for the obfuscated network error type; wraps Volley's VolleyError.
package d1;

public class r_2 extends Exception {

    public r_2(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
