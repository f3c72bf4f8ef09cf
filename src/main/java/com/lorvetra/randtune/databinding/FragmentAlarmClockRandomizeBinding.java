/*
 * View binding for the alarm-clock randomize screen. It finds the recycler view, content frame,
 * hint text and floating action button under a CoordinatorLayout root and exposes them as fields.
 * No variables or observable fields are bound, so the setters, change callbacks and
 * executeBindings update no views and only maintain the dirty flag.
 */
package com.lorvetra.randtune.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.handlers.CallRandomizeHandlers;

public class FragmentAlarmClockRandomizeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final RecyclerView callRingtonesRecyclerView;

    public final FrameLayout content;

    public final FloatingActionButton fab;

    public final TextView noSelectedPathHint;
    private final CoordinatorLayout mboundView0;

    private long mDirtyFlags = -1;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the mapBindings array; slot 0 is the root, and slots 1
        // to 4 are found by id alone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.call_ringtones_recycler_view, 2);
        sViewsWithIds.put(R.id.no_selected_path_hint, 3);
        sViewsWithIds.put(R.id.fab, 4);
    }

    public FragmentAlarmClockRandomizeBinding(View root) {
        // Zero observable slots, since nothing here is observed.
        super(null, root, 0);
        // Five slots: the root plus the four ids registered above.
        final Object[] bindings = mapBindings(null, root, 5, sIncludes, sViewsWithIds);
        this.callRingtonesRecyclerView = ((RecyclerView) bindings[2]);
        this.content = ((FrameLayout) bindings[1]);
        this.fab = ((FloatingActionButton) bindings[4]);
        this.mboundView0 = ((CoordinatorLayout) bindings[0]);
        // Only the root's tag is cleared here.
        this.mboundView0.setTag(null);
        this.noSelectedPathHint = ((TextView) bindings[3]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit 0x2, which executeBindings reads and discards.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private void log(String logTag, long flag) {
        Log.d("BINDER", logTag + ":" + Long.toHexString(flag));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because the layout declares no variables.
        return false;
    }

    /**
     * Accepts a CallRandomizeHandlers but stores nothing, so getHandlers always returns null.
     */
    public void setHandlers(CallRandomizeHandlers handlers) {
    }
    public CallRandomizeHandlers getHandlers() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Only clears the pending flags, with no view updated, so hasPendingBindings turns false
        // after one pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


    public static FragmentAlarmClockRandomizeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<FragmentAlarmClockRandomizeBinding>inflate(inflater, R.layout.fragment_alarm_clock_randomize, root, attachToRoot);
    }
    public static FragmentAlarmClockRandomizeBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.fragment_alarm_clock_randomize, null, false));
    }

    public static FragmentAlarmClockRandomizeBinding bind(View view) {
        // Rejects any view not inflated from fragment_alarm_clock_randomize with a
        // RuntimeException naming the tag found.
        if (!"layout/fragment_alarm_clock_randomize_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAlarmClockRandomizeBinding(view);
    }
}
