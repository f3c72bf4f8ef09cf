/*
 * Backs the alarm list: it keeps the alarms in a sorted list, binds each one to an item layout and
 * handles what the user does to a row. A tap stores the alarm and its position in selectedAlarm
 * and selectedPosition. It then either shows an interstitial ad, whose close callback opens the
 * editor, or opens the editor at once through openAlarm; the two shared fields carry the choice
 * across that callback. The checkbox books or cancels one system alarm per stored day and saves
 * the enabled flag. A long press offers a delete popup that passes the position to
 * AlarmUpdatingInterface.
 */
package com.lorvetra.randtune.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.dao.AlarmItemDAO;
import com.lorvetra.randtune.databinding.AlarmItemLayoutBinding;
import com.lorvetra.randtune.fragments.AddAlarmFragment;
import com.lorvetra.randtune.interfaces.AlarmUpdatingInterface;
import com.lorvetra.randtune.models.AlarmDayModel;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.receivers.AlarmReceiver;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;
import com.lorvetra.randtune.utils.DimensUtil;
import com.lorvetra.randtune.utils.FragmentUtils;
import com.lorvetra.randtune.utils.time_utils.DaysUtil;
import com.lorvetra.randtune.utils.time_utils.MinutesUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmRecyclerAdapter extends RecyclerView.Adapter<AlarmRecyclerAdapter.ItemHolder> {

    ArrayList<AlarmItemModel> alarmItemModelArrayList;
    Context context;
    LayoutInflater layoutInflater;
    AlarmUpdatingInterface alarmUpdatingInterface;
    AlarmReceiver alarmReceiver = new AlarmReceiver();
    AlarmItemModel selectedAlarm;
    private int selectedPosition;
    /**
     * A single interstitial serves every tap and is loaded again after each close.
     */
    InterstitialAd mInterstitialAd;

    public AlarmRecyclerAdapter(Context context, AlarmUpdatingInterface alarmUpdatingInterface) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.alarmItemModelArrayList = new ArrayList<>();
        this.alarmUpdatingInterface = alarmUpdatingInterface;


        // The ad is created and its first load started here so that it may be ready by the first
        // tap.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.admob_alarm_opening_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading the next ad before the editor opens lets a later tap show one again.
                // Posting openAlarm to a Handler runs it on a later pass of this thread's message
                // loop instead of inside the ad callback.
                requestNewInterstitial();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        openAlarm();
                    }
                });
            }
        });

        requestNewInterstitial();
    }

    /**
     * Builds a request that marks five fixed devices as test devices and starts loading it into
     * the shared interstitial.
     */
    final void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("338F62065D367ACE7848AC6E67210C2F")
                .addTestDevice("8DB9183A1B6B122B19D15640CB5AEFA9")
                .addTestDevice("60BDA257FD5B098AE3F488ED6A2800D0")
                .addTestDevice("48541C4FC9305B0ADFA87B181C21B29B")
                .addTestDevice("F0DEF82A942EA823AD8013A95FDF3CD7")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context if the inflater field has been cleared.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        AlarmItemLayoutBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.alarm_item_layout, parent, false);

        return new ItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // Holders are reused for different rows, so the listeners are attached again on every
        // bind; each closure captures this row's item and position.
        final AlarmItemModel currentItem = getItem(position);

        holder.binding.setModifiedTime(MinutesUtil.modifiedTime(currentItem.getHour(), currentItem.getMinute()));
        holder.binding.setRepeatDays(Html.fromHtml(DaysUtil.boldDays(DaysUtil.initRepeatArray(currentItem))));
        holder.alarmRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAlarm = currentItem;
                selectedPosition = position;

                // When no ad is ready the editor opens at once, and a new load starts only if none
                // is already running, so a tap never waits for an ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    if (!mInterstitialAd.isLoading()) {
                        requestNewInterstitial();
                    }
                    openAlarm();
                }
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Enabling books one alarm per AlarmDayModel, keyed by the day's id, with the
                    // stored day raised by one (a stored 0 is passed as 1). Disabling cancels the
                    // same day ids, so the two paths match one to one.
                    AlarmItemDAO alarmItemDAO = HelperFactory.getHelper().getAlarmItemDAO();
                    List<AlarmDayModel> days = HelperFactory.getHelper().getAlarmDayDAO().getDayByAlarmModel(currentItem);
                    // The flag is set on the shared model before any booking and is saved last. If
                    // update throws, the model in memory already holds the new flag, the row is
                    // left as it was, and the stack trace is only printed.
                    currentItem.setEnabled(isChecked);
                    if (isChecked) {
                        Log.d("ALARMS ADAPTER", "enabled alarm " + currentItem);
                        for (AlarmDayModel day : days) {
                            Log.d("ALARMS ADAPTER", "day = " + day);
                            alarmReceiver.setAlarmWithParams(context,
                                    day.getDay() + 1,
                                    currentItem.getHour(),
                                    currentItem.getMinute(),
                                    day.getId(),
                                    currentItem.getRepeatPeriod(),
                                    currentItem.getMessage());
                        }
                    } else {
                        Log.d("ALARMS ADAPTER", "disabled alarm " + currentItem);
                        for (AlarmDayModel day : days) {
                            Log.d("ALARMS ADAPTER", "day = " + day);
                            alarmReceiver.cancelAlarm(context, day.getId());
                        }
                    }
                    alarmItemDAO.update(currentItem);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.binding.setAlarmItem(currentItem);

    }

    /**
     * Replaces the item in place without sorting, so a changed time keeps the row at pos until the
     * next add or remove sorts the list.
     */
    public void updateItem(int pos, AlarmItemModel alarmItemModel) {
        alarmItemModelArrayList.set(pos, alarmItemModel);
        notifyDataSetChanged();
    }

    /**
     * Reads selectedAlarm and selectedPosition as the most recent row tap left them, so it must
     * run only after a click has set them. The editor opens in R.id.container under the tag "ADD
     * ALARM".
     */
    final void openAlarm() {
        AddAlarmFragment addAlarmFragment = AddAlarmFragment.newInstance(selectedAlarm, alarmUpdatingInterface, selectedPosition);
        FragmentUtils.openFragment(addAlarmFragment, R.id.container, "ADD ALARM", context, true);
    }

    public AlarmItemModel getItem(int position) {
        return alarmItemModelArrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return alarmItemModelArrayList.size();
    }

    /**
     * Appends the items and then sorts the whole list by AlarmItemModel's natural order, so rows
     * appear in sorted order, not in the order they were added.
     */
    public void addItems(List<AlarmItemModel> items) {
        for (AlarmItemModel item : items) {
            Log.d("ALARMS ADAPTER", "item === " + item);
        }
        alarmItemModelArrayList.addAll(items);
        Collections.sort(alarmItemModelArrayList);
        notifyDataSetChanged();
    }

    public void addItem(AlarmItemModel item) {
        alarmItemModelArrayList.add(item);
        Collections.sort(alarmItemModelArrayList);
        notifyDataSetChanged();
    }

    /**
     * pos is an index into the sorted list; the rest keep their order, and the whole list is
     * refreshed instead of one removal being notified.
     */
    public void removeItem(int pos) {
        alarmItemModelArrayList.remove(pos);
        Collections.sort(alarmItemModelArrayList);
        notifyDataSetChanged();
    }

    /**
     * Holds one row's data binding together with the checkbox and ripple root found inside it, and
     * shows the delete popup when the row is long-pressed.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        AlarmItemLayoutBinding binding;
        CheckBox checkBox;
        MaterialRippleLayout alarmRoot;

        public ItemHolder(AlarmItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnLongClickListener(this);

            checkBox = (CheckBox) this.binding.getRoot().findViewById(R.id.is_enabled);
            alarmRoot = (MaterialRippleLayout) this.binding.getRoot().findViewById(R.id.alarm_item_root);
        }

        @Override
        public boolean onLongClick(View v) {
            // The popup view is measured with unspecified specs before it is shown so that it has
            // a size. The empty ColorDrawable background, together with outside touches being
            // enabled, lets a touch outside close it.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.delete_view_layout, null);
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);

            TextView btnDismiss = (TextView) popupView.findViewById(R.id.btn_delete);
            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    // getAdapterPosition is read when delete is pressed, so it gives the row's
                    // current place even if the list changed after binding.
                    alarmUpdatingInterface.removeItem(getAdapterPosition());
                }
            });

            // Places the popup half the screen width to the right of the row's left edge and 10 px
            // above its bottom; a screen width of 1080 gives an offset of 540.
            int[] dropDownOffset = {DimensUtil.getScreenWidth(context) / 2, -10};
            popupWindow.showAsDropDown(v, dropDownOffset[0], dropDownOffset[1]);

            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
