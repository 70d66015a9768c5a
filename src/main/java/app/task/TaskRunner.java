/*
 * Runs one deferred call chosen by the integer kind, reading the untyped slots target, argument
 * and extra as the types that kind expects. A constructor fixes the kind and fills the slots, and
 * run casts each slot only when it executes, so a slot whose contents do not match the kind fails
 * with a ClassCastException at run time, not at construction. The branches cover several jobs:
 * posting a callable's result back through a Handler, starting a view animation, marking database
 * rows, packing overlay Bundles into a binder Parcel, trying consent action handlers in turn, and
 * preloading a consent form into a cache. run reads the fields but never writes them.
 */
package app.task;

import view.ViewAnimation;
import view.ViewHelper;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.ValueCallback;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.internal.client.zzby;
import com.google.android.gms.ads.internal.util.client.zzm;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.internal.ads.DH;
import com.google.android.gms.internal.ads.Iu;
import com.google.android.gms.internal.ads.Jq;
import com.google.android.gms.internal.ads.L3;
import com.google.android.gms.internal.ads.Ly;
import com.google.android.gms.internal.ads.Mq;
import com.google.android.gms.internal.ads.Mr;
import com.google.android.gms.internal.ads.NJ;
import com.google.android.gms.internal.ads.P3;
import com.google.android.gms.internal.ads.P_2;
import com.google.android.gms.internal.ads.Pu;
import com.google.android.gms.internal.ads.Q3;
import com.google.android.gms.internal.ads.QJ;
import com.google.android.gms.internal.ads.SH;
import com.google.android.gms.internal.ads.Sw;
import com.google.android.gms.internal.ads.TI;
import com.google.android.gms.internal.ads.UH;
import com.google.android.gms.internal.ads.VJ;
import com.google.android.gms.internal.ads.Vu;
import com.google.android.gms.internal.ads.Wp;
import com.google.android.gms.internal.ads.Wt;
import com.google.android.gms.internal.ads.Y5;
import com.google.android.gms.internal.ads.Yu;
import com.google.android.gms.internal.ads.ZH;
import com.google.android.gms.internal.ads.Zw;
import com.google.android.gms.internal.ads.a6;
import com.google.android.gms.internal.ads.bH;
import com.google.android.gms.internal.ads.bI;
import com.google.android.gms.internal.ads.bg;
import com.google.android.gms.internal.ads.bx;
import com.google.android.gms.internal.ads.cA;
import com.google.android.gms.internal.ads.cu;
import com.google.android.gms.internal.ads.cx;
import com.google.android.gms.internal.ads.fx;
import com.google.android.gms.internal.ads.gg;
import com.google.android.gms.internal.ads.ik;
import com.google.android.gms.internal.ads.jx;
import com.google.android.gms.internal.ads.kw;
import com.google.android.gms.internal.ads.lk;
import com.google.android.gms.internal.ads.mx;
import com.google.android.gms.internal.ads.nv;
import com.google.android.gms.internal.ads.nx;
import com.google.android.gms.internal.ads.ox;
import com.google.android.gms.internal.ads.qh;
import com.google.android.gms.internal.ads.qx;
import com.google.android.gms.internal.ads.ry;
import com.google.android.gms.internal.ads.ta;
import com.google.android.gms.internal.ads.td;
import com.google.android.gms.internal.ads.uy;
import com.google.android.gms.internal.ads.vE;
import com.google.android.gms.internal.ads.v_2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import text.StringUtils;

import consent.Action;
import consent.Container;
import consent.FormCache;
import consent.FormFactory;
import consent.FormInstance;
import consent.FormResources;
import consent.FormSettings;
import consent.IndexedProvider;
import consent.LazyValue;
import consent.UiHandler;

import callback.CallbackRunnable;

import core.TaggedPair;

import dispatch.DispatchTask;

import future.PendingResult;

import holder.ValueHolder;

import status.RequirementStatus;

import app.pairs.StatusPair;

