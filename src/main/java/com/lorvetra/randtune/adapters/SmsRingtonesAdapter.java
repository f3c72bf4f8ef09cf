/*
 * Shows SmsModel entries in a RecyclerView by inflating sms_item with data binding. Each bound row
 * gets its model and a new SmsItemHandlers, which holds this adapter and the shared
 * RingtonesInterface. addItem notifies at once. removeItem and clearAll post their refresh to the
 * main looper, and clearAll also empties the SMS table. clearList clears only memory and sends no
 * notify.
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
import com.lorvetra.randtune.databinding.SmsItemBinding;
import com.lorvetra.randtune.handlers.SmsItemHandlers;
import com.lorvetra.randtune.interfaces.RingtonesInterface;
import com.lorvetra.randtune.interfaces.SmsUpdatingInterface;
import com.lorvetra.randtune.models.SmsModel;
import com.lorvetra.randtune.utils.AllertUtil;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.util.ArrayList;

public class SmsRingtonesAdapter extends RecyclerView.Adapter<SmsRingtonesAdapter.ViewHolder> implements SmsUpdatingInterface{
    Context context;
    ArrayList<SmsModel> smsModels;
    LayoutInflater layoutInflater;
    private Handler handler;
    /**
     * Passed on to every row's SmsItemHandlers and not called here.
     */
    RingtonesInterface ringtonesInterface;

    public SmsRingtonesAdapter(Context context, RingtonesInterface ringtonesInterface) {
        this.context = context;
        smsModels = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(context);
        // Main-looper Handler so posted notifyDataSetChanged calls always run on the UI thread.
        this.handler = new Handler(context.getMainLooper());
        this.ringtonesInterface = ringtonesInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        SmsItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.sms_item, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(SmsRingtonesAdapter.ViewHolder holder, int position) {
        holder.binding.setSmsModel(getItem(position));
        // New handlers on each bind keep the row's actions tied to the model now at this position.
        holder.binding.setHandlers(new SmsItemHandlers(getItem(position), this, ringtonesInterface));

    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    public SmsModel getItem(int position) {
        return smsModels.get(position);
    }

    @Override
    public int getItemCount() {
        return smsModels.size();
    }

    public void addItem(SmsModel smsModel) {
        smsModels.add(smsModel);
        notifyDataSetChanged();
    }

    public void clearList() {
        // The view is not told, so the caller must trigger a refresh itself.
        smsModels.clear();
    }

    @Override
    public void removeItem(SmsModel smsModel) {
        // Equality-based removal; a refresh is posted whether or not a match was found.
        smsModels.remove(smsModel);
        handler.post(() -> notifyDataSetChanged());
    }

    @Override
    public void clearAll() {
        // Clears the stored table before the in-memory list, so a failure here leaves the list and
        // view as they were.
        HelperFactory.getHelper().clearSmsTable();
        smsModels.clear();
        handler.post(() -> notifyDataSetChanged());
    }

    @Override
    public void showOneTime() {
        // Requires a FragmentActivity context, or this throws ClassCastException.
        AllertUtil.oneTimeAllert((FragmentActivity) context);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        SmsItemBinding binding;

        public ViewHolder(SmsItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
