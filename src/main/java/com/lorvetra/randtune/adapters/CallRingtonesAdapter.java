/*
 * Shows PhoneCallModel entries in a RecyclerView through the ringtone_item binding. Each row gets
 * its model and a new RingtoneItemHandlers, which holds both this adapter and the
 * RingtonesInterface passed to the constructor. addItem notifies right away. removeItem and
 * clearAll post their refresh to the main looper. clearAll also empties the phone call table.
 * clearList drops the list without any notify.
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
import com.lorvetra.randtune.databinding.RingtoneItemBinding;
import com.lorvetra.randtune.handlers.RingtoneItemHandlers;
import com.lorvetra.randtune.interfaces.CallUpdatingInterface;
import com.lorvetra.randtune.interfaces.RingtonesInterface;
import com.lorvetra.randtune.models.PhoneCallModel;
import com.lorvetra.randtune.utils.AllertUtil;
import com.lorvetra.randtune.utils.DBUtils.HelperFactory;

import java.util.ArrayList;

public class CallRingtonesAdapter extends RecyclerView.Adapter<CallRingtonesAdapter.ViewHolder> implements CallUpdatingInterface {
    Context context;
    ArrayList<PhoneCallModel> phoneCallModels;
    LayoutInflater layoutInflater;
    private Handler handler;
    /**
     * Not used by the adapter itself; it is handed unchanged to every row's handlers in
     * onBindViewHolder.
     */
    RingtonesInterface ringtonesInterface;

    public CallRingtonesAdapter(Context context, RingtonesInterface ringtonesInterface) {
        this.context = context;
        phoneCallModels = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(context);
        // Lets removeItem and clearAll post notifyDataSetChanged so it runs on the UI thread.
        this.handler = new Handler(context.getMainLooper());
        this.ringtonesInterface = ringtonesInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        RingtoneItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.ringtone_item, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(CallRingtonesAdapter.ViewHolder holder, int position) {
        holder.binding.setCallModel(getItem(position));
        // Each bind builds fresh handlers for the model at this position, so a recycled row never
        // keeps the handlers of an earlier item.
        holder.binding.setHandlers(new RingtoneItemHandlers(getItem(position), this, ringtonesInterface));
    }

    /**
     * Public, so callers can read a model by adapter position; a position outside 0 to size minus
     * 1 throws IndexOutOfBoundsException.
     */
    public PhoneCallModel getItem(int position) {
        return phoneCallModels.get(position);
    }

    @Override
    public int getItemCount() {
        return phoneCallModels.size();
    }

    public void addItem(PhoneCallModel phoneCallModel) {
        phoneCallModels.add(phoneCallModel);
        notifyDataSetChanged();
    }

    /**
     * No notify here, so the view may show stale rows until a later addItem or refresh.
     */
    public void clearList() {
        phoneCallModels.clear();
    }

    @Override
    public void removeItem(PhoneCallModel phoneCallModel) {
        // Removal uses PhoneCallModel equality; the refresh is posted even if nothing was removed.
        phoneCallModels.remove(phoneCallModel);
        handler.post(() -> notifyDataSetChanged());
    }

    @Override
    public void clearAll() {
        // The database is cleared before the list; an exception here leaves both the list and the
        // view unchanged.
        HelperFactory.getHelper().clearPhoneCallTable();
        phoneCallModels.clear();
        handler.post(() -> notifyDataSetChanged());
    }

    @Override
    public void showOneTime() {
        // Needs the constructor's context to be a FragmentActivity, or the cast fails with
        // ClassCastException.
        AllertUtil.oneTimeAllert((FragmentActivity) context);
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        RingtoneItemBinding binding;

        public ViewHolder(RingtoneItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
