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
import com.lorvetra.randtune.handlers.RingtoneItemHandlers;
import com.lorvetra.randtune.models.PhoneCallModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.utils.BindingUtils;

/**
 * Binds one PhoneCallModel and its RingtoneItemHandlers to the five views of the ringtone_item
 * layout. Dirty bits: 0x1 model replaced or changed as a whole, 0x2 handlers replaced, 0x4 model
 * field 4 changed, 0x8 model field 5 changed, 0x10 full pass.
 * The current form binds a RingtoneModel instead (setRingtoneModel): name, length and a tap on
 * item_play_ringtone that previews or stops the track. Its bits: 0x80 model replaced or changed as
 * a whole, 0x100 model field 15 (the playing flag) changed.
 */
public class RingtoneItemBinding extends ViewDataBinding {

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

    private PhoneCallModel mCallModel;

    private RingtoneItemHandlers mHandlers;

    /**
     * Starts with every bit set. The constructor then narrows it to 0x10 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    private OnPlaySongClickHandlersImpl mOnPlaySongClickHandlers;

    private OnStopSongClickHandlersImpl mOnStopSongClickHandlers;

    private OnRemoveClickedHandlersImpl mOnRemoveClickedHandlers;

    private OnSkipClickedHandlersImpl mOnSkipClickedHandlers;

    private RingtoneModel mRingtoneModel;

    private final View itemPlayRingtone;

    private final TextView ringtoneLength;

    private OnPlayRingtoneClickHandlersImpl mOnPlayRingtoneClickHandlers;

    private OnStopRingtoneClickHandlersImpl mOnStopRingtoneClickHandlers;

    public RingtoneItemBinding(View root) {
        // One observable slot. Slot 0 tracks the call model (setCallModel) or the ringtone model
        // (setRingtoneModel).
        super(null, root, 1);

        // Views are found by index 0 to 4 inside the root. The casts below assume LinearLayout,
        // CheckBox, TextView, ImageView, ImageView at those indexes.
        Object[] bindings = mapBindings(null, root, 5, sIncludes, sViewsWithIds);
        itemLayout = (LinearLayout) bindings[0];
        itemLayout.setTag(null);
        playingIcon = (ImageView) bindings[3];
        playingIcon.setTag(null);
        removeRingtone = (ImageView) bindings[4];
        removeRingtone.setTag(null);
        ringtoneName = (TextView) bindings[2];
        ringtoneName.setTag(null);
        skipRingtone = (CheckBox) bindings[1];
        skipRingtone.setTag(null);
        // Views of the current form, taken by id.
        itemPlayRingtone = root.findViewById(R.id.item_play_ringtone);
        ringtoneLength = root.findViewById(R.id.ringtone_length);
        setRootTag(root);

        // Schedules a first full pass so the views are filled even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask in executeBindings, so all views are rewritten, with null
            // or false values when no model is set.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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

            // Other ids return false, telling the caller this layout does not use that variable.
            case BR.callModel:
                setCallModel((PhoneCallModel) variable);
                break;


            case BR.handlers:
                setHandlers((RingtoneItemHandlers) variable);
                break;


            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setCallModel(PhoneCallModel callModel) {
        // Moves the observer from the previous model to this one, so field changes on a dropped
        // model stop dirtying this binding.
        updateRegistration(0, callModel);
        this.mCallModel = callModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public PhoneCallModel getCallModel() {
        return mCallModel;
    }

    public void setHandlers(RingtoneItemHandlers handlers) {
        this.mHandlers = handlers;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public RingtoneItemHandlers getHandlers() {
        return mHandlers;
    }

    public void setRingtoneModel(RingtoneModel ringtoneModel) {
        // Slot 0 is shared with the call model; a row binds one form only.
        updateRegistration(0, ringtoneModel);
        this.mRingtoneModel = ringtoneModel;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        super.requestRebind();
    }

    public RingtoneModel getRingtoneModel() {
        return mRingtoneModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true requests a rebind. Only slot 0 is registered, so any other slot is
        // ignored.
        switch (localFieldId) {
            case 0:
                if (object instanceof RingtoneModel) {
                    return onChangeRingtoneModel(fieldId);
                }
                return onChangeCallModel((PhoneCallModel) object, fieldId);
        }
        return false;
    }

    /**
     * _all counts as a change of the whole model, field 15 is the playing flag.
     */
    private boolean onChangeRingtoneModel(int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 15: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * _all counts as a change of the whole model. isPlaying and isSkip dirty only the views that
     * depend on them. Any other field returns false and causes no rebind.
     */
    private boolean onChangeCallModel(PhoneCallModel callModel, int fieldId) {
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
        // Copy and clear under the lock. A change that arrives while the views are written then
        // sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (mRingtoneModel != null) {
            executeRingtoneBindings(dirtyFlags, mRingtoneModel);
            return;
        }
        String callModelFileName = null;
        PhoneCallModel callModel = mCallModel;
        boolean callModelSkip = false;
        OnSkipClickedHandlersImpl handlersOnSkipClickedAndroid;
        RingtoneItemHandlers handlers = mHandlers;
        View.OnClickListener itemClickListener = null;
        boolean callModelPlaying = false;
        OnRemoveClickedHandlersImpl handlersOnRemoveClickedAndroid;


        // 0x1f covers the model, handlers, field 4, field 5 or a full pass. Within this block,
        // handlers replaced alone (0x2) only re-choose the item click listener; the remove and
        // skip listeners are rebuilt below (0x12).
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 covers the model, field 5 or a full pass. A null model leaves skip false.
            if ((dirtyFlags & 0x19L) != 0) {
                if (callModel != null) {
                    callModelSkip = callModel.isSkip();
                }
            }
            // 0x17 covers the model, handlers, field 4 or a full pass. The item click target
            // depends on playing, so it is chosen here too.
            if ((dirtyFlags & 0x17L) != 0) {
                if (callModel != null) {
                    callModelPlaying = callModel.isPlaying();
                }
                if (callModelPlaying) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
                // the whole item stops playback while playing and starts it otherwise
                if (callModelPlaying) {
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
            // 0x11: only a model swap or a full pass re-reads the name, because no observed field
            // maps to it. A null model yields null text.
            if ((dirtyFlags & 0x11L) != 0) {
                if (callModel != null) {
                    callModelFileName = callModel.getFileName();
                }
            }
        }


        if ((dirtyFlags & 0x17L) != 0) {
            this.itemLayout.setOnClickListener(itemClickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            BindingUtils.setPlaying(this.playingIcon, callModelPlaying);
        }
        // 0x12 covers handlers or a full pass. For null handlers, setValue returns null, which
        // removes the listener from the view.
        if ((dirtyFlags & 0x12L) != 0) {
            if (mOnRemoveClickedHandlers == null) {
                mOnRemoveClickedHandlers = new OnRemoveClickedHandlersImpl();
            }
            handlersOnRemoveClickedAndroid = mOnRemoveClickedHandlers.setValue(handlers);
            this.removeRingtone.setOnClickListener(handlersOnRemoveClickedAndroid);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.ringtoneName.setText(callModelFileName);
            BindingUtils.setSelected(this.ringtoneName, callModelFileName);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            BindingUtils.isChecked(this.skipRingtone, callModelSkip);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            if (mOnSkipClickedHandlers == null) {
                mOnSkipClickedHandlers = new OnSkipClickedHandlersImpl();
            }
            handlersOnSkipClickedAndroid = mOnSkipClickedHandlers.setValue(handlers);
            this.skipRingtone.setOnClickListener(handlersOnSkipClickedAndroid);
        }
    }

    /**
     * The current form. The playing flag is true while the row is idle (see RingtonesFragment), so
     * a tap then previews the track, and stops it otherwise; the icon shows what a tap does. The
     * skip and remove views belong to the older form and are hidden.
     */
    private void executeRingtoneBindings(long dirtyFlags, RingtoneModel ringtoneModel) {
        RingtoneItemHandlers handlers = mHandlers;
        // 0x192: model, field 15, handlers or a full pass.
        if ((dirtyFlags & 0x192L) != 0) {
            boolean idle = ringtoneModel.getPlayingNow();
            View.OnClickListener itemClickListener;
            if (idle) {
                if (mOnPlayRingtoneClickHandlers == null) {
                    mOnPlayRingtoneClickHandlers = new OnPlayRingtoneClickHandlersImpl();
                }
                itemClickListener = mOnPlayRingtoneClickHandlers.setValue(handlers);
            } else {
                if (mOnStopRingtoneClickHandlers == null) {
                    mOnStopRingtoneClickHandlers = new OnStopRingtoneClickHandlersImpl();
                }
                itemClickListener = mOnStopRingtoneClickHandlers.setValue(handlers);
            }
            this.itemPlayRingtone.setOnClickListener(itemClickListener);
            this.playingIcon.setImageResource(idle ? R.drawable.ic_play_circle_outline_cyan_a700_24dp
                    : R.drawable.ic_stop_circle_outline_grey600_24dp);
        }
        // 0x90: model or a full pass.
        if ((dirtyFlags & 0x90L) != 0) {
            this.ringtoneName.setText(ringtoneModel.getFileName());
            BindingUtils.setSelected(this.ringtoneName, ringtoneModel.getFileName());
            this.ringtoneLength.setText(ringtoneModel.getFileLength());
            this.playingIcon.setVisibility(View.VISIBLE);
            this.skipRingtone.setVisibility(View.GONE);
            this.removeRingtone.setVisibility(View.GONE);
        }
    }

    public static RingtoneItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<RingtoneItemBinding>inflate(inflater, R.layout.ringtone_item, root, attachToRoot);
    }

    public static RingtoneItemBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.ringtone_item, null, false));
    }

    public static RingtoneItemBinding bind(View view) {
        // Fails fast on a view not inflated from ringtone_item, so the index-based casts in the
        // constructor never run on another layout.
        if (!"layout/ringtone_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RingtoneItemBinding(view);
    }

    /**
     * One instance is reused across rebinds. setValue swaps the target and returns null rather
     * than itself when there is none, so a view is never given a listener with a null target.
     */
    public static class OnSkipClickedHandlersImpl implements android.view.View.OnClickListener {
        private RingtoneItemHandlers value;

        public OnSkipClickedHandlersImpl setValue(RingtoneItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSkipClicked(arg0);
        }
    }

    public static class OnRemoveClickedHandlersImpl implements android.view.View.OnClickListener {
        private RingtoneItemHandlers value;

        public OnRemoveClickedHandlersImpl setValue(RingtoneItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRemoveClicked(arg0);
        }
    }

    public static class OnStopSongClickHandlersImpl implements android.view.View.OnClickListener {
        private RingtoneItemHandlers value;

        public OnStopSongClickHandlersImpl setValue(RingtoneItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onStopSongClick(arg0);
        }
    }

    public static class OnPlaySongClickHandlersImpl implements android.view.View.OnClickListener {
        private RingtoneItemHandlers value;

        public OnPlaySongClickHandlersImpl setValue(RingtoneItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPlaySongClick(arg0);
        }
    }

    public static class OnPlayRingtoneClickHandlersImpl implements android.view.View.OnClickListener {
        private RingtoneItemHandlers value;

        public OnPlayRingtoneClickHandlersImpl setValue(RingtoneItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPlayRingtoneClick(arg0);
        }
    }

    public static class OnStopRingtoneClickHandlersImpl implements android.view.View.OnClickListener {
        private RingtoneItemHandlers value;

        public OnStopRingtoneClickHandlersImpl setValue(RingtoneItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onStopRingtoneClick(arg0);
        }
    }
}
