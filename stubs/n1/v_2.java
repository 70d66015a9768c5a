// Stand-in for the consent SDK (UMP, not served): runs update requests directly (nothing to fetch offline).
package n1;

import java.util.concurrent.Executor;

public final class v_2 implements Executor {
    @Override
    public void execute(Runnable command) { command.run(); }
}
