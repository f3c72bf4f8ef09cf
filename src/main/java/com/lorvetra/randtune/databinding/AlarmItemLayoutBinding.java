/*
 * Keeps one alarm list row in step with its data: a checkbox for whether the alarm item is
 * enabled, and two auto-resizing text views for a modified time string and the repeat days. Each
 * setter stores its value, sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the lock and refreshes only the views whose bits are set. The
 * alarm item is also observed, so its changes reach onFieldChange and mark the checkbox.
 */
package com.lorvetra.randtune.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.lorvetra.randtune.BR;
import com.lorvetra.randtune.models.AlarmItemModel;

public class AlarmItemLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final com.balysv.materialripple.MaterialRippleLayout alarmRoot;
    public final android.widget.CheckBox enableDisableAlarm;
    public final com.lorvetra.randtune.modules.AutoResizeTextView textView12;
    public final com.lorvetra.randtune.modules.AutoResizeTextView textView13;
    private com.lorvetra.randtune.models.AlarmItemModel mAlarmItem;
    private java.lang.String mModifiedTime;
    private java.lang.CharSequence mRepeatDays;
    /**
     * Bits: 0x1 means the alarm item was replaced or fully changed, 0x2 the modified time, 0x4 the
     * repeat days, 0x10 the item's enabled property and 0x20 everything. The initial -1 has every
     * bit set until invalidateAll replaces it with 0x20.
     */
    private long mDirtyFlags = -1L;

    public AlarmItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observed fields, matching registration slot 0 used for the alarm
        // item. mapBindings finds the four views at indices 0 to 3.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.alarmRoot = (com.balysv.materialripple.MaterialRippleLayout) bindings[0];
        this.alarmRoot.setTag(null);
        this.enableDisableAlarm = (android.widget.CheckBox) bindings[1];
        this.enableDisableAlarm.setTag(null);
        this.textView12 = (com.lorvetra.randtune.modules.AutoResizeTextView) bindings[2];
        this.textView12.setTag(null);
        this.textView13 = (com.lorvetra.randtune.modules.AutoResizeTextView) bindings[3];
        this.textView13.setTag(null);
        setRootTag(root);
        // Setting the all bit here makes the first binding pass fill every view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The variables are set only through the setters.
        return false;
    }

    public void setModifiedTime(java.lang.String ModifiedTime) {
        this.mModifiedTime = ModifiedTime;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    public void setAlarmItem(com.lorvetra.randtune.models.AlarmItemModel AlarmItem) {
        // Registering the item at slot 0 makes its property changes arrive in onFieldChange with
        // localFieldId 0.
        updateRegistration(0, AlarmItem);
        this.mAlarmItem = AlarmItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setRepeatDays(java.lang.CharSequence RepeatDays) {
        this.mRepeatDays = RepeatDays;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAlarmItem((com.lorvetra.randtune.models.AlarmItemModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeAlarmItem(AlarmItemModel AlarmItem, int fieldId) {
        // _all is the whole object, 8 is its "enabled" property
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 8) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags in one locked step means a setter running during this
            // pass sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modifiedTime = mModifiedTime;
        com.lorvetra.randtune.models.AlarmItemModel alarmItem = mAlarmItem;
        boolean alarmItemEnabled = false;
        java.lang.CharSequence repeatDays = mRepeatDays;
        // 0x31 combines the item, its enabled property and the all bit. With no item,
        // alarmItemEnabled stays false and the checkbox shows unchecked.
        if ((dirtyFlags & 0x31L) != 0) {

            if (alarmItem != null) {
                // read alarmItem.enabled
                alarmItemEnabled = alarmItem.getEnabled();
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.enableDisableAlarm, alarmItemEnabled);
        }
        // Example: after setModifiedTime alone the flags are 0x2, so 0x2 & 0x31 and 0x2 & 0x24 are
        // both 0 and only textView12 is updated.
        if ((dirtyFlags & 0x22L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView12, modifiedTime);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView13, repeatDays);
        }
    }

    public static AlarmItemLayoutBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, including one with no tag, is
        // rejected with a RuntimeException.
        if (!"layout/alarm_item_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlarmItemLayoutBinding(bindingComponent, view);
    }
}
