/*
 * Lists today's attendance for members or staff in a RecyclerView, with one adapter class handling
 * both. The userType given at construction decides everything: onCreateViewHolder inflates the
 * member or staff row layout, MemberViewHolder looks up the extra member-only views, and
 * onBindViewHolder fills them, each by the same case-insensitive test for "member". Member rows
 * also get a background colour from the remaining text and a photo loaded through Picasso, with a
 * fallback drawable when there is no image or loading fails.
 */
package com.fenbevex.gogym.attendance;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.CircleTransform;

import java.util.List;

public class MemberAttendanceAdapter extends RecyclerView.Adapter<MemberAttendanceAdapter.MemberViewHolder> {

    private List<MemberAttendance> members;
    private Context context;
    /**
     * "member" in any case selects the member layout and extra fields; any other value selects the
     * staff layout. The three checks on it must stay in step, or code would touch views that a
     * staff row does not have.
     */
    private String userType;

    public MemberAttendanceAdapter(Context context,List<MemberAttendance> members,String userType) {
        this.context=context;
        this.members = members;
        this.userType=userType;
    }

    /**
     * An inner, non-static class, so the constructor can read the adapter's userType while looking
     * up views.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView memberIdText;
        public TextView contactText;
        public TextView inTimeText;
        public TextView outTimeText;
        public TextView joinDateText;
        public TextView expiryText;
        public TextView remainingText;
        ImageView userImage;
        LinearLayout mainLayout;

        public MemberViewHolder(View view) {
            super(view);
            context=view.getContext();
            nameText =  view.findViewById(R.id.d_name);
            memberIdText =  view.findViewById(R.id.tv_mid);
            contactText =  view.findViewById(R.id.d_contact_number);
            inTimeText =  view.findViewById(R.id.tv_intime);
            outTimeText =  view.findViewById(R.id.tv_outtime);
            // member rows carry extra views that the staff layout lacks
            if(userType.equalsIgnoreCase("member")){
                // These five stay null for staff rows, so only code under the member check may use
                // them.
                userImage =  view.findViewById(R.id.user_img);
                mainLayout =  view.findViewById(R.id.mainLL);
                joinDateText =  view.findViewById(R.id.tv_joindate);
                expiryText =  view.findViewById(R.id.tv_expiry);
                remainingText =  view.findViewById(R.id.tv_remaining);
            }

        }
    }


    @Override
    public void onBindViewHolder(final MemberViewHolder holder, int position) {
        MemberAttendance member = members.get(position);
        holder.nameText.setText(member.getName());
        holder.memberIdText.setText(member.getMemberId());
        holder.contactText.setText(member.getContact());

        holder.inTimeText.setText(member.getInTime());
        holder.outTimeText.setText(member.getOutTime());
        if(userType.equalsIgnoreCase("member")){
            holder.joinDateText.setText(member.getJoinDate());
            holder.expiryText.setText(member.getExpiry());
            holder.remainingText.setText(member.getRemaining());
            // For example "Expired" or "-3" turns the row red, while "12" leaves it white.
            if (member.getRemaining().toLowerCase().contains("expire")||member.getRemaining().contains("-")){
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.reddishColor));
            }else {
                // Both branches set a colour because row views are recycled; without the white
                // branch, a row once shown red would stay red for the next member bound to it.
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            if (!member.getImageName().equals("")) {

                // The photo address is a fixed upload folder with the stored file name appended.
                String imageUrl = "https://gogym4u.s3.ap-south-1.amazonaws.com/upload/" + member.getImageName();
                RequestCreator requestCreator1 = Picasso.with(context).load(imageUrl);

                requestCreator1.transform(new CircleTransform());

                // The progress drawable shows while the photo downloads.
                requestCreator1.placeholder(R.drawable.progress_animation);
                requestCreator1.into(holder.userImage, new Callback() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                        // fall back to the default image
                        RequestCreator requestCreator = Picasso.with(context).load(R.drawable.naimage);
                        requestCreator.transform(new CircleTransform());

                        requestCreator.into(holder.userImage);
                    }
                });


            } else {
                // With no image name, the default drawable is loaded at once, so a recycled row
                // never keeps another member's photo.
                RequestCreator requestCreator = Picasso.with(context).load(R.drawable.naimage);

                requestCreator.transform(new CircleTransform());
                requestCreator.placeholder(R.drawable.progress_animation);

                requestCreator.into(holder.userImage);
            }
        }



    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {



        SharedPreferences pref = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        final String uid = pref.getString("uid", "");
        final String muid = pref.getString("muid", "");
        final String upermission = pref.getString("permission", "");
        final String gymId = context.getSharedPreferences("selectedGym",Context.MODE_PRIVATE).getString("gymId","");
        // Member rows use a layout with the photo, join date, expiry and remaining fields, while
        // staff rows use the shorter layout.
        if(userType.equalsIgnoreCase("member")) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_attandance_member, parent, false);
            return new MemberAttendanceAdapter.MemberViewHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_attandance_staff, parent, false);
            return new MemberAttendanceAdapter.MemberViewHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return members.size();
    }
}
