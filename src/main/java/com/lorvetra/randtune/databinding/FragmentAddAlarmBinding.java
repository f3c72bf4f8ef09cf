/*
 * Binds an add-alarm form to an alarm model, a modified-time string and a handlers object. Each
 * setter stores its value, sets its bit in mDirtyFlags and requests a rebind. executeBindings
 * later takes and clears the flags under the lock, then writes only the views whose bits are set.
 * The model is observed at local id 0, so a whole-object change on it sets bit 1 again. The
 * included edit-text binding gets the hint and message from here, and it is invalidated, checked
 * for pending work and flushed along with this binding.
 */
package com.lorvetra.randtune.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lorvetra.randtune.BR;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.handlers.AddAlarmHandlers;
import com.lorvetra.randtune.models.AlarmItemModel;

public class FragmentAddAlarmBinding extends ViewDataBinding {
    /**
     * Twelve view slots; the static block records that the view at index 4 holds an included
     * randtune_edit_text layout, which is bound into slot 9.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(12);
    /**
     * Maps layout IDs of views that have no binding expression to their slots, 10 and 11, so
     * mapBindings can find them by ID instead of by tag.
     */
    private static final SparseIntArray sViewsWithIds;
    public final RandtuneEditTextBinding alarmText;
    public final TextView alarmTime;
    public final TextView autoMute;
    /**
     * The four listener fields are created lazily in executeBindings and then reused, so a handler
     * change reuses the same objects.
     */
    private OnClickListenerImpl mAutoMuteClickListener;
    // Bits: 1 alarmItem, 2 alarmText, 4 modifiedTime, 8 handlers, 16 full rebind.
    private long mDirtyFlags = -1L;
    private AlarmItemModel mAlarmItem;
    private AddAlarmHandlers mHandlers;
    private OnClickListenerImpl1 mRepeatClickListener;
    private String mModifiedTime;
    private OnClickListenerImpl2 mSetTimeClickListener;
    private OnClickListenerImpl3 mRepeatPeriodClickListener;
    private final ScrollView mRootScroll;
    private final MaterialRippleLayout mSetTimeLayout;
    private final MaterialRippleLayout mRepeatLayout;
    private final LinearLayout mContentLayout;
    private final MaterialRippleLayout mRepeatPeriodLayout;
    private final MaterialRippleLayout mAutoMuteLayout;
    public final TextView repeatDays;
    public final TextView repeatPeriod;
    public final TextView textView10;

