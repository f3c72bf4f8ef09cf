/*
 * Data-binding glue for one alarm list row. It connects an AlarmModel and an AlarmItemHandlers to
 * a checkbox, a name label and a remove icon. Setters and model change callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later reads and clears those bits under the
 * same lock and updates only the views each bit affects. Bit 0x1 means the model was replaced, 0x2
 * that the handlers were replaced, 0x4 that the model reported an isSkip change, and 0x8 a full
 * invalidation.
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
import com.lorvetra.randtune.handlers.AlarmItemHandlers;
import com.lorvetra.randtune.models.AlarmModel;
import com.lorvetra.randtune.utils.BindingUtils;

public class AlarmItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final ImageView removeRingtone;

    public final TextView ringtoneName;

    public final CheckBox skipRingtone;
    private AlarmModel mAlarmModel;

    private AlarmItemHandlers mHandlers;
    private OnRemoveClickedHandlersImpl mOnRemoveClickedHandlers;
    private OnSkipClickedHandlersImpl mOnSkipClickedHandlers;
    private final LinearLayout mboundView0;

    /**
     * Starts as -1, with all bits set; the constructor's invalidateAll then replaces it with 0x8.
     */
    private long mDirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public AlarmItemBinding(View root) {
        // The third argument reserves one observable slot, used as slot 0 for the AlarmModel in
        // setAlarmModel and onFieldChange.
        super(null, root, 1);
        // mapBindings returns four views in binding order: root, checkbox, name label, remove
        // icon; each tag is cleared once its view is found.
        final Object[] bindings = mapBindings(null, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = ((LinearLayout) bindings[0]);
        this.mboundView0.setTag(null);
        this.removeRingtone = ((ImageView) bindings[3]);
        this.removeRingtone.setTag(null);
        this.ringtoneName = ((TextView) bindings[2]);
        this.ringtoneName.setTag(null);
        this.skipRingtone = ((CheckBox) bindings[1]);
        this.skipRingtone.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone is enough: every mask tested in
                // executeBindings includes 0x8.
                mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        // Returns false for ids this layout does not declare, so the caller knows the variable was
        // not taken.
        switch(variableId) {
            case BR.alarmModel :
                setAlarmModel((AlarmModel) variable);
                break;
            case BR.handlers :
                setHandlers((AlarmItemHandlers) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setAlarmModel(AlarmModel alarmModel) {
        // Registers a change listener on the new model in slot 0 so its notifications reach
        // onFieldChange.
        updateRegistration(0, alarmModel);
        this.mAlarmModel = alarmModel;
        synchronized(this) {
            // Marks the model as replaced, so both the name and the checkbox are refreshed.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public AlarmModel getAlarmModel() {
        return mAlarmModel;
    }

    public void setHandlers(AlarmItemHandlers handlers) {
        this.mHandlers = handlers;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }
    public AlarmItemHandlers getHandlers() {
        return mHandlers;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAlarmModel((AlarmModel) object, fieldId);
        }
        return false;
    }
    /**
     * BR._all is treated like a model replacement (0x1), and an isSkip change sets 0x4, which
     * refreshes only the checkbox; other field ids return false.
     */
    private boolean onChangeAlarmModel(AlarmModel alarmModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.isSkip: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the flags under the lock means changes arriving during this
            // pass set fresh bits and cause another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String alarmModelFileName = null;
        com.lorvetra.randtune.models.AlarmModel alarmModel = mAlarmModel;
        com.lorvetra.randtune.handlers.AlarmItemHandlers handlers = mHandlers;
        OnRemoveClickedHandlersImpl handlersOnRemoveClickedAndroidViewViewOnClickListener = null;
        boolean alarmModelSkip = false;
        OnSkipClickedHandlersImpl handlersOnSkipClickedAndroidViewViewOnClickListener = null;

        // Example: an isSkip change alone gives flags 0x4. Since 0x4 & 0x9 is 0, the file name
        // stays null, but that null is never used, because the name views are updated only under
        // 0x9.
        if ((dirtyFlags & 0xdL) != 0) {

                if ((dirtyFlags & 0x9L) != 0 && alarmModel != null) {
                    // read alarmModel.fileName
                    alarmModelFileName = alarmModel.getFileName();
                }
                if (alarmModel != null) {
                    // read alarmModel.skip
                    alarmModelSkip = alarmModel.isSkip();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

                // read handlers::onRemoveClicked
                if (mOnRemoveClickedHandlers == null) {
                    handlersOnRemoveClickedAndroidViewViewOnClickListener = new OnRemoveClickedHandlersImpl().setValue(handlers);
                    mOnRemoveClickedHandlers = handlersOnRemoveClickedAndroidViewViewOnClickListener;
                } else {
                    handlersOnRemoveClickedAndroidViewViewOnClickListener = mOnRemoveClickedHandlers.setValue(handlers);
                }

                // read handlers::onSkipClicked
                if (mOnSkipClickedHandlers == null) {
                    handlersOnSkipClickedAndroidViewViewOnClickListener = new OnSkipClickedHandlersImpl().setValue(handlers);
                    mOnSkipClickedHandlers = handlersOnSkipClickedAndroidViewViewOnClickListener;
                } else {
                    handlersOnSkipClickedAndroidViewViewOnClickListener = mOnSkipClickedHandlers.setValue(handlers);
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.removeRingtone.setOnClickListener(handlersOnRemoveClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.ringtoneName.setText(alarmModelFileName);
            BindingUtils.setSelected(this.ringtoneName, alarmModelFileName);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // With a null model, alarmModelSkip stays false and false is passed.
            BindingUtils.isChecked(this.skipRingtone, alarmModelSkip);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.skipRingtone.setOnClickListener(handlersOnSkipClickedAndroidViewViewOnClickListener);
        }
    }


    public static AlarmItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<AlarmItemBinding>inflate(inflater, com.lorvetra.randtune.R.layout.alarm_item, root, attachToRoot);
    }
    public static AlarmItemBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.alarm_item, null, false));
    }

    public static AlarmItemBinding bind(View view) {
        // Rejects any view not inflated from alarm_item with a RuntimeException naming the tag it
        // had.
        if (!"layout/alarm_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlarmItemBinding(view);
    }

/**
 * Forwards remove-icon clicks to onRemoveClicked on the handlers last given to setValue; the one
 * instance lives in mOnRemoveClickedHandlers and is reused across rebinds.
 */
public static class OnRemoveClickedHandlersImpl implements android.view.View.OnClickListener{
        private AlarmItemHandlers value;
        public OnRemoveClickedHandlersImpl setValue(AlarmItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRemoveClicked(arg0); 
        }
    }
/**
 * Same forwarding for the skip checkbox, calling onSkipClicked; reused through
 * mOnSkipClickedHandlers.
 */
public static class OnSkipClickedHandlersImpl implements android.view.View.OnClickListener{
        private AlarmItemHandlers value;
        public OnSkipClickedHandlersImpl setValue(AlarmItemHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSkipClicked(arg0); 
        }
    }
}
