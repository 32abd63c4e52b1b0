/*
 * Fetches the member's exercise plan from the server, shows it as a vertical list, and opens a
 * video screen when an item is clicked. onCreateView reads the member, gym and muid ids from the
 * memDetails preferences and calls loadExercises. loadExercises shows a progress dialog, queues
 * the request, and turns each JSON element into an ExerciseItem. The adapter gets this fragment as
 * its click listener, so clicks come back to onExerciseClick. onExerciseClick splits the packed
 * detail string and starts PlayVideo with it.
 */
package com.fenbevex.gogym.member.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.fenbevex.gogym.exercise.ExerciseItem;
import com.fenbevex.gogym.exercise.ExercisePlanAdapter;
import com.fenbevex.gogym.faqs.activity.PlayVideo;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to ExercisePlanAdapter, which is what routes item clicks to onExerciseClick.
 */
public class ExerciseFragment extends Fragment implements ExercisePlanAdapter.ExerciseClickListener {

    RecyclerView recyclerView;
    ExercisePlanAdapter exerciseAdapter;
    /**
     * Made new on every loadExercises call and filled with one item for each element of the
     * response.
     */
    List< ExerciseItem> exerciseItems;
    TextView emptyText;

    /**
     * Read from the memDetails preferences with empty-string defaults and sent as the member_id,
     * muid and gym_id params.
     */
    String memberId, gymId, muid;

    ProgressDialog progressDialog;

    public ExerciseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ufrag_exercise, container, false);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("memDetails", Context.MODE_PRIVATE);
        memberId = sharedPreferences.getString("id", "");
        final String memberName = sharedPreferences.getString("member_name", "");
        muid = sharedPreferences.getString("muid", "");
        gymId = sharedPreferences.getString("gym_id", "");

        LinearLayout tempLL = (LinearLayout) view.findViewById(R.id.mainll);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_myExercise);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);

        emptyText = (TextView) view.findViewById(R.id.tv_notfount);
        // Stays hidden unless the request fails or an element cannot be read; an empty array gives
        // an empty list with this text still hidden.
        emptyText.setVisibility(View.GONE);

        // Called after the views exist, since the listeners use recyclerView and emptyText.
        loadExercises();

        return view;
    }

    private void loadExercises() {
        exerciseItems = new ArrayList<>();
        String exeurl = "https://www.fitness-app.example/api_v1/my_exersice.php";

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        Map<String, String> params = new HashMap();
        params.put("member_id", memberId);
        params.put("muid", muid);
        params.put("gym_id", gymId);

        // The params map goes with the request, and the two listeners below handle success and
        // failure.
        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(exeurl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                for (int i = 0; i < response.length(); i++) {
                    ExerciseItem exerciseItem = new ExerciseItem();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        progressDialog.dismiss();

                        // Keys map as follows: id to exercise code, category_name to category,
                        // category to workout name, and then workout and date.
                        exerciseItem.setExerciseCode(jsonObject.getString("id"));

                        exerciseItem.setCategory(jsonObject.getString("category_name"));

                        exerciseItem.setWorkoutName(jsonObject.getString("category"));

                        exerciseItem.setWorkout(jsonObject.getString("workout"));
                        exerciseItem.setDate(jsonObject.getString("date"));

                    } catch (JSONException e) {
                        // A missing key leaves the later fields unset, but the item is still added
                        // below, and the empty text is shown.
                        e.printStackTrace();
                        progressDialog.dismiss();
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    exerciseItems.add(exerciseItem);
                }


                // Built after the loop, so the list holds every element, including those that
                // failed part way.
                exerciseAdapter = new ExercisePlanAdapter(getActivity(), exerciseItems,
                        ExerciseFragment.this);
                recyclerView.setAdapter(exerciseAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On error no adapter is attached, so the list stays blank behind the empty text.
                emptyText.setVisibility(View.VISIBLE);
            }
        }, params);
        ScreenQueue.of(getActivity()).add(jsonArrayRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onExerciseClick(String exerciseCode,String exerciseDetail) {
        // exerciseDetail must hold at least three '~'-separated parts: url, title and description
        // (as ExercisePlanAdapter packs them), e.g. "v1~Squat~Keep back straight". With fewer parts an ArrayIndexOutOfBoundsException
        // is thrown, and this includes trailing empty parts, which split drops. Parts after the
        // third are ignored.
        String[] exerciseArray = exerciseDetail.split("~");
        // Index 1 is the title and index 0 the url, following the url~title~description order.
        String title = exerciseArray[1];
        String url = exerciseArray[0];
        String description = exerciseArray[2];


        // The three parts go to PlayVideo as string extras under title_name, url_name and
        // description.
        Intent intent = new Intent(getActivity(), PlayVideo.class)
                .putExtra("title_name", title)
                .putExtra("url_name", url)
                .putExtra("description", description);
        startActivity(intent);
    }
}
