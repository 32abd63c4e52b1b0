/*
 * Binds a list of gym records (StringBean) to selectable rows in a RecyclerView, each showing
 * name, address, plan status and a coloured expiry banner. The selected gym is kept in the
 * "selectedGym" SharedPreferences file. Each bind reads the stored position and resolves it:
 * empty, a single-item list, the "00" marker, or a numeric index. The matching row then writes its
 * own fields back, so the preferences and the checked radio button stay in step. Tapping a radio
 * button stores the new choice, clears "SelectedSubsPackage", and posts the gym id to the server
 * to refresh subscription fields before MainActivity opens. Edit opens AddGym with the record, and
 * delete goes to an OnGymDeleteListener only for gyms whose subscription is not active.
 */
package com.fenbevex.gogym.bean;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.gym.activity.AddGym;
import com.fenbevex.gogym.helper.ResponseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GymAdapter extends RecyclerView.Adapter<GymAdapter.GymViewHolder> {

        private Context context;
        private List<StringBean> gyms;
        /**
         * Row whose radio button is checked; -1 until the first bind resolves it from the stored
         * preferences.
         */
        private int selectedPosition = -1;
    /**
     * todayDate is refreshed on every bind in yyyy-MM-dd form; memberCount holds the last
     * allMembers value read by isSubscriptionActive.
     */
    String todayDate = "", memberCount;
        private OnGymDeleteListener deleteListener;
    /**
     * Theme number read from the stored sTheme value and written back unchanged with every
     * selection update.
     */
    int  theme = 0;


    @Override
    public void onBindViewHolder(@NonNull GymViewHolder holder, final int position) {
        final StringBean gym = gyms.get(position);
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the same yyyy-MM-dd pattern as stored expiry dates, so isSubscriptionActive can
        // parse both with one format.
        todayDate = df.format(now);

        // Mode 0 is MODE_PRIVATE; the whole selection record is read and written through this one
        // preferences file.
        SharedPreferences sharedPref = context.getSharedPreferences("selectedGym",0);
        String sPosition = sharedPref.getString("position","");

        String sTheme = sharedPref.getString("sTheme","0");

        // sTheme defaults to "0"; a stored value that is not a decimal integer makes parseInt
        // throw and stops the bind.
        theme = Integer.parseInt(sTheme);

        // With nothing stored yet, row 0 becomes the selection and the preferences are seeded, so
        // later binds take a non-empty branch.
        if (sPosition.isEmpty()) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("position", "0");
            editor.putString("gymId", String.valueOf(gym.getValueP()));
            editor.putString("gymName", String.valueOf(gym.getValueW()));
            editor.putString("gymDate", String.valueOf(gym.getValueS()));
            editor.putString("user_Sub_Expire", String.valueOf(gym.getValueT()));
            editor.putString("sTheme", String.valueOf(theme));
            editor.apply();
            selectedPosition = Integer.parseInt("0");
        }else if (!sPosition.isEmpty() && gyms.size() ==1){
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("position", "0");
            editor.putString("gymId", String.valueOf(gym.getValueP()));
            editor.putString("gymName", String.valueOf(gym.getValueW()));
            editor.putString("gymDate", String.valueOf(gym.getValueS()));
            editor.putString("user_Sub_Expire", String.valueOf(gym.getValueT()));
            editor.putString("sTheme", String.valueOf(theme));
            editor.apply();
            selectedPosition = Integer.parseInt("0");
        }
        else if (sPosition.equals("00")){
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("position", String.valueOf(gyms.size()-1));
            editor.putString("gymId", String.valueOf(gyms.get(gyms.size()-1).getValueP()));
            editor.putString("gymName", String.valueOf(gyms.get(gyms.size()-1).getValueW()));
            editor.putString("gymDate", String.valueOf(gyms.get(gyms.size()-1).getValueS()));
            editor.putString("user_Sub_Expire", String.valueOf(gyms.get(gyms.size()-1).getValueT()));
            editor.putString("sTheme", String.valueOf(theme));
            editor.apply();
            selectedPosition = Integer.parseInt(String.valueOf(gyms.size()-1));
        }
        else {
            // Any other stored value is taken as a row index and must parse as an integer.
            selectedPosition = Integer.parseInt(sPosition);
        }

        // The selected row rewrites every stored selection field from its own gym, so once that
        // row is bound the preferences describe the checked row.
        if (position == selectedPosition) {
            holder.selectRadio.setChecked(true);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("position",String.valueOf(position));
            editor.putString("gymId",String.valueOf(gym.getValueP()));
            editor.putString("gymName",String.valueOf(gym.getValueW()));
            editor.putString("gymDate", String.valueOf(gym.getValueS()));
            editor.putString("user_Sub_Expire", String.valueOf(gym.getValueT()));
            editor.putString("sTheme", String.valueOf(theme));
            editor.apply();
            editor.commit();
        } else {
            holder.selectRadio.setChecked(false);
        }
        holder.gymNameText.setText(gym.getValueW()+" (G-"+gym.getValueP()+")");
        holder.addressText.setText(gym.getValueY()+ ", "+ gym.getValueZ());
        holder.cityText.setText(gym.getValueA()+", "+gym.getValueB());
        // Evaluated once per bind and captured by the delete handler below, so deletion uses the
        // status shown at bind time.
        boolean isActive = isSubscriptionActive(todayDate, gym.getValueT());
        // When getValueU() is empty, the plan text is cleared. A "success" status shows the plan,
        // "cancel" shows cancelled, and any other status shows payment failed.
        if (!gym.getValueU().equals("") && gym.getValueC().equalsIgnoreCase("success")) {
            holder.planText.setText(context.getString(R.string.plan) +" "+gym.getValueU());

        } else if (!gym.getValueU().equals("") && gym.getValueC().equalsIgnoreCase("cancel")) {
            holder.planText.setText(context.getString(R.string.canceled)+" "+gym.getValueU()+"'");

        } else if (!gym.getValueU().equals("") && !gym.getValueC().equalsIgnoreCase("success")) {
            holder.planText.setText(context.getString(R.string.payment_failed)+" "+gym.getValueU()+"'");

        } else {
            holder.planText.setText("");
        }


        // An empty expiry hides the banner in both branches; otherwise an inactive gym gets a red
        // "expired on" banner and an active one a green "expires on" banner.
        if (!isActive) {
            if (gym.getValueT().equals("")) {
                holder.itemBackground.setVisibility(View.GONE);
            }
            else {
                holder.itemBackground.setVisibility(View.VISIBLE);
                holder.expiryText.setText(context.getString(R.string.expired_on)+formatDate(gym.getValueT()));
                holder.itemBackground.setBackgroundResource(R.color.LightRed);
            }

        }
        else
        {
            if (gym.getValueT().equals("")) {
                holder.itemBackground.setVisibility(View.GONE);
            } else {
                holder.itemBackground.setVisibility(View.VISIBLE);
                holder.expiryText.setText(context.getString(R.string.expires_on)+formatDate(gym.getValueT()));
                holder.itemBackground.setBackgroundResource(R.color.Green);
            }
        }



        // Handle address button click
        holder.addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Handle edit button click
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole record goes in as an extra, which requires StringBean to be
                // Serializable or Parcelable.
                Intent edIntent = new Intent(context, AddGym.class);
                edIntent.putExtra("gymDetails", gym);
                context.startActivity(edIntent);
            }
        });

        // Handle delete button click
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is handed to the listener only for gyms that are not active; active
                // gyms, and any gym when no listener is set, get the refusal toast instead.
                if (deleteListener != null && !isActive) {
                    // position is the bind-time index captured by this closure.
                    deleteListener.onGymDelete(gym.getValueP(), gym.getValueW(), position);
                } else {
                    Toast.makeText(context,"Sorry, You can not delete the active organisation",Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Handle radio button selection
        holder.selectRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notifyItemRangeChanged rebinds every row on the next layout pass, and apply()
                // below updates the in-memory preferences at once, so those rebinds read the new
                // position and uncheck the old row.
                selectedPosition = position;
                notifyItemRangeChanged(0,gyms.size());

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("position",String.valueOf(position));
                editor.putString("gymId",String.valueOf(gym.getValueP()));
                editor.putString("gymName",String.valueOf(gym.getValueW()));
                editor.putString("gymDate", String.valueOf(gym.getValueS()));
                editor.putString("user_Sub_Expire", String.valueOf(gym.getValueT()));
                // sub_status is written only on an explicit selection, not by the bind-time
                // updates.
                editor.putString("sub_status", gym.getValueC());
                editor.putString("sTheme", String.valueOf(theme));
                editor.apply();

                // Clearing the whole SelectedSubsPackage file drops every stored package value
                // before the new gym's subscription is fetched.
                SharedPreferences pref = context.getSharedPreferences("SelectedSubsPackage",0);
                SharedPreferences.Editor editor2 = pref.edit();
                editor2.clear();
                editor2.apply();
                fetchSubscriptionData(gym.getValueP());



            }
        });
    }

    /**
     * Posts gym_id and, when the reply's error field is "false", copies subscription fields into
     * "selectedGym" and opens MainActivity; a network error also opens MainActivity, while an
     * error reply or a missing JSON key opens nothing.
     */
    private void fetchSubscriptionData(final String gymId) {


        String update_status_url = "https://www.clubhub.example/api_v1/get_sub_data.php";


        Request<String> strReq = new StringRequest(Request.Method.POST,
                update_status_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                ResponseParser parser = new ResponseParser(response);
                JSONObject jObj = parser.getJsonObject();
                try {

                    String err;
                    // A reply without an error key is handled like an error reply: err stays null
                    // and nothing is stored.
                    if (jObj.has("error")) {
                        err = jObj.getString("error");
                    } else {
                        err = null;
                    }
                    if ("false".equals(err)) {

                        SharedPreferences sharedPref = context.getSharedPreferences("selectedGym",0);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // A missing status, sub_pro_id or other read key throws JSONException,
                        // which skips apply() and the navigation.
                        if (jObj.getString("status").trim().equalsIgnoreCase("success")) {
                             String sub_pro_id = jObj.getString("sub_pro_id").trim();
                             String sub_id = jObj.getString("sub_id").trim();
                             String payment_mode = jObj.getString("payment_mode").trim();
                             String expiry_date = jObj.getString("expiry_date").trim();

                            editor.putString("user_Sub_ID",sub_pro_id);
                            editor.putString("user_Sub_Ord_ID",sub_id);
                            editor.putString("user_Sub_P_Mode", payment_mode);
                            // Expiry is stored as sent after trimming, unlike the other branch,
                            // which cuts it at the first space.
                            editor.putString("user_Sub_Expire", expiry_date);


                        }else {

                            // A non-success status blanks the subscription id, order id and
                            // payment mode.
                            editor.putString("user_Sub_ID","");
                            editor.putString("user_Sub_Ord_ID","");
                            editor.putString("user_Sub_P_Mode", "");
                            if (!jObj.getString("expiry_date").equals("")) {
                                // Keeps the text before the first space, so a yyyy-MM-dd HH:mm:ss
                                // value becomes yyyy-MM-dd, the form isSubscriptionActive parses;
                                // an empty expiry leaves the stored one in place.
                                String expiry_date = jObj.getString("expiry_date").split(" ")[0];
                                editor.putString("user_Sub_Expire", expiry_date);
                            }


                        }
                        editor.apply();

                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure still moves to MainActivity, with the selection already stored
                // by the click handler.
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // StringRequest sends these params form-encoded as the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("gym_id", gymId);

                return params;
            }


        };

        // retry rethrows at once, so a failed attempt is not retried and reaches the error
        // listener; each attempt may wait up to 50000 ms.
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        };
        strReq.setRetryPolicy(policy);
// Adding request to request queue
        ScreenQueue.of(context).add(strReq);


    }

    /**
     * With no expiry date, a gym counts as active only while the stored allMembers count is below
     * 25; a missing count reads as "0", so it counts as active.
     */
    private boolean isSubscriptionActive(String todayDate, String lastSubscribedDate) {
        if ((lastSubscribedDate.equals(""))) {
            SharedPreferences pref = context.getSharedPreferences("selectedGym",0);
            memberCount = pref.getString("allMembers", "0");
            // A non-integer allMembers value makes parseInt throw.
            int count = Integer.parseInt(memberCount);
            if (count < 25) {
                return true;
            }
            else return false;

        }
        else {
            boolean isActive = false;
            SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Here endDate holds today and startDate the expiry; both parse to midnight of
                // their day, so today equal to the expiry is still active and the next day is not.
                Date endDate = dates.parse(todayDate);
                Date startDate = dates.parse(lastSubscribedDate);
                if (endDate.before(startDate) || endDate.equals(startDate)) {

                    isActive = true;
                }
            } catch (ParseException e) {
                // An unparseable date leaves isActive false.
                e.printStackTrace();
            }
            return isActive;
        }

    }

    /**
     * Converts yyyy-MM-dd to abbreviated month, two-digit day and four-digit year in the default
     * locale; empty or unparseable input returns an empty string.
     */
    public String formatDate(String startDate) {

        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("MMM dd, yyyy");

        Date date = null;
        String formattedStartDate = "";
        if (!startDate.equals("")) {
            try {
                date = sourceFormat.parse(startDate);
                formattedStartDate = targetFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formattedStartDate;
    }


    // Interface to handle delete action
    public interface OnGymDeleteListener {
        /**
         * gymNo receives the record's getValueP() id and gymName its getValueW() name, as passed
         * by the delete handler.
         */
        void onGymDelete(String gymNo, String gymName, int position);
    }


    /**
     * selectedPosition is not set here; it stays -1 until onBindViewHolder resolves it.
     */
    public GymAdapter(Context context, List<StringBean> gyms, OnGymDeleteListener deleteListener) {
            this.context = context;
            this.gyms = gyms;

            this.deleteListener = deleteListener;
        }

        @NonNull
        @Override
        public GymViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_managegym, parent, false);
            return new GymViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return gyms.size();
        }

        /**
         * Looks up each row view once, so rebinding only updates contents.
         */
        public class GymViewHolder extends RecyclerView.ViewHolder {

            public RadioButton selectRadio;
            public ImageView addressButton, deleteButton, editButton;
            public LinearLayout itemBackground;
            public TextView gymNameText,addressText, cityText, planText, expiryText;

            public GymViewHolder(@NonNull View itemView) {
                super(itemView);
                selectRadio = itemView.findViewById(R.id.rb_select);
                addressButton = itemView.findViewById(R.id.action_address);
                deleteButton = itemView.findViewById(R.id.action_delete);
                editButton = itemView.findViewById(R.id.action_edit);
                itemBackground = itemView.findViewById(R.id.llbg);
                gymNameText = itemView.findViewById(R.id.tv_gymname);

                addressText = itemView.findViewById(R.id.tv_address);
                cityText = itemView.findViewById(R.id.tv_city);
                planText = itemView.findViewById(R.id.tv_actPlan);
                expiryText = itemView.findViewById(R.id.tv_planExp);
            }
        }
    }
