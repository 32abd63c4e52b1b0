/*
 * Feeds a list of dashboard tiles, each showing a title, an icon, a coloured badge and a shortened
 * count, and sends a tap on a tile to the matching screen. Each view holder, when created, reads
 * the "appSession" permission string and stores the member, enquiry and report segments in adapter
 * fields that later clicks read, so those fields hold whatever the most recently created holder
 * found. A click first checks the gym's subscription from the "selectedGym" preferences, then the
 * displayed count, and only then calls openSection, which compares the tile title with string
 * resources and starts an activity when the matching permission allows it.
 */
package com.fenbevex.gogym.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.attandance.activity.AttandanceToday;
import com.fenbevex.gogym.collection.activity.CollectionReport;
import com.fenbevex.gogym.dueAmt.activity.ManageDueAmt;
import com.fenbevex.gogym.enquiry.activity.ManageEnquiry;
import com.fenbevex.gogym.expense.activity.ExpenseManager;
import com.fenbevex.gogym.member.activity.MemberManagment;
import com.fenbevex.gogym.reports.balancesheet.activity.BalanceSheet;
import com.fenbevex.gogym.subscription.activity.Subscription;
import com.fenbevex.gogym.helper.SessionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    private List<DashboardItem> items;
    /**
     * Replaced by the holder's view context whenever a holder is created, so dialogs and
     * activities started from clicks use that context.
     */
    private Context context;
    private String permission;
    /**
     * Comma-separated permission segments taken from the "~"-separated session string; they stay
     * null until a holder finds at least 15 segments, and while memberPerms and enquiryPerms are
     * null openSection skips the member and enquiry tiles. allMembers is only set when the
     * subscription has no expiry date.
     */
    private String enquiryPerms,memberPerms,reportPerms,allMembers;

    // For formatting count
    private static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();
    static {
        // Each power of 1000 maps to its suffix; formatCount picks the largest key not above the
        // value, e.g. 2,500,000 uses 1,000,000 and "M".
        SUFFIXES.put(1_000L, "k");
        SUFFIXES.put(1_000_000L, "M");
        SUFFIXES.put(1_000_000_000L, "G");
        SUFFIXES.put(1_000_000_000_000L, "T");
        SUFFIXES.put(1_000_000_000_000_000L, "P");
        SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    public DashboardAdapter(Context context, List<DashboardItem> items) {
        this.context = context;
        this.items = items;
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder {
        public TextView title, countText;
        ImageView icon;
        CardView card;
        LinearLayout badgeLayout;

        public DashboardViewHolder(View view) {
            super(view);
            // Overwrites the adapter's context, so later clicks use the context of the most
            // recently inflated view.
            context = view.getContext();

            SharedPreferences sh = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);

            // A missing key gives an empty string, which splits into a single segment and so skips
            // the block below.
            permission = sh.getString("permission", "");
            String[] inPerm = permission.split("~");

            // At least 15 segments are required, above the highest index read (12); otherwise the
            // three permission fields keep their earlier values.
            if (inPerm.length >= 15) {
                memberPerms = inPerm[6];
                enquiryPerms = inPerm[12];
                reportPerms = inPerm[0];

                // Add extra permissions if needed
                if(reportPerms.split(",").length == 13) {
                    // A 13-entry report list is padded to 15 entries with two "1" values so the
                    // checks at indexes 13 and 14 in openSection have an entry to read; lists of
                    // any other length are left as they are.
                    reportPerms = reportPerms + ",1,1";
                }
            }

            // Initialize views
            title = view.findViewById(R.id.dash_text);
            countText = view.findViewById(R.id.count);
            icon = view.findViewById(R.id.dash_image);
            card = view.findViewById(R.id.cv_item);
            badgeLayout = view.findViewById(R.id.llbadge);
        }
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int i) {
        // The adapter reads the list it was given directly, so later changes to that list show
        // only after the adapter is notified.
        DashboardItem patient = items.get(i);
        holder.title.setText(patient.getTitle());

        // Format and set the count text
        if (patient.getCount().equalsIgnoreCase("NA")) {
            holder.countText.setText(patient.getCount());
        } else if (!patient.getCount().equals("") && patient.getCount().matches("-?\\d+(\\.\\d+)?")) {
            String onlyInt = patient.getCount().split("\\.", 2)[0];
            holder.countText.setText(formatCount(Long.parseLong(onlyInt)));
        } else {
            // Any other text, including an empty string, is shown as given.
            holder.countText.setText(patient.getCount());
        }

        // Set badge background color based on position
        if (i % 5 == 0)
            holder.badgeLayout.setBackgroundResource(R.drawable.badge_draw1);
        else if (i % 4 == 0)
            holder.badgeLayout.setBackgroundResource(R.drawable.badge_draw2);
        else if (i % 3 == 0)
            holder.badgeLayout.setBackgroundResource(R.drawable.badge_draw3);
        else
            holder.badgeLayout.setBackgroundResource(R.drawable.badge_draw);

        // The badge checks above run in the order 5, 4, 3, so a position divisible by several
        // takes the first match: 0 and 20 get badge_draw1, 8 and 12 get badge_draw2, 9 gets
        // badge_draw3.
        holder.icon.setImageResource(patient.getImageRes());
        // The listener compares the text shown in countText, which is the formatted value, so a
        // count of "0.4" is displayed as "0" and also triggers the no-member toast.
        holder.card.setOnClickListener(v -> {
            // Preferences are read on every tap, so changed subscription data takes effect without
            // rebinding the tile.
            SharedPreferences sh = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
            String userSubId = sh.getString("user_Sub_ID", "");
            String gymId = sh.getString("gymDate", "");
            String gymDate = sh.getString("user_Sub_Expire", "");

            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            // Formatting today with the same pattern as the expiry date drops the time of day, so
            // isSubscriptionValid compares calendar days only.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = df.format(date);

            boolean isSubscriptionValid = isSubscriptionValid(currentDate, gymDate);

            // Order matters: an invalid subscription shows the upgrade dialog even for tiles whose
            // count is "0" or "NA".
            if (!isSubscriptionValid) {
                showUpgradeDialog();
            } else if (holder.countText.getText().toString().equals("0")) {
                Toast.makeText(context, R.string.no_member_found, Toast.LENGTH_SHORT).show();
            } else if (holder.countText.getText().toString().equalsIgnoreCase("NA")) {
                showPermissionDialog();
            } else {
                openSection(patient);
            }
        });
    }

    /**
     * With no stored expiry date the stored member count decides, e.g. "24" passes and "25" fails.
     * Otherwise the expiry day itself still counts as valid, and a date that fails to parse
     * returns false, so the upgrade dialog appears.
     */
    private boolean isSubscriptionValid(String currentDate, String gymDate) {
        if (gymDate.equals("")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
            allMembers = sharedPreferences.getString("allMembers", "0");
            return Integer.parseInt(allMembers) < 25;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date strDate = sdf.parse(currentDate);
            Date endDate = sdf.parse(gymDate);
            return strDate.before(endDate) || strDate.equals(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a full-width dialog that back presses and outside touches cannot close; only its two
     * buttons dismiss it, and the upgrade button opens the Subscription screen with ref_type
     * "DialogExpired".
     */
    private void showUpgradeDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_upgrade);
        dialog.setCancelable(false);

        TextView header1 = dialog.findViewById(R.id.header);
        TextView header11 = dialog.findViewById(R.id.header1);
        TextView header12 = dialog.findViewById(R.id.header2);
        Button btnCancel = dialog.findViewById(R.id.btn_cancle);
        Button btnUpgrade = dialog.findViewById(R.id.btn_ok);

         btnCancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 dialog.dismiss();
             }
         });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  dialog.dismiss();
                  Intent intent = new Intent(context, Subscription.class);
                  intent.putExtra("ref_type","DialogExpired");
                  context.startActivity(intent);

              }
          });

        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Starts the screen for a tile by matching its title, ignoring case, against string resources;
     * each block below is checked in turn, and a title that matches nothing or whose permission
     * check fails starts nothing.
     */
    private void openSection(DashboardItem patient) {
        // Member tiles open unless the second comma entry of the member segment is "2".
        if (memberPerms != null && !memberPerms.split(",")[1].equals("2")) {
            if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.live_members))) {
                Intent intent = new Intent(context, MemberManagment.class);
                intent.putExtra("type", "live");
                context.startActivity(intent);

                // Member-list tiles also store a "position" value in "appSession", from "0" for
                // total to "6" for demo; commit() writes it synchronously.
                SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("position", "1");
                editor.commit();
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.total_members))) {
                Intent intent = new Intent(context, MemberManagment.class);
                intent.putExtra("type", "total");
                context.startActivity(intent);

                SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("position", "0");
                editor.commit();
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.demo_members))) {
                Intent intent = new Intent(context, MemberManagment.class);
                intent.putExtra("type", "demo");
                context.startActivity(intent);

                SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("position", "6");
                editor.commit();
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.expired_members))) {
                Intent intent = new Intent(context, MemberManagment.class);
                intent.putExtra("type", "expired");
                context.startActivity(intent);

                SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("position", "2");
                editor.commit();
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.expired13days))) {
                   Intent intent = new Intent(context, MemberManagment.class);
                   intent.putExtra("type", "expired13");
                   context.startActivity(intent);
                   SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
                   SharedPreferences.Editor editor = sharedPreferences.edit();
                   editor.putString("position", "3");
                   editor.commit();
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.expired47days))) {
                Intent intent = new Intent(context, MemberManagment.class);
                intent.putExtra("type", "expired47");
                context.startActivity(intent);

                SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("position", "4");
                editor.commit();
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.expired815days))) {
                Intent intent = new Intent(context, MemberManagment.class);
                intent.putExtra("type", "expired815");
                context.startActivity(intent);

                SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("position", "5");
                editor.commit();
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.due_amount_reminder))) {
                // Due-amount reminder, birthday and anniversary lists store no position.
                Intent intent = new Intent(context, MemberManagment.class);
                intent.putExtra("type", "dAmtReminder");
                context.startActivity(intent);
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.birthdays))) {
                Intent intent = new Intent(context, MemberManagment.class);
                intent.putExtra("type", "birthday");
                context.startActivity(intent);
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.anniversary))) {
                Intent intent = new Intent(context, MemberManagment.class);
                intent.putExtra("type", "anni");
                context.startActivity(intent);
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.due_amount))) {
                // The tile's raw count string is passed on, not the shortened text.
                Intent intent = new Intent(context, ManageDueAmt.class);
                intent.putExtra("allDue", patient.getCount());
                context.startActivity(intent);
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.today_attendance))) {
                Intent intent = new Intent(context, AttandanceToday.class);
                context.startActivity(intent);
            }
        }

        // Each report tile is gated by one entry of the padded report list through
        // SessionHelper.granted: 13 for expenses, 7 for total collection and 14 for today's
        // collection.
        if (SessionHelper.granted(reportPerms, 13) && patient.getTitle().equalsIgnoreCase(context.getString(R.string.total_expense))) {
            Intent intent = new Intent(context, ExpenseManager.class);
            context.startActivity(intent);
        }

        // Enquiry tiles follow the same rule as member tiles: blocked when the second comma entry
        // is "2".
        if (enquiryPerms != null && !enquiryPerms.split(",")[1].equals("2")) {
            if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.today_followup))) {
                Intent intent = new Intent(context, ManageEnquiry.class);
                intent.putExtra("type", "today");
                context.startActivity(intent);
            } else if (patient.getTitle().equalsIgnoreCase(context.getString(R.string.enquiries))) {
                Intent intent = new Intent(context, ManageEnquiry.class);
                context.startActivity(intent);
            }
        }

        // This title is matched against a literal rather than a resource and has no permission
        // check.
        if (patient.getTitle().equalsIgnoreCase("P & L")) {
            Intent intent = new Intent(context, BalanceSheet.class);
            context.startActivity(intent);
        }

        if (SessionHelper.granted(reportPerms, 7) && patient.getTitle().equalsIgnoreCase(context.getString(R.string.total_collection))) {
            Intent intent = new Intent(context, CollectionReport.class);
            context.startActivity(intent);
        }

        if (SessionHelper.granted(reportPerms, 14) && patient.getTitle().equalsIgnoreCase(context.getString(R.string.today_collection))) {
            Intent intent = new Intent(context, CollectionReport.class);
            intent.putExtra("type", "ctoday");
            context.startActivity(intent);
        }
    }

    /**
     * Shortens a count to at most three significant digits plus a suffix. Dividing by a tenth of
     * the threshold keeps one extra digit: 1500 gives truncated 15 and "1.5k", 2000 gives 20 and
     * "2k" because the decimal is zero, and 123456 gives 1234, which is at least 100, so the
     * decimal is dropped and "123k" results.
     */
    public static String formatCount(long value) {
        // Long.MIN_VALUE cannot be negated without overflow, so it is moved up by one before the
        // sign is handled.
        if (value == Long.MIN_VALUE)
            return formatCount(Long.MIN_VALUE + 1);
        // Negative values reuse the positive path, e.g. -1500 gives "-1.5k".
        if (value < 0)
            return "-" + formatCount(-value);
        if (value < 1000)
            return Long.toString(value);

        Map.Entry<Long, String> e = SUFFIXES.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10);
        boolean hasDecimal = truncated < 100 && truncated / 10d != truncated / 10;
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Back presses cannot close this notice; the empty listener still closes it because
     * AlertDialog buttons dismiss the dialog after their callback.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setCancelable(false);
        builder.setTitle(R.string.permision_required);
        builder.setMessage(R.string.ask_your_admin_to_give_you_permissions);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent for correct layout parameters but leaves attaching the view
        // to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dashboard, viewGroup, false);
        // Each new holder re-reads the session permissions, refreshing the adapter's permission
        // fields.
        return new DashboardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
