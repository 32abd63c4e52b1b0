/*
 * Renders each SliderData as a row with its image, texts and status, and turns taps on the row's
 * buttons into callbacks or an edit-screen launch. Each view holder reads the session permission
 * string from the appSession preferences when it is built, and decides then which of the edit and
 * delete buttons to show. Binding only fills the texts and attaches click handlers. Hide, show and
 * delete taps go to the OnSliderActionListener with the slider's id, while edit starts AAddSlider
 * with the whole SliderData as an extra.
 */
package com.fenbevex.gogym.slider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.homeslider.activity.AAddSlider;
import com.fenbevex.gogym.helper.SessionHelper;

import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {

    private Context context;
    private List<SliderData> sliders;
    /**
     * Defaults to "def", the value for which the view holder keeps edit and delete hidden whatever
     * the permissions say; the constructor overwrites it with the caller's value.
     */
    String userType = "def";
    String permissions;
    /**
     * Second "~"-separated section of the stored permission string. A view holder sets it only
     * when the string has at least 15 sections; otherwise it keeps its earlier value, which is
     * null before any holder has set it.
     */
    String sliderPermissions;
    private OnSliderActionListener listener;

    public interface OnSliderActionListener {
        void onSliderAction(String sliderId, String action); // action = "hide", "show", "delete"
    }

    /**
     * The list is held by reference, not copied, so later changes to it show only after the
     * adapter is notified.
     */
    public SliderAdapter(Context context, List<SliderData> sliders,String user,OnSliderActionListener listener) {
        this.context = context;
        this.sliders = sliders;
        this.userType = user;
        this.listener = listener;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_manage_slider, parent, false);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder holder, int position) {
        SliderData slider = sliders.get(position);
        holder.nameView.setText(slider.getName());
        holder.headingView.setText(slider.getHeading());
        holder.subHeadingView.setText(slider.getSubHeading());
        holder.statusView.setText(slider.getStatus());
        boolean visible = holder.statusView.getText().toString().equals("Showing");
        // Both Picasso caches are bypassed, so every bind fetches the image again. The naimage
        // drawable shows until the image arrives, and the result is scaled and cropped to 400x250.
        Picasso.with(context).load(slider.getImageUrl())
                .resize(400, 250)
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.naimage)
                .into(holder.image);
        holder.editButton.setOnClickListener(v -> {
            Intent editIntent = new Intent(context, AAddSlider.class);
            // SliderData is Serializable, which lets the whole record travel in the intent under
            // "sliderdata".
            editIntent.putExtra("sliderdata", slider);
            // NEW_TASK lets the launch work even when context is not an Activity.
            editIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(editIntent);
        });

        holder.hideButton.setOnClickListener(v -> {
            // With no listener set, the hide, show and delete buttons do nothing.
            if (listener != null) listener.onSliderAction(slider.getId(), "hide");
        });

        holder.showButton.setOnClickListener(v -> {
            if (listener != null) listener.onSliderAction(slider.getId(), "show");
        });

        holder.deleteButton.setOnClickListener(v -> {
            if (listener != null) listener.onSliderAction(slider.getId(), "delete");
        });
    }

    @Override
    public int getItemCount() {
        return sliders.size();
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, editButton, deleteButton,hideButton,showButton;
        public TextView nameView, headingView,subHeadingView,statusView;

        public SliderViewHolder(View itemView) {
            super(itemView);
            // Runs once per created holder, so visibility reflects the preferences as they were
            // when that row view was made, not when it is bound.
            SharedPreferences pre = context.getSharedPreferences("appSession", context.MODE_PRIVATE);
            permissions = pre.getString("permission", "");
            String[] split_arr_mypermission = permissions.split("~");
            // With fewer than 15 sections, sliderPermissions is left unchanged.
            if (split_arr_mypermission.length >= 15) {
                sliderPermissions = split_arr_mypermission[1];
            }
            image = itemView.findViewById(R.id.slider_img);
            nameView = itemView.findViewById(R.id.slider_name);
            headingView = itemView.findViewById(R.id.tv_heading);
            subHeadingView = itemView.findViewById(R.id.tv_heading1);
            statusView = itemView.findViewById(R.id.tv_status);
            editButton = itemView.findViewById(R.id.iv_edit);
            hideButton = itemView.findViewById(R.id.iv_hide);
            showButton = itemView.findViewById(R.id.iv_show);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            // Edit and delete start hidden. Only a user other than "def" whose slider permissions
            // pass SessionHelper.granted for index 2 (edit) or 3 (delete) gets them shown.
            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (userType.equals("def")) {
                deleteButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            } else {
                if (SessionHelper.granted(sliderPermissions, 2)) {
                    editButton.setVisibility(View.VISIBLE);
                }
                if (SessionHelper.granted(sliderPermissions, 3)) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
