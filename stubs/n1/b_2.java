// Stand-in for the consent SDK (UMP, not served): the per-app component holding the consent
// information provider (n) and the executor for update requests (j).
package n1;

import android.content.Context;
import java.util.concurrent.Executor;

public final class b_2 {
    private static b_2 instance;
    public final J_2 n = new J_2(new O_2(this));
    public final Executor j = new v_2();

    public static synchronized b_2 a(Context context) {
        if (instance == null) instance = new b_2();
        return instance;
    }
}
