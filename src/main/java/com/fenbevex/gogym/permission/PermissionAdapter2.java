/*
 * Binds a list of permission names to checkbox rows for one section and reports each row's on/off
 * value to a PermissionListener. For every bound row, formatLabel builds the label, and mode plus
 * config decide the initial check state and visibility. The listener is called with that state
 * during binding. A checked-change listener attached last then reports the user's toggles. When
 * config is non-empty it is re-split on every bind into sixteen per-section flag lists held in
 * fields, and mode 11 reads each row's flag from the list whose name matches section.
 */
package com.fenbevex.gogym.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * items is used in the given order, and that order fixes which flag each row reads: the row at
 * position n reads entry n + 1 of its section list.
 */
public class PermissionAdapter2 extends RecyclerView.Adapter<PermissionAdapter2.ViewHolder> {private List<PermissionItem> items;
    /**
     * 0 hides and unchecks every row, 11 reads each row's flag from config, and any other value
     * checks and shows every row.
     */
    int mode;
    /**
     * An empty config selects the mode-only path; otherwise config needs at least sixteen
     * '~'-separated sections before any state is applied. section is matched case-insensitively
     * against the names tested in onBindViewHolder and is passed back as the first listener
     * argument.
     */
    String config, section;
    /**
     * The constructor doesn't set this; each ViewHolder overwrites it with its item view's
     * context, so it stays null until the first holder is created.
     */
    private Context context;
    /**
     * May be null; every call to it in this class is guarded by a null check.
     */
    PermissionListener listener;
    /**
     * Receives the section, the raw item name (not the formatted label), "1" or "0", and a fourth
     * string that is "0" or "1" on the forced paths and empty on the config-driven and user-toggle
     * paths.
     */
    public interface PermissionListener {
        void onPermissionChanged(String section, String name, String value, String qua);
    }

    /**
     * Only stores references; the context argument is not kept, and config is not parsed here but
     * re-read on every bind.
     */
    public PermissionAdapter2(Context context, List<PermissionItem> items, int mode, String section, PermissionListener listener, String config) {
        this.items = items;
        this.mode = mode;
        this.section = section;
        this.listener = listener;
        this.config = config;
    }

    @Override
    public PermissionAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the inflated view its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_per, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Flag lists parsed from config. Each bind with a long-enough config replaces all sixteen, so
     * they hold only the latest parse. Each is copied into an ArrayList because Arrays.asList is
     * fixed-size and home may be appended to.
     */
    List<String> home;
    List<String> slider;
    List<String> enrolment;
    List<String> user;
    List<String> plan;
    List<String> tax;
    List<String> member;
    List<String> sms;
    List<String> invoice;
    List<String> export;
    List<String> notice;
    List<String> trainer;
    List<String> enquiry;
    List<String> diet;
    /**
     * Filled from config section 15, after measurement, which comes from section 14, despite the
     * declaration order here.
     */
    List<String> exercise;
    List<String> measurement;

    // Replaces the first underscore with a space and title-cases each word.
    private String formatLabel(String role) {

        // replaceFirst takes a regex, but "_" has no special meaning, so only the first underscore
        // is replaced: "view_all_data" ends as "View All_data".
        role = role.replaceFirst("_", " ");

        // Edited as a char array because String is immutable; the array is turned back into a
        // String after the loop, and an empty role skips the loop and returns "".
        char[] train5 = role.toCharArray();
        for (int i = 0; i < role.length(); i++) {
            // A character starts a word at index 0 or right after a space. The i == 0 test
            // short-circuits before train5[i - 1] is read, so index 0 never looks back. Example:
            // "add_MEMBER" becomes "add MEMBER", then "Add Member".
            if ((i == 0 && train5[i] != ' ') || (train5[i] != ' ' && train5[i - 1] == ' ')) {
                // Only ASCII letters change, by shifting the 'a' to 'A' distance; digits,
                // punctuation and non-ASCII letters pass through unchanged.
                if (train5[i] >= 'a' && train5[i] <= 'z') {
                    train5[i] = (char) (train5[i] - 'a' + 'A');
                }
            } else {
                // Letters inside a word are lower-cased, so capitals already in the name are not
                // kept.
                if (train5[i] >= 'A' && train5[i] <= 'Z')
                    train5[i] = (char) (train5[i] + 'a' - 'A');
            }
        }
        role = new String(train5);
        return role;
    }

