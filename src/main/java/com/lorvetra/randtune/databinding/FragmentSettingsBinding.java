/*
 * Shows six strings in the six text views of a settings layout. Each setter stores its string,
 * sets its own bit and requests a rebind. executeBindings then writes only the text views whose
 * bit or the full-rebind bit 64 is set. Nothing is observed, so the setters are the only way a
 * view changes. The ripple layouts, play icons and textView9 have no bindings and are exposed for
 * the caller to use.
 */
package com.lorvetra.randtune.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lorvetra.randtune.R;

public class FragmentSettingsBinding extends ViewDataBinding {
    /**
     * The layout has no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled in the static block with the slots 7 to 13 of views that have an ID but no binding
     * expression.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MaterialRippleLayout alarmsDefault;
    public final ImageView alarmsPlay;
    public final MaterialRippleLayout callsDefault;
    public final ImageView callsPlay;
    // Bits: 1 smsName, 2 alarmsLen, 4 callsName, 8 alarmsName, 16 callsLen, 32 smsLen, 64 full rebind.
    private long mDirtyFlags = -1L;
    private String mDefaultAlarmsLen;
    private String mDefaultSmsName;
    private String mDefaultCallsName;
    private String mDefaultAlarmsName;
    private String mDefaultCallsLen;
    private String mDefaultSmsLen;
    private final LinearLayout mRootLayout;
    private final TextView mSmsNameText;
    private final TextView mSmsLenText;
    private final TextView mCallsNameText;
    private final TextView mCallsLenText;
    private final TextView mAlarmsNameText;
    private final TextView mAlarmsLenText;
    public final MaterialRippleLayout smsDefault;
    public final ImageView smsPlay;
    public final TextView textView9;

    public FragmentSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local observables, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // Fourteen view slots, numbered 0 to 13.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.alarmsDefault = (MaterialRippleLayout) bindings[12];
        this.alarmsPlay = (ImageView) bindings[13];
        this.callsDefault = (MaterialRippleLayout) bindings[10];
        this.callsPlay = (ImageView) bindings[11];
        this.mRootLayout = (LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to find this view; the ID-mapped views at 7
        // to 13 are not touched.
        this.mRootLayout.setTag(null);
        this.mSmsNameText = (TextView) bindings[1];
        this.mSmsNameText.setTag(null);
        this.mSmsLenText = (TextView) bindings[2];
        this.mSmsLenText.setTag(null);
        this.mCallsNameText = (TextView) bindings[3];
        this.mCallsNameText.setTag(null);
        this.mCallsLenText = (TextView) bindings[4];
        this.mCallsLenText.setTag(null);
        this.mAlarmsNameText = (TextView) bindings[5];
        this.mAlarmsNameText.setTag(null);
        this.mAlarmsLenText = (TextView) bindings[6];
        this.mAlarmsLenText.setTag(null);
        this.smsDefault = (MaterialRippleLayout) bindings[8];
        this.smsPlay = (ImageView) bindings[9];
        this.textView9 = (TextView) bindings[7];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 64 is part of every mask in executeBindings, so assigning it makes all six text
            // views refresh.
            this.mDirtyFlags = 64L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void setDefaultSmsName(String DefaultSmsName) {
        this.mDefaultSmsName = DefaultSmsName;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setDefaultAlarmsLen(String DefaultAlarmsLen) {
        this.mDefaultAlarmsLen = DefaultAlarmsLen;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setDefaultCallsName(String DefaultCallsName) {
        this.mDefaultCallsName = DefaultCallsName;
        synchronized(this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setDefaultAlarmsName(String DefaultAlarmsName) {
        this.mDefaultAlarmsName = DefaultAlarmsName;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setDefaultCallsLen(String DefaultCallsLen) {
        this.mDefaultCallsLen = DefaultCallsLen;
        synchronized(this) {
            this.mDirtyFlags |= 16L;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setDefaultSmsLen(String DefaultSmsLen) {
        this.mDefaultSmsLen = DefaultSmsLen;
        synchronized(this) {
            this.mDirtyFlags |= 32L;
        }

        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The six texts have no BR ids; they are set only through the setters above.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String DefaultSmsName;
        String DefaultAlarmsLen;
        String DefaultCallsName;
        String DefaultAlarmsName;
        String DefaultCallsLen;
        String DefaultSmsLen;
        // Copying and zeroing the flags under the lock keeps a concurrent setter's bit for the
        // next pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        DefaultSmsName = this.mDefaultSmsName;
        DefaultAlarmsLen = this.mDefaultAlarmsLen;
        DefaultCallsName = this.mDefaultCallsName;
        DefaultAlarmsName = this.mDefaultAlarmsName;
        DefaultCallsLen = this.mDefaultCallsLen;
        DefaultSmsLen = this.mDefaultSmsLen;
        // Each mask is one value bit | 64: 65 = 1 | 64, 96 = 32 | 64, 68 = 4 | 64, 80 = 16 | 64,
        // 72 = 8 | 64, 66 = 2 | 64. For example, after only setDefaultCallsLen the flags are 16,
        // and only the 80 test passes.
        if ((dirtyFlags & 65L) != 0L) {
            TextViewBindingAdapter.setText(this.mSmsNameText, DefaultSmsName);
        }

        if ((dirtyFlags & 96L) != 0L) {
            TextViewBindingAdapter.setText(this.mSmsLenText, DefaultSmsLen);
        }

        if ((dirtyFlags & 68L) != 0L) {
            TextViewBindingAdapter.setText(this.mCallsNameText, DefaultCallsName);
        }

        if ((dirtyFlags & 80L) != 0L) {
            TextViewBindingAdapter.setText(this.mCallsLenText, DefaultCallsLen);
        }

        if ((dirtyFlags & 72L) != 0L) {
            TextViewBindingAdapter.setText(this.mAlarmsNameText, DefaultAlarmsName);
        }

        if ((dirtyFlags & 66L) != 0L) {
            TextViewBindingAdapter.setText(this.mAlarmsLenText, DefaultAlarmsLen);
        }

    }

    public static FragmentSettingsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root of a fragment_settings layout carries this tag; any other view makes this
        // throw.
        if (!"layout/fragment_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentSettingsBinding(bindingComponent, view);
        }
    }

    static {
        // These slots must match the casts in the constructor, for example 12 for alarmsDefault
        // and 13 for alarmsPlay.
        sViewsWithIds.put(R.id.textView9, 7);
        sViewsWithIds.put(R.id.smsDefault, 8);
        sViewsWithIds.put(R.id.smsPlay, 9);
        sViewsWithIds.put(R.id.callsDefault, 10);
        sViewsWithIds.put(R.id.callsPlay, 11);
        sViewsWithIds.put(R.id.alarmsDefault, 12);
        sViewsWithIds.put(R.id.alarmsPlay, 13);
    }
}
