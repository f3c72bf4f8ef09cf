/*
 * Shows alarm entries in a RecyclerView by inflating alarm_item through data binding and giving
 * each row its AlarmModel plus a new AlarmItemHandlers that calls back into this adapter. addItem
 * refreshes the view at once. removeItem and clearAll post the refresh to the main looper through
 * the Handler built in the constructor. clearAll also empties the alarm table through
 * HelperFactory's helper. clearList only drops the list and sends no notify.
 */
package com.lorvetra.randtune.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorvetra.randtune.R;
import com.lorvetra.randtune.databinding.AlarmItemBinding;
import com.lorvetra.randtune.handlers.AlarmItemHandlers;
import com.lorvetra.randtune.interfaces.AlarmUpdatingInterface;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.models.AlarmModel;
import com.lorvetra.randtune.utils.AllertUtil;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.util.ArrayList;

/**
 * Backs the alarm ringtone list. Item handlers call back through AlarmUpdatingInterface to remove items or
 * clear the list.
 */
public class AlarmRingtonesAdapter extends RecyclerView.Adapter<AlarmRingtonesAdapter.ViewHolder> implements AlarmUpdatingInterface{
    Context context;
    ArrayList<AlarmModel> alarmModels;
    LayoutInflater layoutInflater;
    private Handler handler;

    public AlarmRingtonesAdapter(Context context) {
        this.context = context;
        alarmModels = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
        // Posting through this main-looper Handler runs notifyDataSetChanged on the UI thread,
        // whichever thread calls removeItem or clearAll.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The constructor always sets the inflater, so this fallback to the parent's context runs
        // only if the field is later set to null.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        AlarmItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.alarm_item, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(AlarmRingtonesAdapter.ViewHolder holder, int position) {
        holder.binding.setAlarmModel(getItem(position));
        // A new handler object is made on every bind, tying the row's actions to the model at this
        // position and to this adapter.
        holder.binding.setHandlers(new AlarmItemHandlers(getItem(position), this));
    }

    private AlarmModel getItem(int position) {
        return alarmModels.get(position);
    }

    @Override
    public int getItemCount() {
        return alarmModels.size();
    }

    public void addItem(AlarmModel alarmModel) {
        alarmModels.add(alarmModel);
        notifyDataSetChanged();
    }

    /**
     * No notify is sent, so the view keeps its old rows until the next addItem or other refresh.
     */
    public void clearList() {
        alarmModels.clear();
    }

    @Override
    public void removeItem(AlarmModel alarmModel) {
        // Removes the first element equal to the argument; if none matches, the list stays the
        // same but a refresh is still posted.
        alarmModels.remove(alarmModel);
        handler.post(() -> notifyDataSetChanged());
    }

    @Override
    public void clearAll() {
        // The table is cleared first; if that call throws, the list is left as it was and no
        // refresh is posted.
        HelperFactory.getHelper().clearAlarmTable();
        alarmModels.clear();
        handler.post(() -> notifyDataSetChanged());
    }

    @Override
    public void showOneTime() {
        // The cast means the adapter must be built with a FragmentActivity context, or this call
        // throws ClassCastException.
        AllertUtil.oneTimeAllert((FragmentActivity) context);
    }

    // The alarm list's part of AlarmUpdatingInterface; nothing calls it here.
    @Override
    public void removeItem(int pos) {
    }

    @Override
    public void addItem(AlarmItemModel alarmItemModel) {
    }

    @Override
    public void updateItem(int pos, AlarmItemModel alarmItemModel) {
    }



    /**
     * Holds the inflated binding so onBindViewHolder can set variables on it directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AlarmItemBinding binding;

        public ViewHolder(AlarmItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
