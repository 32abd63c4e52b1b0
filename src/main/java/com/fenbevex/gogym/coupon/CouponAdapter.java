/*
 * Binds a list of Coupon objects into RecyclerView rows, showing each coupon's title, code, HTML
 * description and the plans it covers. For each row it decides two things: whether Apply is
 * visible, from whether the caller's plan name is among the coupon's gogym plans, and whether it
 * is enabled, from the coupon's status and its expiry compared with today's date. A tap on Apply
 * passes the coupon's id, code, organisation, type and owner to the OnApplyListener given at
 * construction.
 */
package com.fenbevex.gogym.coupon;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

    private List<Coupon> coupons;
    private Context context;
    private OnApplyListener listener;
    /**
     * The current plan name matched against each coupon's plans; it must be non-empty when a
     * coupon lists gogym plans, because binding takes its first character.
     */
    String planName = "";
    String currentDate;
    /**
     * Scratch text rebuilt at the start of every bind, so it only ever holds the last bound
     * coupon's plan list.
     */
    String planNames = "";

    public interface OnApplyListener {
        void onApply(String couponId, String code, String organisationId, String couponType, String couponOwner);
    }

    /**
     * The context argument is not stored here; the context field is set when a ViewHolder is
     * created.
     */
    public CouponAdapter(Context context, List<Coupon> coupons, OnApplyListener listener, String planName) {
        this.coupons = coupons;
        this.listener = listener;
        this.planName = planName;

    }

    /**
     * Returns true when expiryDate is empty or today is on or before it, both parsed as
     * yyyy-MM-dd; if either string fails to parse the result stays false and the coupon shows as
     * expired.
     */
    private boolean isNotExpired(String currentDate, String expiryDate) {
        // a coupon without an expiry date never expires
        if (expiryDate.equalsIgnoreCase(("")))
            return true;
        Date date1;
        Date date2;
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
        boolean expired = false;
        try {
            date1 = dates.parse(currentDate);
            date2 = dates.parse(expiryDate);
            expired = (date1.before(date2) || date1.equals(date2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expired;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Coupon coupon = coupons.get(position);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Formats today with the same pattern isNotExpired parses, so the two dates compare by day
        // only.
        currentDate = formatter.format(date);

        holder.headline.setText(coupon.getTitle());

        planNames = "";
        // A blank plans string means the coupon covers all plans, so Apply is shown regardless of
        // planName.
        if (coupon.getPlans().trim().equalsIgnoreCase("")) {
            planNames = "All Plans";
            holder.availableText.setText(planNames);
            holder.applyButton.setVisibility(View.VISIBLE);
        } else {
            // Example: "gogym~gold,other~silver,gogym~basic" yields planNames "Gold, Basic, ",
            // because the other~silver entry is skipped.
            String plans[] = coupon.getPlans().split(",");
            if (plans.length > 0) {
                for (int i = 0; i < plans.length; i++) {
                    String plan[] = plans[i].split("~");
                    if(plan.length>1) {
                        if (plan[0].trim().equalsIgnoreCase("gogym")) {
                            // Capitalises the first letter so names compare with planName, which
                            // is capitalised the same way below.
                            planNames += (plan[1].substring(0, 1).toUpperCase() + plan[1].substring(1)) + ", ";
                        }
                    }
                }

                // No gogym entries were found, so the coupon is treated as valid for all plans.
                if(planNames.trim().equalsIgnoreCase("")){
                    planNames = "All Plans";
                    holder.availableText.setText(planNames);
                    holder.applyButton.setVisibility(View.VISIBLE);

                }else{
                    // Drops the trailing ", " before adding " Plans", so "Gold, Basic, " is shown
                    // as "Gold, Basic Plans".
                    holder.availableText.setText(planNames.substring(0,planNames.length()-2)+" Plans");

                    // Each name is matched whole against the ", "-separated list, so "Gold" does not match "Golden".
                    if ((", " + planNames).contains(", " + (planName.substring(0, 1).toUpperCase() + planName.substring(1)) + ", "))
                        holder.applyButton.setVisibility(View.VISIBLE);
                    else
                        holder.applyButton.setVisibility(View.GONE);
                }

            }
        }
        holder.code.setText(coupon.getCode());
        // The two-argument fromHtml needs API level 24 (N); older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.description.setText(Html.fromHtml(coupon.getDescription().trim(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.description.setText(Html.fromHtml(coupon.getDescription().trim()));
        }

        // Computed per row because currentDate is refreshed on every bind.
        boolean unexpired = isNotExpired(currentDate, coupon.getExpiryDate());

        // Only status "0" with a date not yet passed gives a fully opaque row and an enabled
        // Apply; otherwise the row is dimmed to 40% and labelled Expired.
        if (coupon.getStatus().equals("0") && unexpired) {
            holder.mainLayout.setAlpha(1);
            holder.applyButton.setText("Apply");
            holder.applyButton.setEnabled(true);
        } else {
            holder.mainLayout.setAlpha((float) 0.4);
            holder.applyButton.setText("Expired");
            holder.applyButton.setEnabled(false);
        }

        // The listener is set again on each bind because holders are recycled; coupon is final, so
        // a tap always sends the data of the row bound last.
        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onApply(coupon.getId(), coupon.getCode(), coupon.getOrganizationId(), coupon.getCouponType(), coupon.getCouponOwner());
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_coupans, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mainLayout;
        TextView headline, description, availableText;
        TextView code, applyButton;

        public ViewHolder(View itemView) {
            super(itemView);

            // Sets the adapter's context field from each new holder's item view.
            context = itemView.getContext();
            mainLayout = (LinearLayout) itemView.findViewById(R.id.llmain);
            headline = (TextView) itemView.findViewById(R.id.tv_offerhead);
            description = (TextView) itemView.findViewById(R.id.tv_desc);
            code = (TextView) itemView.findViewById(R.id.tv_code);
            availableText = (TextView) itemView.findViewById(R.id.tv_availalbe);
            applyButton = (TextView) itemView.findViewById(R.id.tv_apply);
            // Apply starts hidden for each new holder; binding sets its visibility for each coupon.
            applyButton.setVisibility(View.GONE);

        }
    }

}