    public FragmentAddAlarmBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the count of local observable ids, 0 for the alarm item and 1 for alarmText,
        // which onFieldChange dispatches on.
        super(bindingComponent, root, 2);
        // There are 12 views (indices 0 to 11). The indices used below must match sIncludes and sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        // mapBindings built this child binding for the included layout, so it has its own dirty
        // flags and pending state.
        this.alarmText = (RandtuneEditTextBinding) bindings[9];
        this.alarmTime = (TextView) bindings[2];
        // Clears the binding tag that mapBindings used to locate this view; textView10 and
        // repeatDays were found by ID instead, so they are not touched.
        this.alarmTime.setTag(null);
        this.autoMute = (TextView) bindings[8];
        this.autoMute.setTag(null);
        this.mRootScroll = (ScrollView) bindings[0];
        this.mRootScroll.setTag(null);
        this.mSetTimeLayout = (MaterialRippleLayout) bindings[1];
        this.mSetTimeLayout.setTag(null);
        this.mRepeatLayout = (MaterialRippleLayout) bindings[3];
        this.mRepeatLayout.setTag(null);
        this.mContentLayout = (LinearLayout) bindings[4];
        this.mContentLayout.setTag(null);
        this.mRepeatPeriodLayout = (MaterialRippleLayout) bindings[5];
        this.mRepeatPeriodLayout.setTag(null);
        this.mAutoMuteLayout = (MaterialRippleLayout) bindings[7];
        this.mAutoMuteLayout.setTag(null);
        this.repeatDays = (TextView) bindings[11];
        this.repeatPeriod = (TextView) bindings[6];
        this.repeatPeriod.setTag(null);
        this.textView10 = (TextView) bindings[10];
        // Stores this binding on the root view so the binding can later be looked up from the
        // view.
        this.setRootTag(root);
        // Sets the full-rebind bit so that the first executeBindings fills every view and
        // listener.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing is enough, because every mask tested in executeBindings
            // (17, 24, 16, 20) contains bit 16.
            this.mDirtyFlags = 16L;
        }

        // The included binding keeps its own flags, so it must be invalidated separately to redraw
        // its hint and message too.
        this.alarmText.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // The included binding is flushed from this binding's executeBindings, so its pending work
        // counts as this binding's pending work.
        if (this.alarmText.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The variables are set only through the setters.
        return false;
    }

    public void setModifiedTime(String ModifiedTime) {
        this.mModifiedTime = ModifiedTime;
        synchronized(this) {
            // Bit 4 only refreshes alarmTime, through mask 20 = 4 | 16.
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    public void setAlarmItem(AlarmItemModel AlarmItem) {
        // Moves the change observer from the old model to the new one, or drops it for null, so
        // later whole-object changes reach onChangeAlarmItem.
        this.updateRegistration(0, AlarmItem);
        this.mAlarmItem = AlarmItem;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setHandlers(AddAlarmHandlers Handlers) {
        this.mHandlers = Handlers;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration; returning true makes the base class
        // request a rebind.
        switch(localFieldId) {
            case 0:
                return this.onChangeAlarmItem((AlarmItemModel)object, fieldId);
            case 1:
                return this.onChangeAlarmText((RandtuneEditTextBinding)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeAlarmItem(AlarmItemModel AlarmItem, int fieldId) {
        switch(fieldId) {
            // _all is the whole-object change. Changes to single properties return false and do not
            // dirty the binding.
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                    return true;
                }
            default:
                return false;
        }
    }

    private boolean onChangeAlarmText(RandtuneEditTextBinding AlarmText, int fieldId) {
        switch(fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        String alarmItemMessage = null;
        long dirtyFlags;
        // The flags are copied and zeroed in one locked step, so a setter running meanwhile sets
        // bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String ModifiedTime = this.mModifiedTime;
        AlarmItemModel AlarmItem = this.mAlarmItem;
        View.OnClickListener autoMuteAndroidViewViewOnClickListener = null;
        String autoMuteText = null;
        View.OnClickListener repeatPeriodAndroidViewViewOnClickListener = null;
        int alarmItemRepeatPeriod = 0;
        String repeatPeriodText = null;
        View.OnClickListener setTimeAndroidViewViewOnClickListener = null;
        View.OnClickListener repeatAndroidViewViewOnClickListener = null;
        AddAlarmHandlers Handlers = this.mHandlers;
        int alarmItemAutoMute = 0;

        OnClickListenerImpl alarmAutoMuteAndroidViewViewOnClickListenerImpl = null;

        OnClickListenerImpl1 alarmRepeatAndroidViewViewOnClickListenerImpl1 = null;

        OnClickListenerImpl2 alarmSetTimeAndroidViewViewOnClickListenerImpl2 = null;

        OnClickListenerImpl3 alarmRepeatPeriodAndroidViewViewOnClickListenerImpl3 = null;
        // Mask 17 = 1 (alarm item) | 16 (full rebind). With a null item the message stays null and
        // both counts stay 0, so the two number views show "0".
        if ((17L & dirtyFlags) != 0L) {
            if (AlarmItem != null) {
                alarmItemMessage = AlarmItem.getMessage();
                alarmItemRepeatPeriod = AlarmItem.getRepeatPeriod();
                alarmItemAutoMute = AlarmItem.getAutoMute();
            }

            repeatPeriodText = String.valueOf(alarmItemRepeatPeriod);
            autoMuteText = String.valueOf(alarmItemAutoMute);
        }

        // Mask 24 = 8 (handlers) | 16. For example, after only setHandlers the flags are 8: 17 & 8
        // and 20 & 8 are 0, so only this branch and the listener block below run.
        if ((24L & dirtyFlags) != 0L) {
            // With null handlers all four listener locals stay null, and the block at the end sets
            // null listeners, which clears the clicks.
            if (Handlers != null) {
                alarmAutoMuteAndroidViewViewOnClickListenerImpl = this.mAutoMuteClickListener;
                if (alarmAutoMuteAndroidViewViewOnClickListenerImpl == null) {
                    alarmAutoMuteAndroidViewViewOnClickListenerImpl = new OnClickListenerImpl();
                    this.mAutoMuteClickListener = alarmAutoMuteAndroidViewViewOnClickListenerImpl;
                }

                // setValue returns the listener itself for a non-null handler, and null otherwise.
                autoMuteAndroidViewViewOnClickListener = alarmAutoMuteAndroidViewViewOnClickListenerImpl.setValue(Handlers);
                alarmRepeatAndroidViewViewOnClickListenerImpl1 = this.mRepeatClickListener;
                if (alarmRepeatAndroidViewViewOnClickListenerImpl1 == null) {
                    alarmRepeatAndroidViewViewOnClickListenerImpl1 = new OnClickListenerImpl1();
                    this.mRepeatClickListener = alarmRepeatAndroidViewViewOnClickListenerImpl1;
                }

                repeatAndroidViewViewOnClickListener = alarmRepeatAndroidViewViewOnClickListenerImpl1.setValue(Handlers);
                alarmSetTimeAndroidViewViewOnClickListenerImpl2 = this.mSetTimeClickListener;
                if (alarmSetTimeAndroidViewViewOnClickListenerImpl2 == null) {
                    alarmSetTimeAndroidViewViewOnClickListenerImpl2 = new OnClickListenerImpl2();
                    this.mSetTimeClickListener = alarmSetTimeAndroidViewViewOnClickListenerImpl2;
                }

                setTimeAndroidViewViewOnClickListener = alarmSetTimeAndroidViewViewOnClickListenerImpl2.setValue(Handlers);
                alarmRepeatPeriodAndroidViewViewOnClickListenerImpl3 = this.mRepeatPeriodClickListener;
                if (alarmRepeatPeriodAndroidViewViewOnClickListenerImpl3 == null) {
                    alarmRepeatPeriodAndroidViewViewOnClickListenerImpl3 = new OnClickListenerImpl3();
                    this.mRepeatPeriodClickListener = alarmRepeatPeriodAndroidViewViewOnClickListenerImpl3;
                }

                repeatPeriodAndroidViewViewOnClickListener = alarmRepeatPeriodAndroidViewViewOnClickListenerImpl3.setValue(Handlers);
            }
        }

        if ((dirtyFlags & 16L) != 0L) {
            // The hint is a fixed resource string, so it is written only on a full rebind.
            this.alarmText.setHint(this.getRoot().getResources().getString(R.string.alarm_message_hint));
        }

        if ((17L & dirtyFlags) != 0L) {
            // This only hands the message to the child binding; its views update when it is
            // flushed at the end of this method.
            this.alarmText.setMessage(alarmItemMessage);
            TextViewBindingAdapter.setText(this.autoMute, autoMuteText);
            TextViewBindingAdapter.setText(this.repeatPeriod, repeatPeriodText);
        }

        // Mask 20 = 4 (modified time) | 16; the time string is written as given, including null.
        if ((dirtyFlags & 20L) != 0L) {
            TextViewBindingAdapter.setText(this.alarmTime, ModifiedTime);
        }

        if ((24L & dirtyFlags) != 0L) {
            this.mSetTimeLayout.setOnClickListener(setTimeAndroidViewViewOnClickListener);
            this.mRepeatLayout.setOnClickListener(repeatAndroidViewViewOnClickListener);
            this.mRepeatPeriodLayout.setOnClickListener(repeatPeriodAndroidViewViewOnClickListener);
            this.mAutoMuteLayout.setOnClickListener(autoMuteAndroidViewViewOnClickListener);
        }

        // Runs last so the child applies the hint and message set above in this same pass.
        this.alarmText.executePendingBindings();
    }

    public static FragmentAddAlarmBinding bind(View view, DataBindingComponent bindingComponent) {
        // Inflation puts this tag on the root; a view from any other layout makes this throw.
        if (!"layout/fragment_add_alarm_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentAddAlarmBinding(bindingComponent, view);
        }
    }

    static {
        // The view at index 4 holds one include, named randtune_edit_text, whose binding goes into
        // slot 9.
        sIncludes.setIncludes(4, new String[]{"randtune_edit_text"}, new int[]{9}, new int[]{R.layout.randtune_edit_text});
        sViewsWithIds = new SparseIntArray();
        // These indices must match the slots read for textView10 and repeatDays in the
        // constructor.
        sViewsWithIds.put(R.id.textView10, 10);
        sViewsWithIds.put(R.id.repeat_days, 11);
    }

    /**
     * Each listener class holds one handler and forwards the clicked view to one handler method.
     * onClick assumes setValue was given a non-null handler, which holds because executeBindings
     * only installs a listener that setValue returned.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private AddAlarmHandlers value;

        public OnClickListenerImpl3 setValue(AddAlarmHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onRepeatPeriodClick(arg0);
        }
    }

    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private AddAlarmHandlers value;

        public OnClickListenerImpl2 setValue(AddAlarmHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onSetTimeClick(arg0);
        }
    }

    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private AddAlarmHandlers value;

        public OnClickListenerImpl1 setValue(AddAlarmHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onSetRepeatClick(arg0);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private AddAlarmHandlers value;

        public OnClickListenerImpl setValue(AddAlarmHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onAutoMuteClick(arg0);
        }
    }
}
