// Plain stand-in for the Mobile Ads initialisation listener.
package e3;

public interface c_2 {
    void a(b_2 status);
}
