// Plain stand-in for the Mobile Ads banner listener: closed, failed to load, impression, opened,
// clicked, loaded.
package y2;

public abstract class c_2 {

    public void e() {
    }

    public void k(k_2 error) {
    }

    public void m() {
    }

    public void r() {
    }

    public void S() {
    }

    public void p() {
    }
}
