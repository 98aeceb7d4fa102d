// Plain stand-in for the Mobile Ads full-screen callback: dismissed, failed to show, shown.
package y2;

public abstract class j_2 {

    public void b() {
    }

    public void c(a_2 error) {
    }

    public void e() {
    }
}
