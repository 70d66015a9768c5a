// Stand-in for the consent SDK (UMP, not served): never raised, as an offline device needs no consent.
package com.google.android.ump;

public final class FormError {}
