/*
 * Shows the signed-in member's body measurements in a vertical list. onCreateView reads the member
 * id, muid and gym id from the "memDetails" preferences and sets up the RecyclerView. It then
 * calls fetchMeasurements, which relies on those fields already being set. The request posts only
 * muid and gym_id, and the returned JSON array is filtered on the device to rows whose member_id
 * matches the stored id. A progress dialog covers the wait and is dismissed on either outcome, as
 * long as the fragment is still attached when the reply arrives.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.measurement.adapter.MeasurementAdapter;
import com.fenbevex.gogym.measurement.adapter.MemberMeasurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasurementFragment extends Fragment {
    RecyclerView recyclerView;
    MeasurementAdapter adapter;
    /**
     * Replaced with a fresh list on each fetch, and handed to an adapter only when at least one
     * row matched.
     */
    List<MemberMeasurement> measurements;

    ProgressDialog progressDialog;
    /**
     * Filled from the "memDetails" preferences on every onCreateView, before the fetch that sends
     * muid and gymId and filters rows by memberId.
     */
    String memberId,muid,gymId;
    public MeasurementFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.a_manage_measurement, container, false);

        SharedPreferences preferences=getActivity().getSharedPreferences("memDetails", Context.MODE_PRIVATE);
        memberId=preferences.getString("id","");
        preferences.getString("member_name","");
        muid= preferences.getString("muid","");
        gymId= preferences.getString("gym_id","");


        recyclerView = root.findViewById(R.id.rv_manademeasuremet);
        // Nested scrolling is turned off so the list hands scroll gestures to an enclosing
        // scrolling parent instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayout noDataView = root.findViewById(R.id.mainll);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(llm);




        // Called last because it needs recyclerView and the preference values assigned above.
        fetchMeasurements();
        return root;
    }
    private void fetchMeasurements() {
        // Hidden until a reply arrives, and only the success path shows it again, so after an
        // error the list stays hidden.
        recyclerView.setVisibility(View.GONE);
        measurements = new ArrayList<>();
        progressDialog =new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        // The request carries muid and gym_id but no member id, so the member filtering happens in
        // the response loop below.
        Map<String ,String> param=new HashMap<>();
        param.put("muid",muid);
        param.put("gym_id",gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest
                ("https://api.fitness-app.example/api_v1/view_measurement.php", new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The member may have left the tab before the reply came
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        recyclerView.setVisibility(View.VISIBLE);
                        // Each row is parsed on its own. If any listed column is missing,
                        // getString throws JSONException before measurements.add, so that row is
                        // logged and dropped while the loop moves on to the next.
                        for (int i = 0; i < response.length(); i++) {
                            MemberMeasurement measurement = new MemberMeasurement();

                            try {
                                JSONObject row = response.getJSONObject(i);
                                // Keeps only rows for the stored member id, using exact string
                                // equality, so the server's value must match the preference text
                                // character for character.
                                if(row.getString("member_id").equals(memberId)) {
                                    measurement.setMemberId(row.getString("id"));
                                    measurement.setDob(row.getString("mem_id"));
                                    measurement.setMemberName(row.getString("member_name"));
                                    measurement.setAssignDate(row.getString("date"));
                                    measurement.setStartDate(row.getString("start_date"));
                                    measurement.setEndDate(row.getString("expiry_date"));
                                    measurement.setCreatedBy(row.getString("height"));
                                    measurement.setPermissions(row.getString("weight"));
                                    measurement.setMeasurementNote(row.getString("neck"));
                                    measurement.setTrainer(row.getString("shoulder"));
                                    measurement.setPlanName(row.getString("chest"));
                                    measurement.setPlanType(row.getString("waist"));
                                    measurement.setAmount(row.getString("hip"));
                                    measurement.setDescription(row.getString("thighs"));
                                    measurement.setDuration(row.getString("calves"));
                                    measurement.setStatus(row.getString("forearm"));
                                    measurement.setPhone(row.getString("midarm"));
                                    measurement.setEmail(row.getString("fat"));
                                    measurement.setAddress(row.getString("lean"));
                                    measurement.setGender(row.getString("r_arm"));
                                    measurement.setNote(row.getString("l_arm"));
                                    measurement.setCode(row.getString("navel_point"));
                                    measurement.setPhoto(row.getString("l_navel_point"));
                                    measurement.setCategory(row.getString("thing_r"));
                                    measurement.setSex(row.getString("thing_l"));
                                    measurement.setHobby(row.getString("r_calves"));
                                    measurement.setGoal(row.getString("l_calves"));
                                    measurements.add(measurement);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // When no rows matched, no adapter is set, so the list shows empty with no
                        // toast, unlike the error path.
                        if ( measurements.size() != 0) {
                              adapter = new MeasurementAdapter(getActivity(), measurements,"member");
                            recyclerView.setAdapter(adapter);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // While the tab is open, any failure hides the list and shows the "no data
                        // found" toast, whatever the cause of the error.
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.toast_nodatafound), Toast.LENGTH_LONG).show();
                    }


                },param);

        // Queues the request on the queue obtained for the application context; the listeners
        // above run once it completes.
        ScreenQueue.of(getActivity().getApplicationContext()).add(jsonArrayRequest);


    }
}
