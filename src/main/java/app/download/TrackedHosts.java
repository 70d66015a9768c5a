/*
 * Holds one process-wide static set of hosts.
 */
package app.download;

import java.util.HashSet;

public abstract class TrackedHosts {
    public static final HashSet hosts = new HashSet<>();
}
