/*
 * Binds member measurement records to list rows and wires each row's actions. Each row shows the
 * member id, name, assign date, and start and end dates; dates are rewritten from the yyyy-MM-dd
 * pattern to MMM dd, yyyy, and an empty start or end date shows as "N.A. (VIP)". There are two
 * constructors. The first takes a full list and a delete listener and supports name search through
 * getFilter. The second takes a member filter string, which hides the action icons and makes the
 * whole detail area open the view screen. Each view holder reads a "~"-separated permission string
 * from the "appSession" preferences to decide which icons to show. Edit and view start activities
 * that carry the row object as an extra.
 */
package com.fenbevex.gogym.measurement.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.measurement.activity.AddMeasurement;
import com.fenbevex.gogym.measurement.activity.ViewMeasurement;
import com.fenbevex.gogym.helper.SessionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeasurementAdapter extends RecyclerView.Adapter<MeasurementAdapter.MeasurementViewHolder> {
        /**
         * Starts as the constructor's context but is overwritten by every view holder with its
         * view's context; the click listeners use it to start activities.
         */
        private Context context;
        /**
         * The list currently displayed; the filter's publishResults swaps it for the search
         * result, and getItemCount reads it.
         */
        private List<MemberMeasurement> items;
        /**
         * The unfiltered source that search runs over; only the first constructor sets it.
         */
        private List<MemberMeasurement> allItems;
        /**
         * Empty unless the second constructor supplies a value; a non-empty value hides the action
         * icons and adds a row-wide tap.
         */
        String memberFilter = "";
        /**
         * Raw permission string from preferences, re-read by each view holder; segments are
         * separated by "~".
         */
        private String permissionString;
        /**
         * The segment at index 14 of the permission string; it is an instance field, so a value
         * set by one holder stays in place for later holders.
         */
        private String permissionFields;
        /**
         * Null when built with the second constructor; delete taps then do nothing.
         */
        private MeasurementAdapter.MeasurementDeleteListener listener;

        public MeasurementAdapter(Context mcontext, List<MemberMeasurement> items, List<MemberMeasurement> allItems, MeasurementDeleteListener deleteListener){
            this.context = mcontext;
            this.items = items;
            this.allItems = allItems;
            this.listener = deleteListener;
        }

        /**
         * Reformats a date string, for example a value in the yyyy-MM-dd pattern becomes month
         * abbreviation, day and year. Both formatters use the default locale, so the month name
         * follows the device language. An empty string, or input that fails to parse, yields an
         * empty string. date must not be null.
         */
        public String formatDate(String date){
            String inputPattern = "yyyy-MM-dd";
            String outputPattern = "MMM dd, yyyy";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            String str = "";

            // Skipping empty input avoids a ParseException from parse.
            if(!date.equals("")){
                try {
                    Date datec = inputFormat.parse(date);
                    str = outputFormat.format(datec);
                }catch (ParseException e){
                    // On parse failure str stays empty, so the row shows blank text rather than
                    // failing.
                    e.printStackTrace();
                }
            }

            return str;
        }

        /**
         * Runs again each time a recycled holder is reused for a position. Every click listener is
         * therefore reattached here so that it captures this position's item.
         */
        @Override
        public void onBindViewHolder(final MeasurementAdapter.MeasurementViewHolder holder, int position){
            // Reference specific data by item position
            final MemberMeasurement item = items.get(position);

            // Assign values by current data position
            holder.idView.setText(item.getMemberId());
            // Start and end dates fall back to a fixed label when empty; the assign date below has
            // no fallback and shows blank instead.
            if(item.getStartDate().equals("")) { holder.startDateView.setText("N.A. (VIP)"); }
            else { holder.startDateView.setText(formatDate(item.getStartDate()));}
            if(item.getEndDate().equals("")) {holder.endDateView.setText("N.A. (VIP)");}
            else {holder.endDateView.setText(formatDate(item.getEndDate()));}
            holder.nameView.setText(item.getMemberName());
            holder.assignDateView.setText(formatDate(item.getAssignDate()));


            // Edit opens AddMeasurement with the whole record; this works because
            // MemberMeasurement is Serializable.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, AddMeasurement.class);
                    // The key here is "measurementData", while the view screen below uses
                    // "membermeasureData"; each target activity reads its own key.
                    mIntent.putExtra("measurementData", item);
                    context.startActivity(mIntent);
                }
            });

            // Deletion is not done here; the adapter only reports the request to whoever supplied
            // the listener.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null){
                        // The value passed is the row's member id.
                        listener.onDeleteRequested(item.getMemberId());
                    }
                }
            });


            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, ViewMeasurement.class);
                    mIntent.putExtra("membermeasureData", item);
                    context.startActivity(mIntent);
                }
            });

            // Only in member-filter mode does tapping the detail area open ViewMeasurement. In
            // that mode every row gets the listener, so recycled rows stay consistent.
            if (!memberFilter.equals("")) {
                holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent mIntent = new Intent(context, ViewMeasurement.class);
                        mIntent.putExtra("membermeasureData", item);
                        context.startActivity(mIntent);
                    }
                });
            }

        }

        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row itself. Button
         * visibility is fixed in the holder constructor, not per bind.
         */
        @Override
        public MeasurementViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            // Define current data view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_measurement, parent, false);
            MeasurementViewHolder holder = new MeasurementViewHolder(view);
            return holder;
        }

        /**
         * Counts the displayed list, so after a search it returns the number of matches.
         */
        @Override
        public int getItemCount(){
            return items.size();
        }


        //Search Concept--------------------------
        public Filter getFilter(){
            // Builds a new Filter on each call. Filter runs performFiltering on a worker thread
            // and publishResults on the UI thread, so items is only replaced on the UI thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String constraintStr = constraint.toString();
                    List<MemberMeasurement> filtered;
                    // An empty query restores allItems itself, not a copy.
                    if (constraintStr.isEmpty()){
                        filtered = allItems;
                    } else {
                        List<MemberMeasurement> filterList = new ArrayList<>();
                        for (MemberMeasurement item : allItems){
                            // Case-insensitive substring match on the member name: the query "ar"
                            // matches any name containing "AR" in any case.
                            if (item.getMemberName().toUpperCase().contains(constraintStr.toUpperCase())){
                                filterList.add(item);
                            }
                        }
                        filtered = filterList;
                    }
                    // Only values is filled; count is left at its default.
                    FilterResults fr = new FilterResults();
                    fr.values = filtered;
                    return fr;
                }
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the displayed list, then redraws every row because no finer change
                    // notification is computed.
                    items = (ArrayList<MemberMeasurement>) results.values;
                    notifyDataSetChanged();
                }
            };
        }


        /**
         * Member-filter constructor: it sets no full list and no listener, and stores memberFilter
         * before any holder is created, so the holders see it.
         */
        public MeasurementAdapter(Context getContext, List<MemberMeasurement> items, String memberFilter) {
            this.context=getContext;
            this.items=items;
            this.memberFilter=memberFilter;

        }

        /**
         * Looks up the row's views once per holder and sets action icon visibility from
         * permissions at creation time.
         */
        public class MeasurementViewHolder extends RecyclerView.ViewHolder {
            TextView idView, startDateView, endDateView, nameView, assignDateView;
            ImageView editButton, deleteButton, viewButton;
            LinearLayout detailLayout;

            public MeasurementViewHolder(View view){
                super(view);
                // Define elements
                // Identify element id
                context = view.getContext();
                idView = (TextView) view.findViewById(R.id.tv_mID);
                startDateView = (TextView) view.findViewById(R.id.tv_sDate);
                endDateView = (TextView) view.findViewById(R.id.tv_eDate);
                nameView = (TextView) view.findViewById(R.id.tv_mName);
                assignDateView = (TextView) view.findViewById(R.id.tv_assignDate);
                detailLayout = (LinearLayout) view.findViewById(R.id.lldetail);
                LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.lldate);
                editButton = (ImageView) view.findViewById(R.id.iv_edit);
                deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
                viewButton = (ImageView) view.findViewById(R.id.iv_view);

                // All three icons start hidden so that each is shown only when its check below
                // passes.
                editButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.GONE);

                // Buttons stay hidden when a member filter is set; otherwise they follow the stored permissions
                if (memberFilter.equals("")) {
                    // Read from the private "appSession" preferences; a missing key gives an empty
                    // string.
                    SharedPreferences mPreference = context.getSharedPreferences("appSession", context.MODE_PRIVATE);
                    permissionString = mPreference.getString("permission", "");
                    // Splitting an empty string gives one element, so the length check below fails
                    // and no fields are taken.
                    String[] permissionArray = permissionString.split("~");
                    // The string needs at least 15 segments before index 14 can be read.
                    if (permissionArray.length >= 15) {
                        permissionFields = permissionArray[14];
                    }
                    // Still null if no holder has ever found 15 segments; then all icons stay
                    // hidden.
                    if (permissionFields != null) {
                        // The edit icon uses check 2, and the view icon below uses the same check.
                        if (SessionHelper.granted(permissionFields, 2)) {
                            editButton.setVisibility(View.VISIBLE);
                        }
                        // The delete icon uses check 3.
                        if (SessionHelper.granted(permissionFields, 3)) {
                            deleteButton.setVisibility(View.VISIBLE);
                        }
                        if (SessionHelper.granted(permissionFields, 2)) {
                            viewButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        /**
         * Implemented by the screen that owns the list; it receives the member id of the row whose
         * delete icon was tapped.
         */
        public interface MeasurementDeleteListener {
            void onDeleteRequested(String measurementID);
        }
}
