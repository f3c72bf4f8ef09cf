/*
 * Binds two strings, a message and a hint, onto a single EditText. Each setter stores its value,
 * sets one bit in a dirty mask under the object's lock, notifies observers and requests a rebind.
 * executeBindings later takes and clears the mask and writes only the affected values into the
 * view. The constructor ends with invalidateAll, so the first pass writes both values even if no
 * setter ran.
 */
package com.lorvetra.randtune.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

public class RandtuneEditTextBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final EditText editText;
    private String mMessage;
    private String mHint;
    /**
     * Bit 1 marks the message, bit 2 the hint and bit 4 a full refresh; starting at all ones makes
     * hasPendingBindings true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public RandtuneEditTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.editText = (EditText)bindings[0];
        this.editText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Replaces the mask rather than ORing into it, since bit 4 alone makes both masks in
            // executeBindings match.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The variables are set only through the setters.
        return false;
    }

    public void setMessage(String Message) {
        this.mMessage = Message;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    public void setHint(String Hint) {
        this.mHint = Hint;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // The mask is read and cleared in one locked step, so a setter that runs after this
            // sets its bit again for the next pass.
            this.mDirtyFlags = 0L;
        }

        String message = this.mMessage;
        String hint = this.mHint;
        // Mask 6 covers the hint and full-refresh bits: after setHint alone the mask is 2, so 2 &
        // 6 updates the hint while 2 & 5 is zero and the text is left alone.
        if ((dirtyFlags & 6L) != 0L) {
            this.editText.setHint(hint);
        }

        if ((dirtyFlags & 5L) != 0L) {
            TextViewBindingAdapter.setText(this.editText, message);
        }

    }

    @NonNull
    public static RandtuneEditTextBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/randtune_edit_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new RandtuneEditTextBinding(bindingComponent, view);
        }
    }
}
