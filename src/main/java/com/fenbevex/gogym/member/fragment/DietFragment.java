/*
 * Fetches the member's diet plan from the server and shows it as a vertical list. onCreateView
 * reads the member, gym and muid ids from the memDetails preferences and then calls loadDiet.
 * loadDiet shows a progress dialog, queues the request, and fills the RecyclerView from the
 * response listener. Each JSON element holds six meal slots, and each slot is packed into one
 * MeasurementEntry. Start times are turned from 24-hour to 12-hour form by formatTime.
 */
package com.fenbevex.gogym.member.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.diet.DietListAdapter;
import com.fenbevex.gogym.diet.MeasurementEntry;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietFragment extends Fragment {

    RecyclerView recyclerView;
    DietListAdapter dietAdapter;
    /**
     * Built again as a new list on every loadDiet call, with one entry for each element of the
     * response array.
     */
    List<MeasurementEntry> dietItems;
    TextView emptyText;

    /**
     * Filled from the memDetails preferences before loadDiet runs, defaulting to empty strings,
     * and sent as the member_id, muid and gym_id params.
     */
    String memberId, gymId, muid;

    /**
     * Created and shown for each load, and dismissed by whichever listener Volley calls.
     */
    ProgressDialog progressDialog;

    public DietFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ufrag_diet, container, false);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("memDetails", Context.MODE_PRIVATE);
        memberId = sharedPreferences.getString("id", "");
        final String memberName = sharedPreferences.getString("member_name", "");
        muid = sharedPreferences.getString("muid", "");
        gymId = sharedPreferences.getString("gym_id", "");

        LinearLayout tempLL = (LinearLayout) view.findViewById(R.id.mainll);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_myDiet);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);

        emptyText = (TextView) view.findViewById(R.id.tv_notfount);
        // Hidden until the request fails or an element cannot be read; an empty response array
        // leaves it hidden and shows an empty list.
        emptyText.setVisibility(View.GONE);

        // Runs after the views are bound, because both listeners write to recyclerView and
        // emptyText.
        loadDiet();

        return view;
    }

    private void loadDiet() {
        dietItems = new ArrayList<>();
        String dieturl = "https://www.fitness-app.example/api_v1/my_diet.php";

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        Map<String, String> params = new HashMap();
        params.put("member_id", memberId);
        params.put("muid", muid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(dieturl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                // Each element carries category and date plus six slots keyed time/qty/food, then
                // time2/qty2/food2 up to time6/qty6/food6.
                for (int i = 0; i < response.length(); i++) {
                    MeasurementEntry measurementEntry = new MeasurementEntry();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        measurementEntry.setHip(jsonObject.getString("category"));
                        measurementEntry.setHeight(jsonObject.getString("date"));
                        // Slot one is stored as its number "1", its formatted time, quantity and
                        // food, through the setters used here; slots two to six follow the same
                        // pattern with numbers "2" to "6".
                        measurementEntry.setCalves(1+"");
                        measurementEntry.setLArm(formatTime(jsonObject.getString("time")));
                        measurementEntry.setShoulder(jsonObject.getString("qty"));
                        measurementEntry.setLNavelPoint(jsonObject.getString("food"));

                        measurementEntry.setLCalves(2+"");
                        measurementEntry.setName(formatTime(jsonObject.getString("time2")));
                        measurementEntry.setThighL(jsonObject.getString("qty2"));
                        measurementEntry.setDate(jsonObject.getString("food2"));

                        measurementEntry.setRCalves(3+"");
                        measurementEntry.setRArm(formatTime(jsonObject.getString("time3")));
                        measurementEntry.setThighR(jsonObject.getString("qty3"));
                        measurementEntry.setLogBy(jsonObject.getString("food3"));

                        measurementEntry.setChest(4+"");
                        measurementEntry.setExpiryDate(formatTime(jsonObject.getString("time4")));
                        measurementEntry.setWaist(jsonObject.getString("qty4"));
                        measurementEntry.setFood4(jsonObject.getString("food4"));

                        measurementEntry.setFat(5+"");
                        measurementEntry.setThighs(formatTime(jsonObject.getString("time5")));
                        measurementEntry.setWeight(jsonObject.getString("qty5"));
                        measurementEntry.setNavelPoint(jsonObject.getString("food5"));

                        measurementEntry.setForearm(6+"");
                        measurementEntry.setProgramName(formatTime(jsonObject.getString("time6")));
                        measurementEntry.setGymId(jsonObject.getString("qty6"));
                        measurementEntry.setNeck(jsonObject.getString("food6"));

                    } catch (JSONException e) {
                        // A missing key stops the copy at that getString, so later fields stay
                        // unset; the partly filled entry is still added below, and the empty text
                        // is shown.
                        e.printStackTrace();
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    dietItems.add(measurementEntry);
                }

                // The adapter is made only after the whole array is read, so a failure in one
                // element still lists every element.
                dietAdapter = new DietListAdapter(getActivity(), dietItems);
                recyclerView.setAdapter(dietAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On a network or server error no adapter is set, so only the empty text appears.
                emptyText.setVisibility(View.VISIBLE);
            }
        }, params);
        // Nothing is shown until this request is answered, through ScreenQueue for the current
        // activity.
        ScreenQueue.of(getActivity()).add(jsonArrayRequest);
    }

    /**
     * Turns a 24-hour "HH:mm" string into "h:mm a" in the default locale, for example "14:05"
     * becomes "2:05 PM" and "09:30" becomes "9:30 AM".
     */
    public String formatTime(String timeToFormat) {
        SimpleDateFormat df_input = new SimpleDateFormat("HH:mm");
        SimpleDateFormat df_output = new SimpleDateFormat("h:mm a");
        // Stays empty when parsing fails, so a bad time is shown as a blank.
        String formattedTime = "";
        try {
            // parse reads from the start and may leave text unread, so "14:05:30" is still read as
            // 14:05.
            formattedTime = df_output.format(df_input.parse(timeToFormat));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
