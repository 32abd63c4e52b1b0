/*
 * Binds a list of UserData rows in one of two modes, chosen by the type string. In "user" mode
 * (any case), each row shows contact details, sixteen permission checkboxes and edit/delete icons.
 * In any other mode, each row is a single radio button for picking one user. The mode picks both
 * the inflated layout and the holder's view lookups, so it must not change while the adapter is in
 * use. Each holder also reads the session's "permission" preference to decide whether edit and
 * delete are shown. Taps go back through UserActionListener, except edit, which opens AddUser
 * directly.
 */
package com.fenbevex.gogym.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.usermgt.activity.AddUser;
import com.fenbevex.gogym.helper.SessionHelper;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {
    private Context context;
    private List<UserData> users;
    private UserActionListener listener;
    /**
     * Compared case-insensitively with "user" when creating, setting up and binding rows; a null
     * value would throw at each of those points.
     */
    String userType="";

    public UserAdapter(Context c, List<UserData> l, UserActionListener listener, String t)
    {
        this.context = c;
        this.users=l;
        this.listener=listener;
        this.userType=t;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (userType.equalsIgnoreCase("user"))
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usermgt, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usermgt_rb, parent, false);

        return new UserHolder(view);

    }

    /**
     * Filled by each UserHolder constructor from the "appSession" preference. accessFlags keeps
     * the last value set and stays null until some holder finds at least 15 sections.
     */
    String sessionPermissions,accessFlags;

    /**
     * Radio-mode row tapped last; -1 means none, so no radio starts checked.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(final UserHolder holder, final int position) {

        final UserData u= users.get(position);
        if (userType.equalsIgnoreCase("user")) {

            holder.nameView.setText(u.getName());
            holder.typeView.setText(u.getType());
            holder.mobileView.setText(u.getMobile());
            holder.emailView.setText(u.getEmail());

            // One '~'-separated permission section per checkbox
            String[] permission = u.getPermissions().split("~");

            // Needs at least 16 '~' sections, indexed 0 to 15; with fewer sections every checkbox
            // stays cleared, and any extra sections are ignored. A reused row starts cleared, so it
            // shows only this user's sections.
            for (CheckBox box : new CheckBox[]{holder.chkHome, holder.chkSlider, holder.chkEnrollment, holder.chkUser,
                    holder.chkPlan, holder.chkTax, holder.chkSms, holder.chkInvoice, holder.chkTrainer, holder.chkMember,
                    holder.chkEnquiry, holder.chkExport, holder.chkNotice, holder.chkDiet, holder.chkExercise, holder.chkMeasure}) {
                box.setChecked(false);
            }
            // split drops trailing empty sections, so a string ending in "~~~" can fall below 16
            // sections even with 16 or more separators. For example, "1~0~~1" gives only four
            // sections, so nothing is checked.
            if (permission.length >=16) {

                String homeSec = (permission[0]);
                String sliderSec = (permission[1]);
                String enrollSec = (permission[2]);
                String userSec = (permission[3]);
                String memSec = (permission[4]);
                String planSec = (permission[5]);
                String taxSec = (permission[6]);

                String smsSec = (permission[7]);
                String invSec = (permission[8]);
                String expSec = (permission[9]);
                String gymNoticeSec = (permission[10]);
                String trSec = (permission[11]);
                String enqSec = (permission[12]);
                String diaSec = (permission[13]);
                String measureSec = (permission[14]);
                String exerciseSec = (permission[15]);


                // A section counts as granted when it contains a '1' or a '0' anywhere. Only
                // sections with neither digit, such as an empty one, leave their box cleared.
                if (homeSec.contains("1")||homeSec.contains("0")) {
                    holder.chkHome.setChecked(true);
                }
                if (enrollSec.contains("1")||enrollSec.contains("0")) {
                    holder.chkEnrollment.setChecked(true);
                }
                if (userSec.contains("1")||userSec.contains("0")) {
                    holder.chkUser.setChecked(true);
                }
                if (memSec.contains("1")||memSec.contains("0")) {
                    holder.chkPlan.setChecked(true);
                }
                if (planSec.contains("1")||planSec.contains("0")) {
                    holder.chkTax.setChecked(true);
                }
                if (expSec.contains("1")||expSec.contains("0")) {
                    holder.chkExport.setChecked(true);
                }

                if (gymNoticeSec.contains("1")||gymNoticeSec.contains("0")) {
                    holder.chkNotice.setChecked(true);
                }
                if (invSec.contains("1")||invSec.contains("0")) {
                    holder.chkInvoice.setChecked(true);
                }

                if(trSec.contains("1")||trSec.contains("0")) {
                        holder.chkTrainer.setChecked(true);
                }
                if (taxSec.contains("1")||taxSec.contains("0")) {
                    holder.chkMember.setChecked(true);
                }
                if (enqSec.contains("1")||enqSec.contains("0")) {
                    holder.chkEnquiry.setChecked(true);
                }
                // The SMS box needs a '1'; a section holding only '0' leaves it cleared, unlike
                // the other boxes.
                if (smsSec.contains("1")) {
                    holder.chkSms.setChecked(true);
                }
                if (diaSec.contains("1")||diaSec.contains("0")) {
                    holder.chkDiet.setChecked(true);
                }
                if (exerciseSec.contains("1")||exerciseSec.contains("0")) {
                    holder.chkExercise.setChecked(true);
                }
                if (measureSec.contains("1")||measureSec.contains("0")) {
                    holder.chkMeasure.setChecked(true);
                }
                if (sliderSec.contains("1")||sliderSec.contains("0")) {
                    holder.chkSlider.setChecked(true);
                }

            }
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // UserData is Serializable, so the whole row travels as the "uData" extra. The
                    // cast that follows requires the row view's context to be an Activity, and
                    // that screen is finished after AddUser starts.
                    Intent i = new Intent(context, AddUser.class);
                    i.putExtra("uData", u);
                    context.startActivity(i);
                    ((Activity) context).finish();
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete is only reported: the listener gets the id and the name, and this
                    // adapter does not remove the row itself.
                    if(listener!=null) {
                        listener.onItemAction(u.getId(),u.getName());
                    }
                }
            });
        }

        else
        {
                final UserData item = u;
                holder.radioName.setText(item.getName());

                // Only the last tapped position is checked; rebinding every row clears the radio
                // in the row that was checked before.
                if (position == selectedPosition)
                    holder.radioName.setChecked(true);
                else
                    holder.radioName.setChecked(false);

                holder.radioName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is stored before rebinding so that each row compares
                        // against the new selection. The listener then receives the id with an
                        // empty action string.
                        selectedPosition = position;
                        notifyItemRangeChanged(0, users.size());
                        if (listener != null)
                            listener.onItemAction(item.getId(), "");
                    }
                });


        }

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserHolder extends RecyclerView.ViewHolder {

        TextView nameView,typeView,mobileView,emailView;
        ImageView editView,deleteView;

        RadioButton radioName;
        CheckBox chkHome,chkSlider,chkEnrollment,chkUser,chkPlan,chkTax,chkSms,chkInvoice,chkTrainer ,
                chkMember,chkEnquiry,chkExport,chkNotice,chkDiet,chkExercise,chkMeasure;

        public UserHolder(View view) {
            super(view);
            // Overwrites the adapter's context with the row's own context, which the edit click
            // later casts to Activity.
            context=view.getContext();
            sessionPermissions = context.getSharedPreferences("appSession",view.getContext().MODE_PRIVATE)
                    .getString("permission", "");

            // Session permissions use the same '~' layout as each row's data. Section 3, the same
            // index read as a row's user section, becomes the flags, but only when there are at
            // least 15 sections.
            String[] permission = sessionPermissions.split("~");
            if (permission.length >= 15) {
                accessFlags=permission[3];
            }

            if (userType.equalsIgnoreCase("user")) {
                nameView = (TextView) view.findViewById(R.id.u_name);
                typeView = (TextView) view.findViewById(R.id.u_type);
                mobileView = (TextView) view.findViewById(R.id.u_mobile);
                emailView = (TextView) view.findViewById(R.id.u_email);
                editView = (ImageView) view.findViewById(R.id.iv_edit);
                deleteView = (ImageView) view.findViewById(R.id.iv_delete);

                chkHome = (CheckBox) view.findViewById(R.id.chk_home);
                chkSlider = (CheckBox) view.findViewById(R.id.chk_slider);
                chkEnrollment = (CheckBox) view.findViewById(R.id.chk_enrollment);
                chkUser = (CheckBox) view.findViewById(R.id.chk_user);
                chkPlan = (CheckBox) view.findViewById(R.id.chk_plan);
                chkTax = (CheckBox) view.findViewById(R.id.chk_tax);
                chkSms = (CheckBox) view.findViewById(R.id.chk_sms);
                chkInvoice = (CheckBox) view.findViewById(R.id.chk_Invoice);
                chkTrainer = (CheckBox) view.findViewById(R.id.chk_trainer);
                chkMember = (CheckBox) view.findViewById(R.id.chk_Member);
                chkEnquiry = (CheckBox) view.findViewById(R.id.chk_Enquiry);
                chkExport = (CheckBox) view.findViewById(R.id.chk_export);
                chkNotice = (CheckBox) view.findViewById(R.id.chk_Notice);
                chkDiet = (CheckBox) view.findViewById(R.id.chk_diet);
                chkExercise = (CheckBox) view.findViewById(R.id.chk_exercise);
                chkMeasure = (CheckBox) view.findViewById(R.id.chk_measure);

                // Both icons are hidden first, and each is shown only when SessionHelper.granted
                // accepts the flags with index 2 for edit or 3 for delete.
                editView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);

                if(SessionHelper.granted(accessFlags, 2)) {
                    editView.setVisibility(View.VISIBLE);
                }

                if(SessionHelper.granted(accessFlags, 3)) {
                    deleteView.setVisibility(View.VISIBLE);
                }
            }
            else
                radioName =(RadioButton) view.findViewById(R.id.rb_uname);

        }
    }

    /**
     * Called with the id and name from the delete icon in user mode, and with the id and an empty
     * string from a radio tap in selection mode.
     */
    public interface UserActionListener {
        public void onItemAction(String id, String action);
    }
}