    @Override
    public void onBindViewHolder(PermissionAdapter2.ViewHolder holder, int position) {
        PermissionItem item = items.get(position);
        String label = formatLabel(item.getName());
        // Removes the listener left by this recycled holder's previous bind, so the setChecked
        // calls below are not reported as user toggles.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(label);
        // With an empty config, mode alone decides and every row gets the same state; a null
        // config throws NullPointerException here.
        if (config.equals("")) {
            if (mode == 0) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.GONE);
                if (listener != null) {
                    // The hidden row is still reported, so the listener records "0" for every row
                    // even though none is shown.
                    listener.onPermissionChanged(section, item.getName(), "0", "0");
                }
            } else if (mode != 0) {
                holder.checkBox.setChecked(true);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onPermissionChanged(section, item.getName(), "1", "1");
                }
            }
        } else {
            // Config holds '~'-separated sections, each a comma-separated list of flags.
            String[] train1 = config.split("~");
            // String.split drops trailing empty strings, so a config ending in empty sections can
            // count fewer than sixteen. Then nothing below runs: the row keeps the recycled view's
            // check state and visibility, and nothing is reported.
            if (train1.length >= 16) {
                // Section order in config: 0 home, 1 slider, 2 enrolment, 3 user, 4 plan, 5 tax, 6
                // member, 7 sms, 8 invoice, 9 export, 10 notice, 11 trainer, 12 enquiry, 13 diet,
                // 14 measurement, 15 exercise.
                home = new ArrayList<String>(Arrays.asList(train1[0].split(",")));
                slider = new ArrayList<String>(Arrays.asList(train1[1].split(",")));
                enrolment = new ArrayList<String>(Arrays.asList(train1[2].split(",")));
                user = new ArrayList<String>(Arrays.asList(train1[3].split(",")));
                plan = new ArrayList<String>(Arrays.asList(train1[4].split(",")));
                tax = new ArrayList<String>(Arrays.asList(train1[5].split(",")));

                member = new ArrayList<String>(Arrays.asList(train1[6].split(",")));
                sms = new ArrayList<String>(Arrays.asList(train1[7].split(",")));

                invoice = new ArrayList<String>(Arrays.asList(train1[8].split(",")));
                export = new ArrayList<String>(Arrays.asList(train1[9].split(",")));
                notice = new ArrayList<String>(Arrays.asList(train1[10].split(",")));
                trainer = new ArrayList<String>(Arrays.asList(train1[11].split(",")));
                enquiry = new ArrayList<String>(Arrays.asList(train1[12].split(",")));

                diet = new ArrayList<String>(Arrays.asList(train1[13].split(",")));
                measurement = new ArrayList<String>(Arrays.asList(train1[14].split(",")));
                exercise = new ArrayList<String>(Arrays.asList(train1[15].split(",")));

                // Mode 0 behaves as on the empty-config path: the parsed lists are built but not
                // read.
                if (mode == 0) {
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onPermissionChanged(section, item.getName(), "0", "0");
                    }
                } else if (mode == 11) {
                    if (section.equalsIgnoreCase("Home")) {
                        // Row n reads entry n + 1, so entry 0 is never read as a row flag. Entry 1
                        // is both the section's hide marker and row 0's flag. Example: home = [x,
                        // "1", "0"] shows row 0 checked and row 1 unchecked; home = [x, "2", ...]
                        // hides every row.
                        int p = position + 1;
                        // Rows hidden this way are not reported to the listener, unlike the mode 0
                        // path.
                        if (home.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            // The two checks pad in sequence: a 13-entry list gains "1" and
                            // becomes 14, and the second check then makes it 15; a 14-entry list
                            // becomes 15. Rows up to position 13 therefore default to checked. The
                            // padding is lost on the next bind because home is rebuilt.
                            if (home.size() == 13) {
                                home.add("1");
                            }

                            if (home.size() == 14) {
                                home.add("1");
                            }
                            // Any value other than exactly "1", such as "0", " 1" or "", counts as
                            // unchecked. get throws IndexOutOfBoundsException once position + 1
                            // passes the list's end, so each section list needs at least
                            // items.size() + 1 entries.
                            if (!home.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            // Set after the check state so that a row left GONE by a recycled
                            // hidden bind is shown again.
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    // Unlike the other section blocks, this one never sets VISIBLE, so a recycled
                    // row hidden by an earlier bind stays hidden.
                    if (section.equalsIgnoreCase("enrolment")) {
                        int p = position + 1;
                        if (enrolment.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else if (!enrolment.get(p).equals("1")) {
                            holder.checkBox.setChecked(false);
                            if (listener != null) {
                                listener.onPermissionChanged(section, item.getName(), "0", "");
                            }
                        } else {
                            holder.checkBox.setChecked(true);
                            if (listener != null) {
                                listener.onPermissionChanged(section, item.getName(), "1", "");
                            }
                        }
                    }
                    // This and each later block repeat the home rule without padding: entry 1
                    // equal to "2" hides the row, otherwise entry position + 1 decides and the row
                    // is made visible.
                    if (section.equalsIgnoreCase("user")) {
                        int p = position + 1;
                        if (user.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!user.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    if (section.equalsIgnoreCase("plan")) {
                        int p = position + 1;
                        if (plan.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!plan.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    if (section.equalsIgnoreCase("tax")) {
                        int p = position + 1;
                        if (tax.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!tax.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    // invoice comes from config section 8, between sms (7) and export (9), not in
                    // the order the blocks appear.
                    if (section.equalsIgnoreCase("invoice")) {
                        int p = position + 1;
                        if (invoice.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!invoice.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    if (section.equalsIgnoreCase("trainer")) {
                        int p = position + 1;
                        if (trainer.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!trainer.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    if (section.equalsIgnoreCase("member")) {
                        int p = position + 1;
                        if (member.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!member.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    if (section.equalsIgnoreCase("enquiry")) {
                        int p = position + 1;
                        if (enquiry.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!enquiry.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    // sms comes from config section 7.
                    if (section.equalsIgnoreCase("sms")) {
                        int p = position + 1;
                        if (sms.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!sms.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    if (section.equalsIgnoreCase("diet")) {
                        int p = position + 1;
                        if (diet.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!diet.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    // exercise comes from config section 15 and measurement, below, from section
                    // 14.
                    if (section.equalsIgnoreCase("exercise")) {
                        int p = position + 1;
                        if (exercise.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!exercise.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    if (section.equalsIgnoreCase("measurement")) {
                        int p = position + 1;
                        if (measurement.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!measurement.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    // slider comes from config section 1, right after home.
                    if (section.equalsIgnoreCase("slider")) {
                        int p = position + 1;
                        if (slider.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!slider.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    if (section.equalsIgnoreCase("export")) {
                        int p = position + 1;
                        if (export.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!export.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                    // notice comes from config section 10.
                    if (section.equalsIgnoreCase("notice")) {
                        int p = position + 1;
                        if (notice.get(1).equals("2")) {
                            holder.checkBox.setChecked(false);
                            holder.checkBox.setVisibility(View.GONE);
                        } else {
                            if (!notice.get(p).equals("1")) {
                                holder.checkBox.setChecked(false);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "0", "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onPermissionChanged(section, item.getName(), "1", "");
                                }
                            }
                            holder.checkBox.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (mode != 0) {
                    holder.checkBox.setChecked(true);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onPermissionChanged(section, item.getName(), "1", "1");
                    }
                }
            }
        }

            // Attached only after the state above is applied, so from here on it reports user
            // toggles, or any later setChecked on this holder before it is rebound. The fourth
            // argument is always empty here, and the item captured is the one for this bind.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (listener != null) {
                        listener.onPermissionChanged(section, item.getName(), "1","");
                    }
                } else {
                    if (listener != null) {
                        listener.onPermissionChanged(section, item.getName(), "0", "");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count comes from items alone; section flag lists are not consulted, so entries
        // beyond items.size() + 1 are never read.
        return items.size();
    }

    /**
     * Holds one checkbox per row. Its constructor also writes the adapter's shared context field,
     * so the last holder created sets it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // The row layout item_sub_per must contain ch_sub_head, or checkBox is null and
            // binding fails.
            checkBox = itemView.findViewById(R.id.ch_sub_head);
        }
    }
}
