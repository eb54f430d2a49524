/*
 * Turns a list of campaign infos into one flat list of vouchers and binds each voucher to a row of
 * the voucher list layout. The constructor and setValues rebuild values from data through
 * fillValues, while add, onItemDismiss and remove edit values directly and notify the
 * RecyclerView. Binding reads voucher types and labels from the shared Utils instance. Tapping a
 * row starts LoyaltyVoucherRedeemActivity with the voucher id and voucher type id, which that
 * activity reads back from its intent.
 */
package com.siemens.sdk.flow.loyalty;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoyaltyVoucherAdapter extends RecyclerView.Adapter<LoyaltyVoucherAdapter.ViewHolder> {
    public static final String TAG = LoyaltyVoucherAdapter.class.getSimpleName();
    /**
     * Rows in display order: adapter position n shows values.get(n). setValues and remove replace
     * this list rather than clear it.
     */
    public    List<LoyaltyVoucher> values;
    public Context ctx;
    public List<LoyaltyCampaignInfo> data;
    public SimpleDateFormat sdf = new SimpleDateFormat("MM/YYYY");
    public Utils u = Utils.getInstance();
    public LoyaltyVoucherAdapter(Context c, List<LoyaltyCampaignInfo> _data) {

        ctx = c;
        data = _data;
        values = new ArrayList<>();
        // values was just emptied, so it ends up holding the vouchers of _data in campaign info
        // order, then in each info's voucher order.
        fillValues();
        if(values==null){
            values = new ArrayList<>();
        }
    }

    // Flattens the vouchers of all campaign infos, tagging each with the id of its campaign info
    private void fillValues(){
        for (LoyaltyCampaignInfo lci : data) {
            if(lci.getLoyaltyVouchers() != null) {
                for (LoyaltyVoucher lv : lci.getLoyaltyVouchers()) {
                    // This mutates the voucher objects shared with `data`. onBindViewHolder blanks
                    // a row when this ref is null, so every voucher added here can be
                    // shown.
                    lv.setAssignementRef(lci.getId());
                    values.add(lv);
                }
            }
        }
    }

    /**
     * Reduces a second count to its two largest nonzero units. Example: 90061 gives days 1, hours
     * 25-24=1 and minutes 1501-1500=1, so "1d 1h". 3660 gives "1h 1m". 59 gives minutes 0, so the
     * result is an empty string.
     */
    private String getTimeDifferenceString(long secods){
        int days = (int) java.util.concurrent.TimeUnit.SECONDS.toDays(secods);
        long hours = java.util.concurrent.TimeUnit.SECONDS.toHours(secods) - (days *24);
        long minutes = java.util.concurrent.TimeUnit.SECONDS.toMinutes(secods) - (java.util.concurrent.TimeUnit.SECONDS.toHours(secods)* 60);
        long seconds = java.util.concurrent.TimeUnit.SECONDS.toSeconds(secods) ;
        long minutesOnly = java.util.concurrent.TimeUnit.SECONDS.toMinutes(secods) ;
        if (days>0){
            return days + "d" + " "+ hours + "h";
        } else if (hours  > 0){
            return hours + "h" + " "+ minutes + "m";
        } else if(minutes > 0){
            return minutes + "min";
        }
        return "";

    }
    /**
     * position must be in 0..size, or ArrayList throws IndexOutOfBoundsException. The voucher is
     * not tagged here, so it shows as a blank row unless its assignment ref is already set.
     */
    public void add(int position, LoyaltyVoucher voucher) {
        values.add(position, voucher);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it are not announced to the
     * RecyclerView.
     */
    public List<LoyaltyVoucher> getValues() {
        return values;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        final LoyaltyVoucher lv = values.get(position);
        if(lv.getAssignementRef() == null) {
            holder.title.setText("");
            holder.description.setText("");
            holder.code.setText("");
            holder.value.setText("");
            // Holders are reused, so without this a blank row would keep the click listener of the
            // voucher it last showed.
            holder.layout.setOnClickListener(null);
            return;
        }
        u.getLciById(lv.getAssignementRef());
        // A voucher type must exist for getVoucherTypeRef, because the lookup result is used three
        // times without a null check.
        holder.title.setText(u.getLabel(u.getLoyaltyVoucherTypesById(lv.getVoucherTypeRef()).getName()));
        holder.description.setText(u.getLabel(u.getLoyaltyVoucherTypesById(lv.getVoucherTypeRef()).getDescription()));
        holder.code.setText(lv.getVoucherCode());
        holder.value.setText(u.getLoyaltyVoucherTypesById(lv.getVoucherTypeRef()).getVoucherValue()+ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx,LoyaltyVoucherRedeemActivity.class);
               intent.putExtra("voucher_id", lv.getId());
                 intent.putExtra("voucher_type_id", lv.getVoucherTypeRef());
                ctx.startActivity(intent);
            }
        });

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. parent is still
        // passed so the row gets layout params from it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_voucher_list_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    /**
     * Removes the row in place and animates only that row. position must lie in 0..size-1.
     */
    public void onItemDismiss(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    public void onItemMove(int fromPosition, int toPosition) {

    }

    /**
     * Copies every row except the given index into a new list and redraws all rows. An index
     * outside the list removes nothing but still refreshes. A list fetched earlier with getValues
     * no longer tracks the adapter.
     */
    public void remove(int positionToBeRemoved){
        Log.i(TAG, "remove: "+positionToBeRemoved);
        List<LoyaltyVoucher> newValues = new ArrayList<>();
        for( int i = 0; i< values.size();i++){
            if(i!=positionToBeRemoved){
                newValues.add(values.get(i));
            }
        }

        values= newValues;
        notifyDataSetChanged();
    }

    /**
     * Rows added with add or removed earlier are discarded, because values is rebuilt from the new
     * data.
     */
    public void setValues(List<LoyaltyCampaignInfo> _data) {
        data = _data;
        values = new ArrayList<>();
        fillValues();
        if(values==null){
            values = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row. layout is the row root and serves as the
     * click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title ;
        public TextView description;
        public TextView value;
        public TextView code;
        public View layout;
        public ImageView handle;




        public ViewHolder(View v) {
            super(v);
            layout = v;
            title = v.findViewById(R.id.loy_voucher_campaign_name);
            description = v.findViewById(R.id.loy_voucher_description);
            value = v.findViewById(R.id.loy_voucher_value);
            code = v.findViewById(R.id.loy_voucher_code);
        }
    }
}
