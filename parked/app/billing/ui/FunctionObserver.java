package app.billing.ui;

import functions.Function1;

import app.util.FunctionDelegate;
import app.util.Intrinsics;

import androidx.lifecycle.Observer;

import core.Function;

final class FunctionObserver implements Observer, FunctionDelegate {
    private final Function1 function;

    FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equals = ((obj instanceof Observer) && (obj instanceof FunctionDelegate)) ? Intrinsics.areEqual(getFunctionDelegate(), ((FunctionDelegate) obj).getFunctionDelegate()) : false;
        return equals;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
