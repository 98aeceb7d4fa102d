// Stand-in for the listener types of the app's obfuscated network library (Volley's Response listeners).
package z0;

public final class p_2 {

    public interface b_2<T> {
        void a(T response);
    }

    public interface a_2 {
        void a(d1.r_2 error);
    }
}
