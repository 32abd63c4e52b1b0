/*
 * Shows each permission group as a row with a group checkbox, a pair of show/hide icons and a
 * nested two-column grid run by PermissionAdapter2, and receives that inner adapter's item changes
 * through the PermissionListener callback. onBindViewHolder sets each row's starting state. With
 * empty permissionData every row starts unchecked. Otherwise the "~"-separated sections are
 * parsed, and a group whose section's second entry is not "2" starts checked. Toggling the group
 * checkbox swaps in a new inner adapter, while onPermissionChanged keeps one comma-separated
 * "id_action," string per group in the "add_permission" SharedPreferences file.
 */
package com.fenbevex.gogym.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves both as the outer list adapter and as the listener handed to every inner
 * PermissionAdapter2, so every group row reports into this one instance and its shared fields.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> implements PermissionAdapter2.PermissionListener {

    /**
     * These hold the last string onPermissionChanged computed for each group, the same value it
     * writes to that group's preference key. Each starts empty and is replaced on every change
     * that is not a "0" clear, and a clear leaves it unchanged.
     */
    String homePerm = "";
    String sliderPerm = "";
    String enrolmentPerm = "";
    String userPerm = "";
    String planPerm = "";
    String taxPerm = "";
    String memberPerm = "";
    String smsPerm = "";
    String invoicePerm = "";
    String exportPerm = "";
    String noticePerm = "";
    String trainerPerm = "";
    String enquiryPerm = "";
    String dietPerm = "";
    String exercisePerm = "";
    String measurementPerm = "";
    /**
     * An empty value means there are no existing permissions. A non-empty value needs at least 16
     * "~"-separated sections before rows are pre-set. It must not be null, because
     * onBindViewHolder calls equalsIgnoreCase on it.
     */
    String permissionData = "";
    /**
     * These lists are rebuilt from permissionData on every bind while it is non-empty, so all rows
     * overwrite the same lists. Section 14 feeds measurementPerms and section 15 feeds
     * exercisePerms, the reverse of the declaration order.
     */
    List<String> homePerms;
    List<String> sliderPerms;
    List<String> enrolmentPerms;
    List<String> userPerms;
    List<String> planPerms;
    List<String> taxPerms;
    List<String> memberPerms;
    List<String> smsPerms;
    List<String> invoicePerms;
    List<String> exportPerms;
    List<String> noticePerms;
    List<String> trainerPerms;
    List<String> enquiryPerms;
    List<String> dietPerms;
    List<String> exercisePerms;
    List<String> measurementPerms;
    /**
     * Each PermissionViewHolder constructor replaces this with its item view's context, so later
     * inner adapters and preference reads use the context of the most recently created holder.
     */
    private Context context;
    /**
     * Must be non-null: its size is the row count and each bind position indexes into it.
     */
    private List<PermissionGroup> groups;

    /**
     * Stores the references as given and parses nothing here, because permissionData is split
     * again on each bind.
     */
    public PermissionAdapter(Context context, List<PermissionGroup> groups, String permissionData) {
        this.context = context;
        this.groups = groups;
        this.permissionData = permissionData;
    }


    // Replaces the first underscore with a space and capitalizes the first letter of each word.
    private String formatTitle(String title) {
        // replaceFirst takes a regex, and "_" has no special meaning in one, so only the first
        // literal underscore becomes a space and any later underscores stay.
        String replace = title.replaceFirst("_", " ");
        char[] c = replace.toCharArray();
        for (int i = 0; i < replace.length(); i++) {
            // The i == 0 test short-circuits, so c[i - 1] is never read at index 0, even when the
            // title starts with a space. Trace for "home_slider_x": the replace gives "home
            // slider_x", then 'h' at index 0 and the 's' after the space are raised and the rest
            // lowered, giving "Home Slider_x".
            if ((i == 0 && c[i] != ' ') ||
                    (c[i] != ' ' && c[i - 1] == ' ')) {
                // Only ASCII a-z and A-Z are shifted by the 'a' - 'A' offset, so digits,
                // underscores and non-ASCII letters pass through unchanged.
                if ((c[i] >= 'a' && c[i] <= 'z')) {
                    c[i] = (char) (c[i] - 'a' + 'A');
                }
            } else if (c[i] >= 'A' && c[i] <= 'Z')
                c[i] = (char) (c[i] + 'a' - 'A');
        }
        // For an empty title the loop never runs and the result is an empty string.
        return (new String(c));
    }

    // True when per has an entry starting with the given "id_flag" text.
    private boolean hasPer(String per, String idFlag) {
        // The leading comma makes a match count only at the start of an entry. With per "13_1,"
        // and idFlag "3_1", the text ",13_1," has no ",3_1", so the result is false. An entry
        // "3_10," would still match, because only the start of the entry is checked.
        return ("," + per).contains("," + idFlag);
    }

    // Replaces the start of every entry that begins with "from" by "to".
    private String flipPer(String per, String from, String to) {
        // Rewrites the comma-prefixed copy so that only entry starts change, then substring(1)
        // drops the added comma. For example, per "4_1,7_1," with from "4_1" and to "4_0" becomes
        // "4_0,7_1,". An empty per comes back as an empty string.
        return ("," + per).replace("," + from, "," + to).substring(1);
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, since RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_permission_add, parent, false);
        return new PermissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PermissionViewHolder holder, int position) {
        // The position comes from RecyclerView and stays below getItemCount, so get stays in
        // range.
        PermissionGroup group = groups.get(position);
        // The formatted title is used only for display. The raw group.getName() is what gets
        // compared below and passed to each PermissionAdapter2.
        String name = formatTitle(group.getName());
        holder.allCheckBox.setText(name);
        // The listener is removed before setChecked(false) so that a recycled holder's old
        // listener cannot fire and build an inner adapter for its previous group. The inner list
        // is cleared so the previous group's items do not show.
        holder.allCheckBox.setOnCheckedChangeListener(null);
        holder.allCheckBox.setChecked(false);
        holder.subList.setAdapter(null);

        // With no existing data, the row stays unchecked with no inner adapter until the user
        // ticks the group box.
        if (permissionData.equalsIgnoreCase("")) {
            holder.allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Each toggle builds a fresh PermissionAdapter2 over this group's items
                    // instead of updating the old one. A tick swaps the icons to show the hide
                    // icon and passes 1, and an untick restores the show icon and passes 0.
                    if (isChecked) {
                        holder.showIcon.setVisibility(View.GONE);
                        holder.hideIcon.setVisibility(View.VISIBLE);
                        // Passing PermissionAdapter.this as the listener sends item changes from
                        // the inner grid to onPermissionChanged on this adapter.
                        PermissionAdapter2 adapter = new PermissionAdapter2(context, group.getItems(), 1, group.getName(), PermissionAdapter.this, permissionData);
                        holder.subList.setAdapter(adapter);

                    } else {
                        holder.showIcon.setVisibility(View.VISIBLE);
                        holder.hideIcon.setVisibility(View.GONE);
                        PermissionAdapter2 adapter = new PermissionAdapter2(context, group.getItems(), 0, group.getName(), PermissionAdapter.this, permissionData);
                        holder.subList.setAdapter(adapter);
                    }

                }
            });
        } else {
            // Existing permissions: one "~"-separated section per group, each a comma-separated list.
            String[] perm = permissionData.split("~");
            // With fewer than 16 sections nothing below runs, so the row keeps its reset state:
            // unchecked, with no inner adapter and no checkbox listener.
            if (perm.length >= 16) {
                // Each section is split on "," into a new ArrayList. String.split drops trailing
                // empty strings, so a section "a," yields a single entry.
                homePerms = new ArrayList<>(Arrays.asList(perm[0].split(",")));
                sliderPerms = new ArrayList<>(Arrays.asList(perm[1].split(",")));
                enrolmentPerms = new ArrayList<>(Arrays.asList(perm[2].split(",")));
                userPerms = new ArrayList<>(Arrays.asList(perm[3].split(",")));
                planPerms = new ArrayList<>(Arrays.asList(perm[4].split(",")));
                taxPerms = new ArrayList<>(Arrays.asList(perm[5].split(",")));
                memberPerms = new ArrayList<>(Arrays.asList(perm[6].split(",")));
                smsPerms = new ArrayList<>(Arrays.asList(perm[7].split(",")));
                invoicePerms = new ArrayList<>(Arrays.asList(perm[8].split(",")));
                exportPerms = new ArrayList<>(Arrays.asList(perm[9].split(",")));
                noticePerms = new ArrayList<>(Arrays.asList(perm[10].split(",")));
                trainerPerms = new ArrayList<>(Arrays.asList(perm[11].split(",")));
                enquiryPerms = new ArrayList<>(Arrays.asList(perm[12].split(",")));
                dietPerms = new ArrayList<>(Arrays.asList(perm[13].split(",")));
                measurementPerms = new ArrayList<>(Arrays.asList(perm[14].split(",")));
                exercisePerms = new ArrayList<>(Arrays.asList(perm[15].split(",")));

                // Each check reads the second entry of a section, so every section needs at least
                // two comma-separated entries or get(1) throws IndexOutOfBoundsException. A row is
                // ticked when its own section's entry differs from "2" and its raw name matches,
                // ignoring case. For example, section 0 "x,1" ticks the "home" row and "x,2"
                // leaves it unticked.
                if (!homePerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("home")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!sliderPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("slider")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                // The name compared here is spelled "enrolment", the same spelling
                // onPermissionChanged expects for its type.
                if (!enrolmentPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("enrolment")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!userPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("user")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!planPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("plan")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!taxPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("tax")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!memberPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("member")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!smsPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("sms")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!invoicePerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("invoice")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!exportPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("export")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!noticePerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("notice")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!trainerPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("trainer")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!enquiryPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("enquiry")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!dietPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("diet")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                // exercisePerms comes from section 15 and measurementPerms from section 14, so the
                // data string must hold measurement before exercise.
                if (!exercisePerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("exercise")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                if (!measurementPerms.get(1).equals("2")) {
                    if (group.getName().equalsIgnoreCase("measurement")) {
                        holder.allCheckBox.setChecked(true);
                    }
                }

                // The checkbox state above is set while no listener is attached, so those
                // setChecked calls trigger nothing. This block therefore builds the first inner
                // adapter directly, passing 11 for a pre-ticked row instead of the 1 that a user
                // tick passes.
                if (holder.allCheckBox.isChecked()) {
                    holder.showIcon.setVisibility(View.GONE);
                    holder.hideIcon.setVisibility(View.VISIBLE);
                    PermissionAdapter2 adapter = new PermissionAdapter2(context, group.getItems(), 11, group.getName(), PermissionAdapter.this, permissionData);
                    holder.subList.setAdapter(adapter);
                } else {
                    holder.showIcon.setVisibility(View.VISIBLE);
                    holder.hideIcon.setVisibility(View.GONE);
                    PermissionAdapter2 adapter = new PermissionAdapter2(context, group.getItems(), 0, group.getName(), PermissionAdapter.this, permissionData);
                    holder.subList.setAdapter(adapter);
                }

                // The listener is attached only after the initial state is in place. From then on,
                // user toggles rebuild the inner adapter with 1 or 0, exactly as in the empty-data
                // case.
                holder.allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            holder.showIcon.setVisibility(View.GONE);
                            holder.hideIcon.setVisibility(View.VISIBLE);
                            PermissionAdapter2 adapter = new PermissionAdapter2(context, group.getItems(), 1, group.getName(), PermissionAdapter.this, permissionData);
                            holder.subList.setAdapter(adapter);

                        } else {
                            holder.showIcon.setVisibility(View.VISIBLE);
                            holder.hideIcon.setVisibility(View.GONE);
                            PermissionAdapter2 adapter = new PermissionAdapter2(context, group.getItems(), 0, group.getName(), PermissionAdapter.this, permissionData);
                            holder.subList.setAdapter(adapter);
                        }

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per group. A null groups list would throw here.
        return groups.size();
    }

    // Stores the selected permissions per group as "id_action," entries, toggling an id's existing _1/_0 flag.
    @Override
    public void onPermissionChanged(String type, String planId, String action, String isChecked) {

        // All group keys share the private "add_permission" file, and each call reads the current
        // value fresh from it instead of using the fields.
        SharedPreferences preferences = context.getSharedPreferences("add_permission", Context.MODE_PRIVATE);

        // The type checks are separate ifs compared case-insensitively. A type that matches none
        // writes nothing, and since the names all differ, each call touches at most one key.
        if (type.equalsIgnoreCase("home")) {
            String upPer = preferences.getString("home_per", "");

            // An isChecked of "0" clears the whole group key, dropping every id's entries and not
            // only planId's. Any other value is handled as checked.
            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("home_per", "");
                editor.apply();
                editor.commit();
            } else {
                // Ids are matched as whole entries. When both planId_1 and planId_0 occur, only the _1
                // ones flip, and String.replace flips every occurrence, not just the first.
                if (hasPer(upPer, planId + "_1")) {

                    // Trace: upPer "4_1,7_1," with planId "4" and action "0" flips to "4_0,7_1,"
                    // and then appends "4_0,", giving "4_0,7_1,4_0,".
                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    homePerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    // Trace: upPer "4_0," with planId "4" and action "1" flips to "4_1," and then
                    // appends "4_1,", giving "4_1,4_1,".
                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    homePerm = finalPer;

                } else {
                    // An id not yet present is just appended: an empty upPer with planId "4" and
                    // action "1" gives "4_1,".
                    String finalPer = upPer + planId + "_" + action + ",";
                    homePerm = finalPer;
                }

                // apply() updates the in-memory preferences and schedules a disk write. commit()
                // then writes synchronously on the calling thread, and its boolean result is
                // ignored.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("home_per", homePerm);
                editor.apply();
                editor.commit();
            }
        }

        // The slider group follows the same clear, flip and append steps, using the "slider_per"
        // key.
        if (type.equalsIgnoreCase("slider")) {
            String upPer = preferences.getString("slider_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("slider_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    sliderPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    sliderPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    sliderPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("slider_per", sliderPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("enrolment")) {
            // The stored key is spelled "enrollment_per" while the type and field say "enrolment",
            // so anything reading this preference must use the double-l key.
            String upPer = preferences.getString("enrollment_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("enrollment_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    enrolmentPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    enrolmentPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    enrolmentPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("enrollment_per", enrolmentPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("user")) {
            // The user group uses the "user_per" key, and its result is also kept in userPerm.
            String upPer = preferences.getString("user_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("user_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    userPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    userPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    userPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("user_per", userPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("plan")) {
            // The plan group uses the "plan_per" key. Here planId is the item id for this group,
            // as it is in every other group.
            String upPer = preferences.getString("plan_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("plan_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    planPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    planPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    planPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("plan_per", planPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("tax")) {
            // The tax group uses the "tax_per" key. Its "0" clear empties the key but leaves
            // taxPerm at its last value.
            String upPer = preferences.getString("tax_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("tax_per", "");
                editor.apply();
                editor.commit();
            } else {
                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    taxPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    taxPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    taxPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("tax_per", taxPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("member")) {
            // The member group uses the "member_per" key.
            String upPer = preferences.getString("member_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("member_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    memberPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    memberPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    memberPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("member_per", memberPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("sms")) {
            // The sms group uses the "sms_per" key. The type is matched case-insensitively, so
            // "SMS" also lands here.
            String upPer = preferences.getString("sms_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("sms_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    smsPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    smsPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    smsPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("sms_per", smsPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("invoice")) {
            // The invoice group uses the "invoice_per" key.
            String upPer = preferences.getString("invoice_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("invoice_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    invoicePerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    invoicePerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    invoicePerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("invoice_per", invoicePerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("export")) {
            // The export group uses the "export_per" key.
            String upPer = preferences.getString("export_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("export_per", "");
                editor.apply();
                editor.commit();
            } else {
                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    exportPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    exportPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    exportPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("export_per", exportPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("notice")) {
            // The notice group uses the "notice_per" key.
            String upPer = preferences.getString("notice_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("notice_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    noticePerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    noticePerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    noticePerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("notice_per", noticePerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("trainer")) {
            // The trainer group uses the "trainer_per" key.
            String upPer = preferences.getString("trainer_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("trainer_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    trainerPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    trainerPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    trainerPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("trainer_per", trainerPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("enquiry")) {
            // The enquiry group uses the "enquiry_per" key.
            String upPer = preferences.getString("enquiry_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("enquiry_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    enquiryPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    enquiryPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    enquiryPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("enquiry_per", enquiryPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("diet")) {
            // The diet group uses the "diet_per" key.
            String upPer = preferences.getString("diet_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("diet_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    dietPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    dietPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    dietPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("diet_per", dietPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("measurement")) {
            // The measurement group uses the "measurement_per" key. It is written before exercise,
            // but because each call matches only one type, that order has no effect.
            String upPer = preferences.getString("measurement_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("measurement_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    measurementPerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    measurementPerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    measurementPerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("measurement_per", measurementPerm);
                editor.apply();
                editor.commit();
            }
        }

        if (type.equalsIgnoreCase("exercise")) {
            // The exercise group uses the "exercise_per" key. It is the last of the sixteen
            // independent checks.
            String upPer = preferences.getString("exercise_per", "");

            if (isChecked.equalsIgnoreCase("0")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("exercise_per", "");
                editor.apply();
                editor.commit();
            } else {

                if (hasPer(upPer, planId + "_1")) {

                    String newPer = flipPer(upPer, planId + "_1", planId + "_0");
                    String finalPer = newPer + planId + "_" + action + ",";
                    exercisePerm = finalPer;

                } else if (hasPer(upPer, planId + "_0")) {

                    String newPer = flipPer(upPer, planId + "_0", planId + "_1");
                    String finalPer = newPer + planId + "_" + action + ",";
                    exercisePerm = finalPer;

                } else {

                    String finalPer = upPer + planId + "_" + action + ",";
                    exercisePerm = finalPer;

                }

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("exercise_per", exercisePerm);
                editor.apply();
                editor.commit();
            }
        }

    }

    /**
     * Finds the four views once per created row and gives the inner list its layout manager. The
     * holder is reused across rebinds, where onBindViewHolder only swaps checkbox state, icons and
     * adapters.
     */
    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        CheckBox allCheckBox;
        RecyclerView subList;
        ImageView showIcon, hideIcon;

        public PermissionViewHolder(View view) {
            super(view);
            // This writes the outer adapter's shared context field, not a holder field.
            context = view.getContext();
            showIcon = (ImageView) itemView.findViewById(R.id.show_mem_per);
            hideIcon = (ImageView) itemView.findViewById(R.id.hide_mem_per);
            subList = (RecyclerView) itemView.findViewById(R.id.rv_sub_per);
            allCheckBox = (CheckBox) itemView.findViewById(R.id.all_mem);
            // Each holder gets its own two-column GridLayoutManager, because a layout manager
            // cannot be shared between RecyclerViews.
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 2);
            subList.setLayoutManager(mGridLayoutManager);
        }
    }
}
