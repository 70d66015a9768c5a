// Stand-in for the consent SDK (UMP, not served): the consent information update request. As on an
// offline device, consent is not required: the success listener is called on the main thread.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener;
import com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener;
import n1.b_2;
import V1.e_2;

public final class Ig implements Runnable {
    private final OnConsentInfoUpdateSuccessListener onSuccess;

    public Ig(b_2 manager, Activity activity, e_2 params, OnConsentInfoUpdateSuccessListener onSuccess,
              OnConsentInfoUpdateFailureListener onFailure) {
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }
}
