/*
 * Lists exercise plans, each with a category, a formatted date, an optional workout text rendered
 * from HTML and a two-column grid of videos. The mode comes from the "appSession" permission
 * string. When it is empty (member mode), each bind requests the plans from the server and shows
 * the items whose ids appear in the row's workout string. Otherwise (manage mode), the row shows
 * its own workout HTML and subItems, and the 16th permission entry decides whether the edit and
 * delete icons appear. A video tap comes back through onVideoClick and is forwarded to the
 * listener, delete forwards the exercise code and category, and edit opens AddExcersice with the
 * item as an extra.
 */
package com.fenbevex.gogym.exercise;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.excersice.activity.AddExcersice;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExercisePlanAdapter extends RecyclerView.Adapter<ExercisePlanAdapter.ExercisePlanViewHolder> implements VideoAdapter.VideoClickListener {
    private Context context;
    private List<ExerciseItem> exercises;
    private ExerciseClickListener listener;
    /**
     * These fields are adapter-wide and are reset from preferences in every holder's constructor.
     * actionFlags keeps the last value any holder found.
     */
    String permission, actionFlags, memberId, gymId;

    @Override
    public void onVideoClick(String id, String videoUrl, String title, String description) {
        // Packs the video into one string with "~" between the parts: URL "v1", title "Squat" and
        // description "3 sets" become "v1~Squat~3 sets". The id is always empty, so a receiver has
        // to split on "~", and a "~" inside any part shifts the fields.
        listener.onExerciseClick("", videoUrl + "~" + title + "~" + description);
    }

    public interface ExerciseClickListener {
        void onExerciseClick(String id, String name);
    }

    public ExercisePlanAdapter(Context context, List<ExerciseItem> exercises, ExerciseClickListener listener) {
        this.context = context;
        this.exercises = exercises;
        this.listener = listener;
    }

    public class ExercisePlanViewHolder extends RecyclerView.ViewHolder {
        TextView categoryText, dateText, workoutText;
        ImageView editButton, deleteButton;
        LinearLayout actionLayout, dateLayout;
        RelativeLayout videoLayout, workoutLayout;
        RecyclerView exerciseRecycler;
        /**
         * Identifies the latest fetch started for this holder; fetchExercises compares against it
         * to discard responses meant for an earlier binding.
         */
        Object pendingFetch;

        public ExercisePlanViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permission = sharedPreferences.getString("permission", "");

            SharedPreferences sp = context.getSharedPreferences("memDetails", Context.MODE_PRIVATE);
            memberId = sp.getString("muid", "");
            gymId = sp.getString("gym_id", "");

            String[] permissions = permission.split("~");

            categoryText = itemView.findViewById(R.id.tv_excat);
            dateText = itemView.findViewById(R.id.tv_exerDate);
            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            exerciseRecycler = itemView.findViewById(R.id.rv_videorv);
            actionLayout = itemView.findViewById(R.id.llaction);
            dateLayout = itemView.findViewById(R.id.llDate);
            videoLayout = itemView.findViewById(R.id.rl_video);
            workoutLayout = itemView.findViewById(R.id.rlworkout);
            workoutText = itemView.findViewById(R.id.tv_workout);

            // Edit, delete, video and workout sections start hidden and are shown only when the
            // flags or the data allow.
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            workoutLayout.setVisibility(View.GONE);

            // An empty permission means member mode: the action icons are hidden and the date row
            // is shown.
            if (permission.equals("")) {
                actionLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
            } else {
                // exercise action flags are the 16th "~"-separated permission entry
                if (permissions.length > 15) {
                    actionFlags = permissions[15];
                }
                // The flags are a comma list with at least four entries: entry 2 equal to "1"
                // shows edit and entry 3 equal to "1" shows delete. For example, "1,1,0,1" hides
                // edit and shows delete.
                if (actionFlags != null && actionFlags.split(",").length >= 4) {
                    if (actionFlags.split(",")[2] != null) {
                        if (actionFlags.split(",")[2].trim().equalsIgnoreCase("1")) {
                            editButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (actionFlags.split(",")[3].trim().equalsIgnoreCase("1")) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * workoutNames picks the plan by its "workout_name", and selectedId is a comma list of item
     * ids with any leading "{," removed. For example, "{,12,15" becomes the ids "12" and "15".
     */
    private void fetchExercises(String workoutNames, ExercisePlanViewHolder holder, String selectedId) {
        selectedId = selectedId.replace("{,", "");
        String[] values = selectedId.split(",");
        List<String> selectedIds = new ArrayList<>();
        // A new token is made for every fetch. If this holder is rebound before the response
        // arrives, the token no longer matches and the old response is dropped instead of drawing
        // into the wrong row.
        final Object token = new Object();
        holder.pendingFetch = token;

        for (int i = 0; i < values.length; i++) {
            selectedIds.add(values[i]);
        }
        Map<String, String> params = new HashMap<>();
        params.put("muid", memberId);
        params.put("gym_id", gymId);
        // Sends the member and gym ids from preferences as request parameters.
        JsonArrayParamsRequest requestItem = new JsonArrayParamsRequest("https://www.gogym4u.com/api_v1/view_exerciseplan.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (holder.pendingFetch != token) {
                            return;
                        }
                        // Stays null unless a plan with a matching workout name is found.
                        List<ExerciseItem> loadedExercises = null;
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject responseObject = response.getJSONObject(i);
                                String workoutName = responseObject.getString("workout_name");
                                if (workoutNames.equals(workoutName)) {
                                    // The workout text is shown only when it is non-empty. Android
                                    // N and later use compact HTML mode; older versions use the
                                    // one-argument fromHtml.
                                    if (!responseObject.getString("workout").equals("")) {
                                        holder.workoutLayout.setVisibility(View.VISIBLE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            holder.workoutText.setText(Html.fromHtml(responseObject.getString("workout"), Html.FROM_HTML_MODE_COMPACT));
                                        } else {
                                            holder.workoutText.setText(Html.fromHtml(responseObject.getString("workout")));
                                        }
                                    }
                                    loadedExercises = new ArrayList<>();
                                    JSONArray itemsArray = responseObject.getJSONArray("items");
                                    for (int j = 0; j < itemsArray.length(); j++) {
                                        JSONObject item = itemsArray.getJSONObject(j);
                                        try {
                                            ExerciseItem exerciseItem = new ExerciseItem();
                                            // An item is added once for each selected id equal to
                                            // its id, so a repeated id lists it again and
                                            // unselected items are skipped. An empty title or
                                            // description is shown as "N/A".
                                            for(int k = 0; k < selectedIds.size(); k++){
                                                if(selectedIds.get(k).equals(item.getString("id"))){
                                                    if (item.getString("title").isEmpty()) {
                                                        exerciseItem.setTitle("N/A");
                                                    } else {
                                                        exerciseItem.setTitle(item.getString("title"));
                                                    }
                                                    exerciseItem.setUrl(item.getString("url"));
                                                    if (item.getString("description").isEmpty()) {
                                                        exerciseItem.setDescription("N/A");
                                                    } else {
                                                        exerciseItem.setDescription(item.getString("description"));
                                                    }
                                                    exerciseItem.setId((item.getString("id")));
                                                    loadedExercises.add(exerciseItem);
                                                }
                                            }


                                        } catch (JSONException e) {
                                            // A malformed item is logged and skipped, and the
                                            // remaining items are still read.
                                            e.printStackTrace();
                                        }

                                    }
                                    // only the first plan with a matching workout name is used
                                    break;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The video grid appears only if at least one item matched. It uses
                        // "member" mode and sends clicks back through onVideoClick.
                        if (loadedExercises != null && loadedExercises.size() != 0) {
                            holder.videoLayout.setVisibility(View.VISIBLE);

                            VideoAdapter videoAdapter = new VideoAdapter(context, loadedExercises, ExercisePlanAdapter.this, "member");
                            holder.exerciseRecycler.setAdapter(videoAdapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, so the row keeps the video and workout sections hidden
                    // as set at bind.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },params);
        // All fetches go through the app-wide Volley request queue.
        ScreenQueue.of(context.getApplicationContext()).add(requestItem);
    }

    /**
     * Converts a yyyy-MM-dd string to "MMM dd, yyyy", with month names in the default locale. It
     * returns null when parsing fails, and that null is what the date view receives.
     */
    public String formatDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");

        String formattedDate = null;
        try {
            Date inputDate = inputFormat.parse(date);
            formattedDate = outputFormat.format(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }



    /**
     * A recycled holder may still show the previous row's sections, so video and workout are
     * hidden again and a new two-column grid manager is set before the mode decides what to show.
     */
    @Override
    public void onBindViewHolder(ExercisePlanViewHolder holder, int position) {
        ExerciseItem item = exercises.get(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.categoryText.setText(Html.fromHtml(item.getCategory(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.categoryText.setText(Html.fromHtml(item.getCategory()));
        }
        holder.dateText.setText(formatDate(item.getDate()));
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        holder.exerciseRecycler.setLayoutManager(layoutManager);
        holder.videoLayout.setVisibility(View.GONE);
        holder.workoutLayout.setVisibility(View.GONE);

        if (permission.equals("")) {
            // In member mode every bind starts a network request. The row's workout field is used
            // as the list of selected ids, not as display text.
            fetchExercises(item.getWorkoutName(), holder, item.getWorkout());
        } else {
            if (!item.getWorkout().equals("")) {
                holder.workoutLayout.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.workoutText.setText(Html.fromHtml(item.getWorkout(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.workoutText.setText(Html.fromHtml(item.getWorkout()));
                }
            }
            if (item.getSubItems() != null) {
                if (item.getSubItems().size() != 0) {
                    // Videos are shown only when there is at least one sub-item and the first one
                    // has a non-empty URL.
                    if (!item.getSubItems().get(0).getUrl().equals("")) {
                        holder.videoLayout.setVisibility(View.VISIBLE);

                        VideoAdapter videoAdapter = new VideoAdapter(context, item.getSubItems(), this, "manage");
                        holder.exerciseRecycler.setAdapter(videoAdapter);
                    }
                }
            }
        }

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddExcersice.class);
                // The whole item, including its sub-items, is passed as a Serializable extra.
                intent.putExtra("exData", item);
                context.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Delete only reports the exercise code and category; the listener decides
                    // what happens next.
                    listener.onExerciseClick(item.getExerciseCode(), item.getCategory());
                }
            }
        });
    }

    @Override
    public ExercisePlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_excercise, parent, false);
        return new ExercisePlanViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }
}
