/*
 * Renders subscription plans as cards showing the charged price, a struck-through list price, the
 * saving, and a button whose label, colour and enabled state depend on the user's current
 * subscription. That subscription is read from the "selectedGym" preferences on each bind: the
 * stored subscription id, expiry date and last plan. Today is formatted as yyyy-MM-dd so it can be
 * compared with the stored expiry, and the monthly price or the plain price is picked as the
 * charged amount. isExpired decides whether the subscription still runs and daysBetween how many
 * days remain, and clicking the button passes the plan and the same chosen price to the
 * SubscriptionListener.
 */
package com.fenbevex.gogym.subscription;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.subscription.extra.SubscriptionListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {
    private Context context;
    private List<SubscriptionPlan> plans;
    private SubscriptionListener callback;


    /**
     * Shared across binds: currencySymbol is reset on every bind from country, and allMembers is
     * written by isExpired as a side effect.
     */
    String country="",allMembers,currencySymbol="";

    public SubscriptionAdapter(Context ctx, List<SubscriptionPlan> plans, SubscriptionListener callback, String country,RecyclerView recyclerView) {
        this.context = ctx;
        this.plans = plans;
        this.callback = callback;
        this.country=country;

    }

    // True while today is on or before the expiry date; without an expiry date, true while the gym has fewer than 25 members
    private boolean isExpired(String today, String expired) {
        // An empty expiry means no subscription date is stored, so the stored member count decides
        // instead; a missing count is read as "0" and so gives true. The count must be integer
        // text, or parseInt throws NumberFormatException.
        if (expired.equals("")) {

            SharedPreferences sharedPref = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
            allMembers=sharedPref.getString("allMembers","0");
            int allMem=Integer.parseInt(allMembers);
            return allMem<25;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date d1 = sdf.parse(today);
            Date d2 = sdf.parse(expired);
            // Both dates parse to midnight in the default time zone, so the expiry day itself
            // still counts as valid.
            return d1.before(d2) || d1.equals(d2);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A date that fails to parse is treated as not valid.
        return false;

    }

    /**
     * Returns whole days from stDt to endDt, both yyyy-MM-dd, and a negative count when endDt is
     * earlier. If either string fails to parse, its Date stays null and getTime throws
     * NullPointerException after the stack trace is printed.
     */
    public int daysBetween(String stDt, String endDt) {

        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date startDate = null;
        try {
            startDate = myFormat.parse(stDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date endDate = null;
        try {
            endDate = myFormat.parse(endDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long endTime = endDate.getTime();
        long startTime = startDate.getTime();
        long diffTime = endTime - startTime;

        // Integer division truncates toward zero: a span of 604,800,000 ms divided by 86,400,000
        // ms per day gives 7.
        long diffDays = diffTime / (1000 * 60 * 60 * 24);

        long diffHours = diffTime / (60 * 60 * 1000) % 24;
        long diffMinutes = diffTime / (60 * 1000) % 60;
        long diffSeconds = diffTime / 1000 % 60;

        return (int) diffDays;


    }

    @Override
    public void onBindViewHolder(final SubscriptionViewHolder holder, final int position) {
        // Preferences are read on every bind, so a change to the stored subscription shows once
        // rows are rebound.
        SharedPreferences sharedPref = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        final String subId = sharedPref.getString("user_Sub_ID", "");
        final String expiryDate = sharedPref.getString("user_Sub_Expire", "");
        final String lastPlan = sharedPref.getString("user_last_plan", "");



        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the same pattern as the stored expiry so isExpired and daysBetween can parse both
        // strings.
        final String formattedDate = df.format(c);



        final SubscriptionPlan plan = plans.get(position);

        // Country "India" selects the escaped symbol below; any other value, including the empty
        // default, selects the dollar sign.
        if(country.equals("India")){
            currencySymbol="\u20b9";
        }else{
            currencySymbol="$";
        }
        holder.planName.setText(plan.getPlanName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.description.setText(Html.fromHtml(plan.getDescription(),Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.description.setText(Html.fromHtml(plan.getDescription()));
        }
        holder.description.setText(plan.getDescription());
        holder.days.setText(plan.getDays());
        // A month plan is charged its monthly price when no expiry is stored or the last plan was
        // a trial; otherwise the plan's price is charged. The saving is the list price minus the
        // charged price, e.g. actual 999 and monthly 799 give "You Save " with the symbol and 200.
        // Prices must be plain integer text, or Integer.valueOf throws.
        if(expiryDate.equalsIgnoreCase("") && plan.getPeriod().equalsIgnoreCase("month")){
            holder.discountedPrice.setText(currencySymbol + plan.getMonthlyPrice().trim());
            int price = Integer.valueOf(plan.getActualPrice());
            int discountedPrice = Integer.valueOf(plan.getMonthlyPrice());
            int save = price - discountedPrice;
            holder.savingText.setText("You Save " + currencySymbol + save );

        }else if(lastPlan.equalsIgnoreCase("trial") && plan.getPeriod().equalsIgnoreCase("month")){
            holder.discountedPrice.setText(currencySymbol + plan.getMonthlyPrice().trim());
            int price = Integer.valueOf(plan.getActualPrice());
            int discountedPrice = Integer.valueOf(plan.getMonthlyPrice());
            int save = price - discountedPrice;
            holder.savingText.setText("You Save " + currencySymbol + save );

        }else{
            holder.discountedPrice.setText(currencySymbol + plan.getPrice().trim());
            int price = Integer.valueOf(plan.getActualPrice());
            int discountedPrice = Integer.valueOf(plan.getPrice());
            int save = price - discountedPrice;
            holder.savingText.setText("You Save " + currencySymbol + save );

        }


        holder.actualPrice.setText(currencySymbol + plan.getActualPrice().trim());
        // ORs in the strike-through flag so the list price appears crossed out while other paint
        // flags are kept.
        holder.actualPrice.setPaintFlags(holder.actualPrice.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);

        // The per-year label is hidden on every card.
        holder.yearlyText.setVisibility(View.GONE);


        // True here means the subscription is still running or, with no expiry stored, the gym has
        // fewer than 25 members.
        if(isExpired(formattedDate,expiryDate)){
            // The stored subscription id is matched against the plan period to find the card of
            // the current plan.
            if(subId.equalsIgnoreCase(plan.getPeriod())) {

                int daysRemain=daysBetween(formattedDate,expiryDate);

                // A paid current plan with fewer than 10 days left offers renewal: 3 days left and
                // price "499" show an enabled Renew, while 12 days left or a price of 0 show a
                // disabled Active.
                if(daysRemain<10 && Integer.parseInt(plan.getPrice())!=0) {
                    holder.chooseButton.setText("Renew");
                    holder.chooseButton.setEnabled(true);
                    holder.chooseButton.setBackground(context.getResources().getDrawable(R.drawable.green_bg));
                    holder.gradientLayout.setBackgroundResource(R.drawable.green_bg);
                }else {
                    holder.chooseButton.setText("Active");
                    holder.chooseButton.setEnabled(false);
                    holder.chooseButton.setBackground(context.getResources().getDrawable(R.drawable.green_bg));
                    holder.gradientLayout.setBackgroundResource(R.drawable.green_bg);
                }

            }else {
                // While the subscription runs, other free plans (price 0) are disabled as Expired,
                // and paid ones offer Continue.
                if(!expiryDate.equalsIgnoreCase("")){
                    int amount=Integer.parseInt(plan.getPrice());
                    if(amount==0){
                        holder.chooseButton.setText("Expired");
                        holder.chooseButton.setEnabled(false);
                        holder.chooseButton.setBackground(context.getResources().getDrawable(R.drawable.red_bg));
                        holder.gradientLayout.setBackgroundResource(R.drawable.red_bg);
                    }else{
                        holder.chooseButton.setText("Continue");
                        holder.chooseButton.setEnabled(true);
                        holder.chooseButton.setBackground(context.getResources().getDrawable(R.drawable.primarygradient));
                        holder.gradientLayout.setBackgroundResource(R.drawable.primarygradient);
                    }

                }else {
                    // With no expiry stored and fewer than 25 members, every plan that is not the
                    // current one offers Continue.
                    holder.chooseButton.setText("Continue");
                    holder.chooseButton.setEnabled(true);
                    holder.chooseButton.setBackground(context.getResources().getDrawable(R.drawable.primarygradient));
                    holder.gradientLayout.setBackgroundResource(R.drawable.primarygradient);
                }
            }


        }else {
            // Reached when the subscription has lapsed, or when no expiry is stored and the gym
            // has 25 or more members. Free plans show Expired only when an expiry is stored; every
            // other case offers Continue.
            if(!expiryDate.equalsIgnoreCase("") && Integer.parseInt(plan.getPrice())==0){
                holder.chooseButton.setText("Expired");
                holder.chooseButton.setEnabled(false);
                holder.chooseButton.setBackground(context.getResources().getDrawable(R.drawable.red_bg));
                holder.gradientLayout.setBackgroundResource(R.drawable.red_bg);
            }else{
                holder.chooseButton.setText("Continue");
                holder.chooseButton.setEnabled(true);
                holder.chooseButton.setBackground(context.getResources().getDrawable(R.drawable.primarygradient));
                holder.gradientLayout.setBackgroundResource(R.drawable.primarygradient);
            }

        }


        // The click repeats the same price choice as the display, so the price passed to the
        // callback matches the one on the card; plan, expiryDate and lastPlan are final values
        // captured from this bind.
        holder.chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the click does nothing.
                if (callback != null) {

                    if(expiryDate.equalsIgnoreCase("") && plan.getPeriod().equalsIgnoreCase("month")){
                            callback.onSubscriptionChanged(plan.getPeriod(),
                                    plan.getPlanName(), plan.getMonthlyPrice(), plan.getActualPrice(), plan.getPlanId(), plan.getDays(),"Add Multiple Members | Free Support");


                    }else if(lastPlan.equalsIgnoreCase("trial") && plan.getPeriod().equalsIgnoreCase("month")){
                        callback.onSubscriptionChanged(plan.getPeriod(),
                                plan.getPlanName(), plan.getMonthlyPrice(), plan.getActualPrice(), plan.getPlanId(), plan.getDays(),"Add Multiple Members | Free Support");


                    }else{

                            callback.onSubscriptionChanged(plan.getPeriod(),
                                    plan.getPlanName(), plan.getPrice(), plan.getActualPrice(), plan.getPlanId(), plan.getDays(),"Add Multiple Members | Free Support");


                    }

                }
            }
        });

    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false);
        return new SubscriptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Caches the views of one item_subscription row so binds do not look them up again.
     */
    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        public TextView planName;
        public TextView days;
        public TextView description;
        public TextView discountedPrice;
        public TextView actualPrice;
        public TextView savingText;
        public TextView yearlyText;
        public LinearLayout gradientLayout;
        public Button chooseButton;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);

            planName = itemView.findViewById(R.id.tv_planName);
            days = itemView.findViewById(R.id.tv_showdays);
            description = itemView.findViewById(R.id.tv_content);
            discountedPrice = itemView.findViewById(R.id.tv_discounted);
            actualPrice = itemView.findViewById(R.id.tv_actual);
            savingText = itemView.findViewById(R.id.tv_savecal);
            yearlyText = itemView.findViewById(R.id.tv_peryr);
            gradientLayout = itemView.findViewById(R.id.lin_gradient);
            chooseButton = itemView.findViewById(R.id.choose);

        }
    }
}
