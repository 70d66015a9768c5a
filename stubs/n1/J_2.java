// Stand-in for the consent SDK (UMP, not served): provider of the consent information.
package n1;

public final class J_2 {
    private final O_2 information;

    J_2(O_2 information) { this.information = information; }

    public Object zza() { return information; }
}
