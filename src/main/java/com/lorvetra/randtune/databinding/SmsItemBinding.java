/*
 * Binds one SmsModel and an SmsItemHandlers object to the five views of the sms_item layout: the
 * name text, playing icon, skip checkbox, remove icon and clickable row. Setters and model field
 * callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock and touches only the views whose mask overlaps them. Bits: 0x1
 * model replaced or changed as a whole, 0x2 handlers replaced, 0x4 isPlaying changed, 0x8 isSkip
 * changed, 0x10 full pass. Click listeners are small reusable objects that forward to the current
 * handlers.
 */
package com.lorvetra.randtune.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetra.randtune.BR;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.handlers.SmsItemHandlers;
import com.lorvetra.randtune.models.SmsModel;
import com.lorvetra.randtune.utils.BindingUtils;

public class SmsItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final LinearLayout itemLayout;

    private final ImageView playingIcon;

    public final ImageView removeRingtone;

    public final TextView ringtoneName;

    public final CheckBox skipRingtone;

    private SmsItemHandlers mHandlers;

    private SmsModel mSmsModel;

    private OnPlaySongClickHandlersImpl mOnPlaySongClickHandlers;

    private OnStopSongClickHandlersImpl mOnStopSongClickHandlers;

    private OnRemoveClickedHandlersImpl mOnRemoveClickedHandlers;

    /**
     * Pending dirty bits, read and written only under synchronized(this). The constructor's call
     * to invalidateAll replaces the initial value with 0x10.
     */
    private long mDirtyFlags = -1L;

    private OnSkipClickedHandlersImpl mOnSkipClickedHandlers;

    public SmsItemBinding(View root) {
        // One observable slot: slot 0 tracks the SMS model, so its field changes reach
        // onFieldChange.
        super(null, root, 1);

        // mapBindings fills an array of 5 views by binding index. The casts below expect the row
        // at 0, the checkbox at 1, the name at 2, the icon at 3 and the remove icon at 4.
        Object[] bindings = mapBindings(null, root, 5, sIncludes, sViewsWithIds);
        itemLayout = (LinearLayout) bindings[0];
        // The tags used to locate the views are cleared once the views are mapped.
        itemLayout.setTag(null);
        playingIcon = (ImageView) bindings[3];
        playingIcon.setTag(null);
        removeRingtone = (ImageView) bindings[4];
        removeRingtone.setTag(null);
        ringtoneName = (TextView) bindings[2];
        ringtoneName.setTag(null);
        skipRingtone = (CheckBox) bindings[1];
        skipRingtone.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full pass: 0x10 falls inside every mask in executeBindings, so all five views are
            // rebound.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings has consumed and cleared the bits.
            return mDirtyFlags != 0;
        }
    }

    private void log(String msg, long value) {
        Log.d("BINDER", msg + ":" + Long.toHexString(value));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {

            // Only smsModel and handlers are accepted. Anything else reports false.
            case BR.smsModel:
                setSmsModel((SmsModel) variable);
                break;


            case BR.handlers:
                setHandlers((SmsItemHandlers) variable);
                break;


            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setSmsModel(SmsModel smsModel) {
        // Moves the slot-0 listener from the previous model to this one, or to none when the
        // argument is null, so changes to the old model no longer dirty this row.
        updateRegistration(0, smsModel);
        this.mSmsModel = smsModel;
        synchronized (this) {
            // 0x1 lies in masks 0x17, 0x15, 0x11 and 0x19, so every view that reads the model is
            // refreshed. The remove and skip listeners (mask 0x12) are left as they are.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public SmsModel getSmsModel() {
        return mSmsModel;
    }

    public void setHandlers(SmsItemHandlers handlers) {
        // Handlers are not observed; only replacing them sets bit 0x2.
        this.mHandlers = handlers;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public SmsItemHandlers getHandlers() {
        return mHandlers;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 only ever holds what setSmsModel registered, so this cast matches it.
                return onChangeSmsModel((SmsModel) object, fieldId);
        }
        return false;
    }

    /**
     * _all marks the whole model dirty. isPlaying touches only the playing-dependent views and
     * isSkip only the checkbox. Other fields are reported as unhandled.
     */
    private boolean onChangeSmsModel(SmsModel smsModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.isPlaying: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.isSkip: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the bits under the lock means changes that arrive during the pass
            // set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean smsModelPlaying = false;
        String smsModelFileName = null;
        SmsModel smsModel = mSmsModel;
        View.OnClickListener itemClickListener = null;
        boolean smsModelSkip = false;
        SmsItemHandlers handlers = mHandlers;
        OnRemoveClickedHandlersImpl handlersOnRemoveClickedAndroid;
        OnSkipClickedHandlersImpl handlersOnSkipClickedAndroid;


        // Within this block, handlers replaced alone (0x2) only re-choose the item click
        // listener; the remove and skip listeners are rebuilt below (0x12).
        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x17 is model, handlers, field 4 or a full pass. With a null model, playing
            // stays false and the play listener is chosen.
            if ((dirtyFlags & 0x17L) != 0) {
                // Example: if only isPlaying changed, dirtyFlags is 0x4. This block runs and
                // re-chooses the row listener, while the name read (0x11) and skip read (0x19) are
                // skipped. Below, only the row listener and the icon are set.
                if (smsModel != null) {
                    smsModelPlaying = smsModel.isPlaying();
                }
                if (smsModelPlaying) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
                // the whole item stops playback while playing and starts it otherwise
                if (smsModelPlaying) {
                    if (mOnStopSongClickHandlers == null) {
                        mOnStopSongClickHandlers = new OnStopSongClickHandlersImpl();
                    }
                    itemClickListener = mOnStopSongClickHandlers.setValue(handlers);
                } else {
                    if (mOnPlaySongClickHandlers == null) {
                        mOnPlaySongClickHandlers = new OnPlaySongClickHandlersImpl();
                    }
                    itemClickListener = mOnPlaySongClickHandlers.setValue(handlers);
                }
            }
            // With a null model the name stays null, so the text view is cleared.
            if ((dirtyFlags & 0x11L) != 0) {
                if (smsModel != null) {
                    smsModelFileName = smsModel.getFileName();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (smsModel != null) {
                    smsModelSkip = smsModel.isSkip();
                }
            }
        }


        // itemClickListener is null when handlers are null, because setValue returns null, and the
        // row is then left without a click listener.
        if ((dirtyFlags & 0x17L) != 0) {
            this.itemLayout.setOnClickListener(itemClickListener);
        }
        // Bit 0x2 is not in this mask, because replacing the handlers does not change the icon.
        if ((dirtyFlags & 0x15L) != 0) {
            BindingUtils.setPlaying(this.playingIcon, smsModelPlaying);
        }
        // Each listener object is created once and then reused, only re-pointed at the current
        // handlers.
        if ((dirtyFlags & 0x12L) != 0) {
            if (mOnRemoveClickedHandlers == null) {
                mOnRemoveClickedHandlers = new OnRemoveClickedHandlersImpl();
            }
            handlersOnRemoveClickedAndroid = mOnRemoveClickedHandlers.setValue(handlers);
            this.removeRingtone.setOnClickListener(handlersOnRemoveClickedAndroid);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.ringtoneName.setText(smsModelFileName);
            BindingUtils.setSelected(this.ringtoneName, smsModelFileName);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // A null model leaves skip false, so the box is unchecked.
            BindingUtils.isChecked(this.skipRingtone, smsModelSkip);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            if (mOnSkipClickedHandlers == null) {
                mOnSkipClickedHandlers = new OnSkipClickedHandlersImpl();
            }
            handlersOnSkipClickedAndroid = mOnSkipClickedHandlers.setValue(handlers);
            this.skipRingtone.setOnClickListener(handlersOnSkipClickedAndroid);
        }
    }

    public static SmsItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<SmsItemBinding>inflate(inflater, R.layout.sms_item, root, attachToRoot);
    }

    public static SmsItemBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.sms_item, null, false));
    }

    /**
     * The root must carry the tag of the sms_item layout. A view from any other layout is rejected
     * before any mapping.
     */
    public static SmsItemBinding bind(View view) {
        if (!"layout/sms_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SmsItemBinding(view);
    }

    public static class OnSkipClickedHandlersImpl implements android.view.View.OnClickListener {
        private SmsItemHandlers value;

        public OnSkipClickedHandlersImpl setValue(SmsItemHandlers value) {
            this.value = value;
            // Returning null for null handlers makes setOnClickListener remove the listener,
            // instead of installing one whose onClick would dereference null.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSkipClicked(arg0);
        }
    }

    public static class OnRemoveClickedHandlersImpl implements android.view.View.OnClickListener {
        private SmsItemHandlers value;

        public OnRemoveClickedHandlersImpl setValue(SmsItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRemoveClicked(arg0);
        }
    }

    public static class OnStopSongClickHandlersImpl implements android.view.View.OnClickListener {
        private SmsItemHandlers value;

        public OnStopSongClickHandlersImpl setValue(SmsItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onStopSongClick(arg0);
        }
    }

    public static class OnPlaySongClickHandlersImpl implements android.view.View.OnClickListener {
        private SmsItemHandlers value;

        public OnPlaySongClickHandlersImpl setValue(SmsItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPlaySongClick(arg0);
        }
    }

}
