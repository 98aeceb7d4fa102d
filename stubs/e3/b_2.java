// Plain stand-in for the Mobile Ads initialisation status.
package e3;

public class b_2 {
}
