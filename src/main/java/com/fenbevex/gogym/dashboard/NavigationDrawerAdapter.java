/*
 * Supplies the rows of a two-level expandable navigation drawer, with group titles held in a list
 * and each group's child titles held in a map keyed by that same title. The expandable list asks
 * getGroupCount and getChildrenCount for sizes, then calls getGroupView and getChildView for each
 * visible row. Those methods inflate a layout only when no recycled view is passed in, then set
 * the title text and font. They pick an icon by comparing the title, ignoring case, against string
 * resources or fixed English labels. Group rows also reset and then show an expand indicator for
 * certain titles.
 */
package com.fenbevex.gogym.dashboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevex.gogym.R;

import java.util.HashMap;
import java.util.List;

/**
 * Holds no state of its own beyond the three constructor arguments, so every row is rebuilt from
 * the list and map on each bind.
 */
public class NavigationDrawerAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate layouts, resolve string resources for title matching, load the font asset
     * and read colors.
     */
    private Context context;
    /**
     * The list order defines group positions, and every entry must also be a key in
     * childrenByGroup or child lookups for that group fail.
     */
    private List<String> groupNames; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> childrenByGroup;

    /**
     * Keeps references to the caller's list and map without copying them, so later changes by the
     * caller show through on the next bind.
     */
    public NavigationDrawerAdapter(Context context, List<String> listDataHeader,
                                   HashMap<String, List<String>> listChildData) {
        this.context = context;
        this.groupNames = listDataHeader;
        this.childrenByGroup = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group title first, then indexes that group's child list; a title absent
        // from the map makes HashMap.get return null and the chained get throw a
        // NullPointerException.
        return this.childrenByGroup.get(this.groupNames.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position within the group, which matches hasStableIds returning
        // false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);
        // A non-null convertView is a recycled row that is reused as is, so every field set below
        // must be set on every call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);
        txtListChild.setText(childText);
        // A new Typeface is created from the asset on each bind rather than cached.
        Typeface tf5 = Typeface.createFromAsset(this.context.getAssets(), "fonts/opensans_regular.ttf");
        txtListChild.setTypeface(tf5);

        ImageView iv_child = (ImageView) convertView.findViewById(R.id.imageView1);


        getGroup(groupPosition).toString();



        // The first matching branch wins, and the case is ignored, so a child titled "BALANCE
        // SHEET" still reaches the "Balance Sheet" branch further down.
        if (childText.equalsIgnoreCase(this.context.getString(R.string.enrollment_fee))) {
            iv_child.setImageResource(R.drawable.dash_dueamt_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_plan))) {
            iv_child.setImageResource(R.drawable.nav_plan_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_tax))) {
            iv_child.setImageResource(R.drawable.nav_tax_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_user))) {
            iv_child.setImageResource(R.drawable.ic_user__latest1);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.manage_batch))) {
            iv_child.setImageResource(R.drawable.nav_batch_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_invoice))) {
            iv_child.setImageResource(R.drawable.nav_invoicemgmt);
        }else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_collection_report))) {
            iv_child.setImageResource(R.drawable.nav_cgraph_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_notice))) {
            iv_child.setImageResource(R.drawable.nav_notice_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.user_log))) {
            iv_child.setImageResource(R.drawable.nav_userlog_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.mark_attendance))) {
            iv_child.setImageResource(R.drawable.nav_add_attendance);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.attendance_report))) {
            iv_child.setImageResource(R.drawable.nav_attenreport_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.customer_category))) {
            iv_child.setImageResource(R.drawable.nav_custcat_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_enquiry_type))) {
            iv_child.setImageResource(R.drawable.nav_enqtype_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_enquiry))) {
            iv_child.setImageResource(R.drawable.nav_enquiry_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_sms_temp))) {
            iv_child.setImageResource(R.drawable.nav_sms_temp_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_sms_history))) {
            iv_child.setImageResource(R.drawable.nav_sms_history);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.bulk_message))) {
            iv_child.setImageResource(R.drawable.new_sms_template);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_diet))) {
            iv_child.setImageResource(R.drawable.ic_manage_diet_latest);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.assign_diet))) {
            iv_child.setImageResource(R.drawable.ic_diet_assign_latest);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.exercise_category))) {
            // Shares the same icon as the customer category entry above.
            iv_child.setImageResource(R.drawable.nav_custcat_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.exersice_plan))) {
            iv_child.setImageResource(R.drawable.nav_asssign_exer_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.assign_exercise))) {
            iv_child.setImageResource(R.drawable.nav_assignmember_exercise);
        } else if (childText.equalsIgnoreCase("Product Management")) {
            iv_child.setImageResource(R.drawable.nav_product);
        } else if (childText.equalsIgnoreCase("Purchase Management")) {
            iv_child.setImageResource(R.drawable.nav_purchase);
        } else if (childText.equalsIgnoreCase("Sell Management")) {
            iv_child.setImageResource(R.drawable.nav_sell);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_member_report))) {
            iv_child.setImageResource(R.drawable.nav_memexcel);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.member_transaction))) {
            iv_child.setImageResource(R.drawable.nav_mem_trans);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.today_events))) {
            iv_child.setImageResource(R.drawable.new_dash_birthday);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.trainer_pt_report))) {
            iv_child.setImageResource(R.drawable.nav_coach_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.tax_report))) {
            iv_child.setImageResource(R.drawable.nav_tax_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.plan_report))) {
            iv_child.setImageResource(R.drawable.nav_plan_new);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.batch_report))) {
            iv_child.setImageResource(R.drawable.nav_batch_new);
        } else if (childText.equalsIgnoreCase("Balance Sheet")) {
            iv_child.setImageResource(R.drawable.nav_balance_sheet);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.hdr_about_us))) {
            iv_child.setImageResource(R.drawable.new_about_us);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.share_app))) {
            iv_child.setImageResource(R.drawable.ic_share_latest);
        } else if (childText.equalsIgnoreCase(this.context.getString(R.string.rate_us))) {
            // A title matching none of the branches leaves the image view untouched, so it shows
            // whatever the inflated or recycled row already had.
            iv_child.setImageResource(R.drawable.new_rate);
        }
        // The same view is returned whether it was freshly inflated or reused.
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same title-to-list lookup as getChild, so the same missing-key rule applies
        // here.
        return this.childrenByGroup.get(this.groupNames.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the title string itself, which is why getGroupView can cast it to
        // String.
        return this.groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);


        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Group rows use a separate layout from child rows, so the list keeps two kinds of
            // row.
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        Typeface tf5 = Typeface.createFromAsset(this.context.getAssets(), "fonts/opensans_regular.ttf");
        lblListHeader.setTypeface(tf5);
        lblListHeader.setText(headerTitle);
        // Black is the default for every group; position 0 and titles containing "Version"
        // override it below, and this reset keeps a recycled accent row from staying accent.
        lblListHeader.setTextColor(context.getResources().getColor(R.color.Black));


        ImageView iv_header = (ImageView) convertView.findViewById(R.id.iv_header);

        ImageView ivGroupIndicator = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);
        // Both images start hidden on every bind because a recycled row may still show another
        // group's icon or indicator; each matching check below turns them back on.
        ivGroupIndicator.setVisibility(View.GONE);
        iv_header.setVisibility(View.GONE);
        String groupText = getGroup(groupPosition).toString();
        // Position 0 always gets the gym icon, accent color and indicator, whatever its title. A
        // later title match can still replace the icon, because the checks that follow are
        // separate ifs.
        if (groupPosition == 0) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_manage_gym_new);
            lblListHeader.setTextColor(this.context.getResources().getColor(R.color.colorAccent));
            ivGroupIndicator.setVisibility(View.VISIBLE);
            // Copies the expanded state into the indicator's selected flag, so a selector drawable
            // on it can differ between open and closed groups.
            ivGroupIndicator.setSelected(isExpanded);
        }


        // Each check is an independent if, not else-if, so all of them run and the last matching
        // one decides the icon.
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_complaint))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_complaint_new);
        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.hdr_subscription))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_subscription_new);
        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.need_help))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.new_need_help);
        }

        if (groupText.equalsIgnoreCase(this.context.getString(R.string.refer_and_earn))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.ic_referenarn);
        }


        // Besides position 0, only the master, attendance, enquiry, sms, diet plan, exercise,
        // inventory, reports and communicate checks show the indicator; other groups keep it
        // hidden.
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.master))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.ic_user__latest1);
            ivGroupIndicator.setVisibility(View.VISIBLE);
            ivGroupIndicator.setSelected(isExpanded);
        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_trainer))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_coach_new);
        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.nav_add_manage_member))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.users);
        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.attendance))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_add_attendance);
            ivGroupIndicator.setVisibility(View.VISIBLE);
            ivGroupIndicator.setSelected(isExpanded);
        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.enquiry))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_enquiry_new);
            ivGroupIndicator.setVisibility(View.VISIBLE);
            ivGroupIndicator.setSelected(isExpanded);

        }

        if (groupText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_expense))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.new_dash_expense);
        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.sms))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_sms_temp_new);
            ivGroupIndicator.setVisibility(View.VISIBLE);
            ivGroupIndicator.setSelected(isExpanded);

        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.diet_plan))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_diet_new);
            ivGroupIndicator.setVisibility(View.VISIBLE);
            ivGroupIndicator.setSelected(isExpanded);

        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.excersice))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_assignmember_exercise);
            ivGroupIndicator.setVisibility(View.VISIBLE);
            ivGroupIndicator.setSelected(isExpanded);

        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.hdr_manage_measuremnet))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_measurement_new);
        }
        // Compared against a fixed English label, like the child checks for products, purchases
        // and sales.
        if (groupText.equalsIgnoreCase("Inventory Management")) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_sell);
            ivGroupIndicator.setVisibility(View.VISIBLE);
            ivGroupIndicator.setSelected(isExpanded);

        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.reports))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_plan_new);
            ivGroupIndicator.setVisibility(View.VISIBLE);
            ivGroupIndicator.setSelected(isExpanded);
        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.communicate))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.new_about_us);
            ivGroupIndicator.setVisibility(View.VISIBLE);
            ivGroupIndicator.setSelected(isExpanded);
        }
        // Also a fixed English label, so only that wording (ignoring case) gets the QR icon.
        if (groupText.equalsIgnoreCase("Generate QR Code")) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.ic_nav_qrcode);
        }

        if (groupText.equalsIgnoreCase(this.context.getString(R.string.theme))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_theme);
        }
        if (groupText.equalsIgnoreCase(this.context.getString(R.string.select_language))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.nav_lang);
        }

        if (groupText.equalsIgnoreCase(this.context.getString(R.string.contact_us))) {
            iv_header.setVisibility(View.VISIBLE);
            // The contact group reuses a messaging-app icon drawable, chosen here purely by title
            // match.
            iv_header.setImageResource(R.drawable.nav_whatsapp);
        }


        if (groupText.equalsIgnoreCase(this.context.getString(R.string.logout))) {
            iv_header.setVisibility(View.VISIBLE);
            iv_header.setImageResource(R.drawable.new_logout);

        }


        // Unlike the other checks this is a case-sensitive substring test: "App Version 2" turns
        // accent colored, "app version 2" stays black.
        if (groupText.contains("Version")) {
            lblListHeader.setTextColor(this.context.getResources().getColor(R.color.colorAccent));

        }

        // The icon, indicator and color set above all apply to this returned view.
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not guaranteed to keep pointing at the same item when the
        // list or map changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so the list reports taps on any of them to its click
        // listener.
        return true;
    }
}
