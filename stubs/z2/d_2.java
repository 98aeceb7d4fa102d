// Plain stand-in for the Mobile Ads interstitial load callback: failed, loaded.
package z2;

public abstract class d_2 {

    public abstract void a(y2.k_2 error);

    public abstract void b(c_2 ad);
}
