/*
 * Moves the one required argument of HistoryInfoFragment, the long listType, between a navigation
 * Bundle and typed code. fromBundle reads it and fails when it is absent, and toBundle writes it
 * back under the same key.
 */
package jp.co.syribex.voip01.view.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/** The arguments of HistoryInfoFragment, in the shape Safe Args generates: listType is the user id of the number. */
public class HistoryInfoFragmentArgs implements NavArgs {
    private final long listType;

    public HistoryInfoFragmentArgs(long listType) {
        this.listType = listType;
    }

    @NonNull
    @SuppressWarnings("unused")
    public static HistoryInfoFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // The class loader is set before any read, as Safe Args does, so the bundle can unparcel
        // what it holds.
        bundle.setClassLoader(HistoryInfoFragmentArgs.class.getClassLoader());
        // There is no default value, so a bundle without the key throws instead of silently
        // yielding 0.
        if (!bundle.containsKey("listType")) {
            throw new IllegalArgumentException("Required argument \"listType\" is missing and does not have an android:defaultValue");
        }
        return new HistoryInfoFragmentArgs(bundle.getLong("listType"));
    }

    public long getListType() {
        return listType;
    }

    @NonNull
    public Bundle toBundle() {
        Bundle result = new Bundle();
        result.putLong("listType", this.listType);
        return result;
    }
}
