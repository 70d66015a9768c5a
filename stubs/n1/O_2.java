// Stand-in for the consent SDK (UMP, not served): the consent information, with its component (b),
// lock (c) and "update requested" flag (d).
package n1;

public final class O_2 {
    public final b_2 b;
    public final Object c = new Object();
    public boolean d;

    O_2(b_2 b) { this.b = b; }
}
