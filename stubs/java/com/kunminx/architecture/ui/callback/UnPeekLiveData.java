package com.kunminx.architecture.ui.callback;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Stand-in for UnPeekLiveData (kunminx), of the older line whose UnPeekLiveData has
 * observeInActivity/observeInFragment: the versions Maven Central serves (7.x) dropped them.
 * Only the members this app calls. An observer added through observeInActivity or observeInFragment
 * gets only the values set after it was added, never one set before ("no peeking").
 */
public class UnPeekLiveData<T> extends MutableLiveData<T> {

    private int version = 0;

    public void observeInActivity(@NonNull AppCompatActivity activity, @NonNull Observer<? super T> observer) {
        observeUnpeeked(activity, observer);
    }

    public void observeInFragment(@NonNull Fragment fragment, @NonNull Observer<? super T> observer) {
        LifecycleOwner viewOwner = fragment.getViewLifecycleOwnerLiveData().getValue();
        observeUnpeeked(viewOwner != null ? viewOwner : fragment, observer);
    }

    private void observeUnpeeked(LifecycleOwner owner, Observer<? super T> observer) {
        final int since = version;
        super.observe(owner, new Observer<T>() {
            private int seen = since;

            @Override
            public void onChanged(T value) {
                if (version > seen) {
                    seen = version;
                    observer.onChanged(value);
                }
            }
        });
    }

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }
}
