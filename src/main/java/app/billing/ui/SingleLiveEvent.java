/*
 * A MutableLiveData that delivers each setValue at most once. setValue raises a pending flag, and
 * every observer is wrapped so it fires only if it clears that flag itself. With several
 * observers, whichever is dispatched to first takes the value and the rest skip it; once consumed,
 * a value is not handed again to an observer that attaches later.
 */
package app.billing.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public final class SingleLiveEvent extends MutableLiveData {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "SingleLiveEvent";
    private final AtomicBoolean pending = new AtomicBoolean(false);

    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override // androidx.lifecycle.LiveData
    public void observe(LifecycleOwner owner, Observer observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        Function1 dispatch = value -> dispatchIfPending(this, observer, value);
        super.observe(owner, new FunctionObserver(dispatch));
    }

    private static final Unit dispatchIfPending(SingleLiveEvent event, Observer observer, Object value) {
        // compareAndSet checks and clears the flag in one atomic step, so two observers cannot
        // both consume the same value.
        if (event.pending.compareAndSet(true, false)) {
            observer.onChanged(value);
        }
        return Unit.INSTANCE;
    }

    @Override // androidx.lifecycle.MutableLiveData
    public void setValue(Object value) {
        this.pending.set(true);
        super.setValue(value);
    }
}