import app.ui.MessageRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunner implements Runnable {
    public Object argument;
    public Object extra;
    public Object target;
    /**
     * Selects the branch in run: values 0 to 16 have their own cases, and any other value falls
     * through to the default branch.
     */
    public final int kind;

    /**
     * Leaves all three slots null while kind is 0, so the public fields must be assigned before
     * run. Otherwise the cast call on a null target throws a NullPointerException.
     */
    public TaskRunner() {
        this.kind = 0;
    }

    public TaskRunner(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    // The boolean only selects this overload; here the first value becomes the extra one.
    public TaskRunner(Object extra, Object target, Object argument, int kind, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * The animation parameter is accepted but not stored. Kind is fixed at 1, with the view,
     * bounds and animator placed in target, argument and extra for that branch.
     */
    public TaskRunner(View view, ViewAnimation animation, TaggedPair bounds, ValueAnimator animator) {
        this.kind = 1;
        this.target = view;
        this.argument = bounds;
        this.extra = animator;
    }

    @Override
    public final void run() {
        Object result;
        switch(this.kind) {
            // Any exception from call is swallowed and turned into a null result, so the callback
            // is still posted to the Handler in extra and runs on that handler's thread either
            // way.
            case 0: {
                try {
                    result = ((ResultCallable)this.target).call();
                }
                catch(Exception ignored) {
                    result = null;
                }

                CallbackRunnable callback = new CallbackRunnable(((ResultCallback)this.argument), 5, result);
                ((Handler)this.extra).post(callback);
                break;
            }
            case 1: {
                TaggedPair bounds = (TaggedPair)this.argument;
                // Prepare runs before start so that the view already carries the bounds when the
                // animator begins. Swapping these two lines would let the animation start before
                // prepare.
                ViewHelper.prepare(((View)this.target), bounds);
                ((ValueAnimator)this.extra).start();
                return;
            }
            case 2: {
                v_2 source = (v_2)this.target;
                // getClass is called only to throw a NullPointerException early if target is null.
                // Branch 14 has the same shape and differs only in the numeric code and the
                // wrapper object built around the event.
                source.getClass();
                int ignoredValue = Mr.a;
                UH event = source.b.h.x.j();
                source.b.h.x.d(event, 1017, new Pu(event, ((P_2)this.argument), ((bH)this.extra)));
                return;
            }
            case 3: {
                L3 request = (L3)this.target;
                // zzw is always called first. Then exactly one of zzo, which receives the response
                // value, or zzn, which receives the error, runs, depending on whether the
                // response's c field is null.
                request.zzw();
                P3 response = (P3)this.argument;
                Q3 error = response.c;
                if(error == null) {
                    request.zzo(response.a);
                }
                else {
                    request.zzn(error);
                }

                // The d flag chooses the final marker: a true value records an intermediate
                // response, and otherwise the request is marked done. The optional follow-up in
                // extra runs only when it is non-null.
                if(response.d) {
                    request.zzm("intermediate-response");
                }
                else {
                    request.zzp("done");
                }

                cA followUp = (cA)this.extra;
                if(followUp != null) {
                    followUp.run();
                    return;
                }

                return;
            }
            case 4: {
                zzby binding = (zzby)this.argument;
                AdManagerAdView adView = (AdManagerAdView)this.target;
                // The listener on extra is told about the view only when zzb accepts the binding.
                // A rejected binding only logs "Could not bind." and returns.
                if(adView.zzb(binding)) {
                    ((ta)this.extra).h.onAdManagerAdViewLoaded(adView);
                    return;
                }

                zzm.zzj("Could not bind.");
                return;
            }
            case 5: {
                gg reporter = ((bg)this.extra).w;
                // A null reporter makes this branch a silent no-op. Otherwise the target string is
                // passed under "what" and the argument string under "extra".
                if(reporter != null) {
                    reporter.c("error", "what", ((String)this.target), "extra", ((String)this.argument));
                    return;
                }

                return;
            }
            case 6: {
                ((qh)this.target).u(((String)this.argument), ((ValueCallback)this.extra));
                return;
            }
            case 7: {
                // Sets event_state to 1 on every row of offline_buffered_pings whose gws_query_id
                // equals the argument. The update finishes before Wp.c receives the same database,
                // and Wp.c still runs when no row matches.
                ContentValues values = new ContentValues();
                values.put("event_state", Integer.valueOf(1));
                String[] whereArgs = new String[]{((String)this.argument)};
                SQLiteDatabase database = (SQLiteDatabase)this.target;
                database.update("offline_buffered_pings", values, "gws_query_id = ?", whereArgs);
                Wp.c(database, ((zzr)this.extra));
                return;
            }
            case 8: {
                Jq loader = (Jq)this.target;
                // The R field of the Wt in extra is passed together with TimeUnit.SECONDS, so it
                // is read as a count of seconds. The listener is attached with loader.c as its
                // second argument.
                PendingResult future = kw.r0(loader.b.a(((cu)this.argument), ((Wt)this.extra)), ((Wt)this.extra).R, TimeUnit.SECONDS, loader.e);
                Sw listener = new Sw(25, loader);
                future.addListener(new cA(future, 0, listener), loader.c);
                return;
            }
            case 9: {
                nv reporter = (nv)this.target;
                Vu record = Iu.h(reporter.a, 14);
                record.zzi();
                record.o(reporter.c.zza(((String)this.argument)));
                Yu tracker = (Yu)this.extra;
                // Without a tracker, the record's zzm result goes straight to reporter.d. With a
                // tracker, the record is handed over first and then h is called, in that order.
                if(tracker == null) {
                    reporter.d.b(record.zzm());
                    return;
                }

                tracker.a(record);
                tracker.h();
                return;
            }
            case 10: {
                cx request = (cx)this.argument;
                qx callback = (qx)this.extra;
                nx service = (nx)this.target;
                String callerPackage = service.b;
                try {
                    Mq connection = service.a;
                    bx overlay = (bx)connection.p;
                    // When connection.p is null, nothing is built or sent, and the branch returns
                    // without reporting anything.
                    if(overlay != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("callerPackage", callerPackage);
                        nx.b(request.a, new jx(6, bundle));
                        nx.b(request.b, new jx(7, bundle));
                        mx resultCallback = new mx(service, callback);
                        Y5 proxy = (Zw)overlay;
                        Parcel parcel = proxy.zza();
                        a6.c(parcel, bundle);
                        // The Parcel holds the bundle followed by the result callback and is sent
                        // with code 2. The show branch below sends code 1 and writes the caller
                        // package string first.
                        a6.e(parcel, resultCallback);
                        proxy.zzdd(2, parcel);
                    }
                }
                catch(RemoteException e) {
                    Object[] formatArgs = {callerPackage};
                    nx.c.b(e, "dismiss overlay display from: %s", formatArgs);
                }

                return;
            }
            case 11: {
                ox request = (ox)this.argument;
                qx callback = (qx)this.extra;
                nx service = (nx)this.target;
                String callerPackage = service.b;
                try {
                    Mq connection = service.a;
                    bx overlay = (bx)connection.p;
                    if(overlay != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("callerPackage", callerPackage);
                        bundle.putBinder("windowToken", ((fx)request).a);
                        nx.b(((fx)request).f, new jx(8, bundle));
                        // displayMode and triggerMode are always written as 0 and
                        // stableSessionToken as true. Only gravity, vertical margin, width, window
                        // token and the nx.b entries come from the request.
                        bundle.putInt("layoutGravity", ((fx)request).c);
                        bundle.putFloat("layoutVerticalMargin", ((fx)request).d);
                        bundle.putInt("displayMode", 0);
                        bundle.putInt("triggerMode", 0);
                        bundle.putInt("windowWidthPx", ((fx)request).e);
                        nx.b(null, new jx(1, bundle));
                        nx.b(null, new jx(2, bundle));
                        nx.b(((fx)request).b, new jx(3, bundle));
                        nx.b(null, new jx(4, bundle));
                        bundle.putBoolean("stableSessionToken", true);
                        mx resultCallback = new mx(service, callback);
                        Y5 proxy = (Zw)overlay;
                        Parcel parcel = proxy.zza();
                        // Parcel data is read back in the order it was written, so the caller
                        // package, then the bundle, then the callback must keep this sequence to
                        // match the receiving side.
                        parcel.writeString(callerPackage);
                        a6.c(parcel, bundle);
                        a6.e(parcel, resultCallback);
                        proxy.zzdd(1, parcel);
                    }
                }
                catch(RemoteException e) {
                    Object[] formatArgs = {callerPackage};
                    nx.c.b(e, "show overlay display from: %s", formatArgs);
                }

                return;
            }
            case 12: {
                DH owner = (DH)this.target;
                owner.getClass();
                Ly entries = ((ry)this.argument).g();
                SH source = owner.c.n;
                source.getClass();
                lk state = owner.c.k;
                state.getClass();
                // state.i is replaced on every run. When the list is empty, l and m keep whatever
                // values they held before, and extra is not read at all.
                state.i = uy.l(entries);
                if(!entries.isEmpty()) {
                    state.l = ((QJ)entries.get(0));
                    QJ next = (QJ)this.extra;
                    // A non-empty list requires a non-null extra, because getClass throws on null
                    // before m is assigned.
                    next.getClass();
                    state.m = next;
                }

                // k is built only once, on the first run that finds it null. Later runs keep the
                // old k even if i, l or h have changed since.
                if(state.k == null) {
                    state.k = lk.p(source, ((uy)state.i), ((QJ)state.l), ((td)state.h));
                }

                state.r(source.K0());
                return;
            }
            case 13: {
                ((bI)((ValueHolder)((vE)this.target).j).value).g(((Integer)((Pair)this.argument).first), ((QJ)((Pair)this.argument).second), ((NJ)this.extra));
                return;
            }
            case 14: {
                v_2 source = (v_2)this.target;
                source.getClass();
                int ignoredValue = Mr.a;
                UH event = source.b.h.x.j();
                source.b.h.x.d(event, 1009, new ZH(event, ((P_2)this.argument), ((bH)this.extra)));
                return;
            }
            case 15: {
                ((VJ)this.argument).g(0, ((TI)this.target).a, ((NJ)this.extra));
                return;
            }
            case 16: {
                // A null or empty action name skips the handlers entirely and only logs the error
                // at the end of this branch.
                if(!TextUtils.isEmpty((String)this.target)) {
                    // toLowerCase without a locale uses the device default locale, so the action
                    // name is matched in that locale's lower case.
                    String action = ((String)this.target).toLowerCase();
                    String args = (String)this.argument;
                    JSONObject params;
                    // Missing args become an empty JSONObject. Args that fail to parse log the raw
                    // text and return before any handler runs.
                    if(TextUtils.isEmpty(args)) {
                        params = new JSONObject();
                    }
                    else {
                        try {
                            params = new JSONObject(args);
                        }
                        catch(JSONException e) {
                            Log.d("UserMessagingPlatform", "Action[" + action + "]: failed to parse args: " + args);
                            return;
                        }
                    }

                    String tag = "UserMessagingPlatform";
                    Log.d(tag, "Action[" + action + "]: " + params.toString());
                    // Handlers are tried in order until one reports that it handled the action.
                    Action[] handlers = (Action[])this.extra;
                    for(int index = 0; index < handlers.length; ++index) {
                        Action handler = handlers[index];
                        // Each handler's task runs on that handler's own executor, but task.get
                        // blocks this thread until the task finishes. For example, with three
                        // handlers where the second returns true, the first finishes, then the
                        // second, and the third is never submitted.
                        FutureTask task = new FutureTask(new ik(handler, action, params, 4));
                        handler.executor().execute(task);
                        try {
                            if(((Boolean)task.get()).booleanValue()) {
                                break;
                            }
                        }
                        catch(ExecutionException e) {
                            Log.d(tag, StringUtils.concat("Failed to run Action[", action, "]: "), e.getCause());
                        }
                        catch(InterruptedException e) {
                            Log.d(tag, "Thread interrupted for Action[" + action + "]: ", e);
                        }
                    }

                    return;
                }

                Log.d("UserMessagingPlatform", "Error on action: empty action name");
                return;
            }
            default: {
                Container owner = (Container)this.target;
                owner.getClass();
                MessageRequest request = (MessageRequest)this.argument;
                // The request is posted to owner.first's Handler before the status check, so this
                // notification happens even when no form is required.
                DispatchTask notifyTask = new DispatchTask(20, request);
                ((Handler)owner.first).post(notifyTask);
                // Preload and cache a form unless none is required.
                if(((StatusPair)this.extra).status != RequirementStatus.NOT_REQUIRED) {
                    FormCache cache = ((FormCache)owner.fourth);
                    FormResources resources = cache.resourcesRef.get();
                    // The notification above has already been posted, so a missing resources value
                    // stops only the preload, and this log is the only trace of that.
                    if(resources == null) {
                        Log.e("UserMessagingPlatform", "Failed to load and cache a form due to null consent form resources.");
                        return;
                    }

                    FormFactory factory = ((FormFactory)cache.factoryProvider.provide());
                    factory.getClass();
                    Container component = factory.component;
                    com.bumptech.glide.load.data.b_2 source = ((com.bumptech.glide.load.data.b_2)component.first);
                    LazyValue provider = LazyValue.of(new IndexedProvider(source, 1));
                    com.bumptech.glide.load.data.b_2 resourceHolder = new com.bumptech.glide.load.data.b_2(resources);
                    com.bumptech.glide.load.engine.cache.b_2 formSlot = new com.bumptech.glide.load.engine.cache.b_2(18, false);
                    com.google.android.gms.common.internal.g_2 presenter = new com.google.android.gms.common.internal.g_2(((com.bumptech.glide.load.data.b_2)component.first), provider, ((LazyValue)component.fifth), ((FormSettings)component.seventh), formSlot, ((LazyValue)component.second), 2);
                    TaggedPair pair = new TaggedPair(provider, 26, presenter);
                    com.google.android.gms.common.internal.g_2 formSource = new com.google.android.gms.common.internal.g_2(source, ((LazyValue)component.third), provider, ((LazyValue)component.second), resourceHolder, pair, 1);
                    LazyValue formValue = LazyValue.of(formSource);
                    // formSlot was created a few lines above. This guard throws if it already
                    // holds a value, so formValue is assigned exactly once before zza reads it.
                    if(formSlot.i != null) {
                        throw new IllegalStateException();
                    }

                    formSlot.i = formValue;
                    FormInstance form = ((FormInstance)formSlot.zza());
                    // The form is flagged as cached and then handed to the cache through a
                    // CallbackRunnable posted on UiHandler.main, so the cache receives it on that
                    // handler's thread.
                    form.cached = true;
                    UiHandler.main.post(new CallbackRunnable(cache, 11, form));
                    return;
                }

                // Reached only when the status is NOT_REQUIRED, in which case the posted
                // notification is the branch's only effect.
                break;
            }
        }
    }
}
