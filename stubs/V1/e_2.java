// Stand-in for the consent SDK (UMP, not served): the consent request parameters.
package V1;

public final class e_2 {}
