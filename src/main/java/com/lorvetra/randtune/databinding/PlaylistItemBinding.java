/*
 * Binds a playlist row: the model's name goes into one auto-resizing text view and a size string
 * into another. The model is observed at local id 0, so a whole-object change marks bit 1 and
 * requests a rebind. Each setter sets its bit and requests a rebind. executeBindings writes only
 * the text whose bit or the full-rebind bit 8 is set. The icon views and their layout have no
 * bindings and are exposed for the caller.
 */
package com.lorvetra.randtune.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lorvetra.randtune.BR;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.handlers.PlaylistHandlers;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.modules.AutoResizeTextView;

public class PlaylistItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView icCall;
    public final ImageView icClock;
    public final ImageView icSms;
    public final LinearLayout iconsLayout;
    // Bits: 1 playlistModel, 2 sizeText, 8 full rebind.
    private long mDirtyFlags = -1L;
    private PlaylistModel mPlaylistModel;
    private String mSizeText;
    public final MaterialRippleLayout playlistItem;
    public final AutoResizeTextView textView11;
    public final AutoResizeTextView textView5;

    public PlaylistItemBinding(DataBindingComponent bindingComponent, View root) {
        // One local observable id, 0, used for the playlist model.
        super(bindingComponent, root, 1);
        // Seven view slots; slots 3 to 6 are found by the IDs in the static block.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.icCall = (ImageView) bindings[4];
        this.icClock = (ImageView) bindings[6];
        this.icSms = (ImageView) bindings[5];
        this.iconsLayout = (LinearLayout) bindings[3];
        this.playlistItem = (MaterialRippleLayout) bindings[0];
        this.playlistItem.setTag(null);
        this.textView11 = (AutoResizeTextView) bindings[2];
        this.textView11.setTag(null);
        this.textView5 = (AutoResizeTextView) bindings[1];
        this.textView5.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 8 is in both masks used by executeBindings, 9 and 10, so both texts refresh.
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    @Override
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

    public void setHandlers(PlaylistHandlers Handlers) {
    }

    public void setPlaylistModel(PlaylistModel PlaylistModel) {
        // Moves the change observer onto the new model, or removes it for null, so that
        // whole-object changes reach onChangePlaylistModel.
        this.updateRegistration(0, PlaylistModel);
        this.mPlaylistModel = PlaylistModel;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(16);
        super.requestRebind();
    }

    public void setSizeText(String SizeText) {
        this.mSizeText = SizeText;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 is registered; any other id reports no change.
        switch(localFieldId) {
            case 0:
                return this.onChangePlaylistModel((PlaylistModel)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangePlaylistModel(PlaylistModel PlaylistModel, int fieldId) {
        switch(fieldId) {
            // Only the whole-object change, _all, marks the row dirty.
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        PlaylistModel PlaylistModel;
        String SizeText;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String PlaylistModelName = null;
        PlaylistModel = this.mPlaylistModel;
        SizeText = this.mSizeText;
        // Mask 9 = 1 (model) | 8 (full rebind). The name is read only for a non-null model;
        // otherwise null is written to textView5.
        if ((dirtyFlags & 9L) != 0L && PlaylistModel != null) {
            PlaylistModelName = PlaylistModel.getName();
        }

        // Mask 10 = 2 (size text) | 8. For example, after only setSizeText the flags are 2, so 10
        // & 2 passes and 9 & 2 is 0, and the name view is not rewritten.
        if ((dirtyFlags & 10L) != 0L) {
            TextViewBindingAdapter.setText(this.textView11, SizeText);
        }

        if ((dirtyFlags & 9L) != 0L) {
            TextViewBindingAdapter.setText(this.textView5, PlaylistModelName);
        }

    }

    public static PlaylistItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rows inflated from playlist_item carry this tag on their root; any other view makes this
        // throw.
        if (!"layout/playlist_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new PlaylistItemBinding(bindingComponent, view);
        }
    }

    static {
        // These slots must match the casts in the constructor, for example 6 for icClock.
        sViewsWithIds.put(R.id.icons_layout, 3);
        sViewsWithIds.put(R.id.call, 4);
        sViewsWithIds.put(R.id.sms, 5);
        sViewsWithIds.put(R.id.alarm, 6);
    }
}
