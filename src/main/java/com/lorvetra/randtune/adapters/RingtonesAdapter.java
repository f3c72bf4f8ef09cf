/*
 * Feeds a RecyclerView with ringtone rows, binding each RingtoneModel and a fresh
 * RingtoneItemHandlers that receives both callback interfaces. A single title_popup view and
 * PopupWindow are built in the constructor and reused by every row's long press. Each press
 * rewires the popup's dismiss button to the pressed row. That button closes the popup, starts the
 * row's layout animation and passes the row's current position to
 * RingtoneUpdateInterface.removeItem. dissmissPopup lets outside code close the shared popup.
 */
package com.lorvetra.randtune.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.databinding.RingtoneItemBinding;
import com.lorvetra.randtune.handlers.RingtoneItemHandlers;
import com.lorvetra.randtune.interfaces.RingtoneUpdateInterface;
import com.lorvetra.randtune.interfaces.RingtonesInterface;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.utils.DimensUtil;

import java.util.ArrayList;

public class RingtonesAdapter extends RecyclerView.Adapter<RingtonesAdapter.ViewHolder> {

    private final Context context;
    ArrayList<RingtoneModel> ringtoneModels;
    LayoutInflater layoutInflater;
    /**
     * Shared by all holders, so showing it from one row reuses the same window and content view.
     */
    PopupWindow popupWindow;
    View popupView;
    private final RingtoneUpdateInterface ringtoneUpdateInterface;
    RingtonesInterface ringtonesInterface;

    public RingtonesAdapter(Context context, RingtonesInterface ringtonesInterface, RingtoneUpdateInterface ringtoneUpdateInterface) {
        this.context = context;
        this.ringtonesInterface = ringtonesInterface;
        layoutInflater = LayoutInflater.from(context);
        this.ringtoneUpdateInterface = ringtoneUpdateInterface;
        ringtoneModels = new ArrayList<>();

        // Inflated once without a parent and reused for every long press.
        popupView = layoutInflater.inflate(R.layout.title_popup, null);

        // Measured without constraints so its size is known before the first show.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Creating the PopupWindow
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Lets callers close the shared popup, e.g. when the list changes.
     */
    public void dissmissPopup() {
        popupWindow.dismiss();
    }

    public void remove(int position) {
        // Position must lie in 0..size-1; later items shift down by one, matching
        // notifyItemRemoved.
        ringtoneModels.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll() {
        ringtoneModels.clear();
        // Clears every row at once, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void addItem(RingtoneModel ringtoneModel) {
        ringtoneModels.add(ringtoneModel);
        // Rebinds every row, not just the appended one.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layoutInflater == null)
            layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        RingtoneItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.ringtone_item, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RingtoneModel ringtoneModel = getItem(position);
        holder.binding.setRingtoneModel(ringtoneModel);
        // New handlers on each bind tie the row's actions to this position's model and both
        // interfaces.
        holder.binding.setHandlers(new RingtoneItemHandlers(ringtoneModel, ringtoneUpdateInterface, ringtonesInterface));
        // The tag holds the position at bind time; the dismiss button uses getAdapterPosition
        // instead.
        holder.binding.getRoot().setTag(position);
    }

    @Override
    public int getItemCount() {
        return ringtoneModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        RingtoneItemBinding binding;
        LinearLayout ringtoneRoot;
        MaterialRippleLayout materialRippleLayout;

        public ViewHolder(RingtoneItemBinding ringtoneItemBinding) {
            super(ringtoneItemBinding.getRoot());
            binding = ringtoneItemBinding;
            materialRippleLayout = (MaterialRippleLayout) binding.getRoot().findViewById(R.id.ringtone_ripple);
            ringtoneRoot = (LinearLayout) binding.getRoot().findViewById(R.id.ringtone_root);
            binding.getRoot().setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Clear the default translucent background
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            // Together with the background drawable, this lets a touch outside the popup close it.
            popupWindow.setOutsideTouchable(true);

            TextView btnDismiss = (TextView)popupView.findViewById(R.id.dismiss);
            // The listener is replaced on each long press, so the last pressed holder's ripple and
            // position are the ones used.
            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dissmissPopup();
                    // The animation runs on this holder's ripple layout before the removal is
                    // handed off.
                    materialRippleLayout.startLayoutAnimation();
                    // The position is read when the button is tapped, so it reflects any shifts
                    // since the long press.
                    ringtoneUpdateInterface.removeItem(getAdapterPosition());
                }
            });

            // Displaying the popup below the item, with offsets
            popupWindow.showAsDropDown(v, DimensUtil.getScreenWidth(context) / 2,
                    (int) -context.getResources().getDimension(R.dimen.tooltip_height) / 2);
            // Returning true consumes the long press so no tap follows it.
            return true;
        }
    }

    public RingtoneModel getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return ringtoneModels.get(position);
    }
}
