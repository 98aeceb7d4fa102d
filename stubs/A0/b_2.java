// Stand-in for the obfuscated network type; hands on to Volley's BasicNetwork.
package A0;

import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;

public class b_2 extends BasicNetwork {

    public b_2(BaseHttpStack stack) {
        super(stack);
    }
}
