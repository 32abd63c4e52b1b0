/*
 * Shows a gym's members as a sideways strip of counts by category above a paged member list, and
 * lets staff search, sort, filter by plan, and block, unblock or delete members. Control usually
 * starts in loadDashboardCounts. When it succeeds it fills the count strip and then calls
 * loadMemberList for the current type; loadMemberList starts a fresh list and loadMemberPage
 * appends later pages to that same list. The list type, plan filter, sort label and due-reminder
 * filter are fields that every request builder reads, so they must be set before a load is
 * started. Adapters report back through the listener interfaces this activity implements, and the
 * block, unblock and delete flows reload the counts once the server reports success.
 */
package com.fenbevex.gogym.member.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.LinearLayoutPagerManager;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.billing.listener.BillActionListener;
import com.fenbevex.gogym.members.invoice.InvoiceAdapter;
import com.fenbevex.gogym.members.invoice.InvoiceItem;
import com.fenbevex.gogym.billing.MemberData;
import com.fenbevex.gogym.billing.MemberListAdapter;
import com.fenbevex.gogym.summary.adapter.SummaryAdapter;
import com.fenbevex.gogym.summary.adapter.SummaryItem;
import com.fenbevex.gogym.plan.PlanItem;
import com.fenbevex.gogym.plan.PlanListAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The summary strip, member rows, bills, the invoice sheet and the plan sheet all call back into
 * this one activity through these interfaces. The activity owns all screen state, so every
 * callback acts on the same fields the load methods read.
 */
public class MemberManagment extends AppCompatActivity implements MemberListAdapter.OnMemberActionListener, SummaryAdapter.SummaryClickListener, BillActionListener, InvoiceAdapter.InvoiceSelectionListener, PlanListAdapter.PlanSelectListener {
	/**
	 * These menu items are looked up only when the search menu is inflated. The option handlers
	 * then toggle them to switch between list mode and search mode.
	 */
	MenuItem sortMenuItem, searchMenuItem, filterMenuItem, addMemberMenuItem, cancelSearchMenuItem, addEnquiryMenuItem;
	ProgressDialog progressDialog;
	EditText searchEdit;
	RecyclerView memberRecycler, headerRecycler;
	RelativeLayout filterLayout, searchLayout, filterSearchLayout, mainLayout;
	SwipeRefreshLayout refreshLayout;
	List<MemberData> memberItems;
	/**
	 * memberType is the key of the list on screen, and the load methods match it
	 * case-insensitively. searchType is the scope sent with keyword searches. filterMode picks the
	 * due-reminder query and starts as today. sortOrder holds one of eight labels such as Name
	 * Asc, which the load methods turn into server fields. planId is the plan filter, and an empty
	 * string means no filter.
	 */
	String logUid, muid, permission, featureFlags, searchText = "", gymId, memberType, pageToken = "", fromDate = "", toDate = "", dateFilterMode = "day", filterMode = "today", planId = "", sortOrder = "", selectedInvoices = "", searchType = "";
	SummaryAdapter summaryAdapter;
	MemberListAdapter memberAdapter;
	LinearLayout listLayout, headerLayout, noSearchLayout;
	List<SummaryItem> summaryItems;
	DatePickerDialog datePickerDialog;
	/**
	 * Reset to today's date each time the picker opens, so the dialog always starts on the current
	 * day.
	 */
	int pickerYear, pickerMonth, pickerDay;
	TextView emptyText, planNameText;
	ImageView clearSearchButton, closeFilterButton, reloadButton, previousButton, nextButton, fabMain, fabTotal, fabLive, fabExpired;
	ProgressBar searchProgress, headerProgress, memberProgress;
	List<InvoiceItem> invoiceItems;
	InvoiceAdapter invoiceAdapter;
	List<PlanItem> planItems;
	PlanListAdapter planAdapter;
	BottomSheetDialog bottomSheet;
	/**
	 * The invoice numbers marked for deletion. deleteMember recreates this list and InvoiceAdapter
	 * receives the same instance. updateSelectedInvoices turns it into the comma-separated
	 * selectedInvoices string that deleteInvoice sends.
	 */
	private List<String> invoiceNumbers;
	/**
	 * True while the three scope buttons are slid out; the main button uses it to decide between
	 * expanding and collapsing.
	 */
	boolean fabMenuOpen;
	/**
	 * The three expiry windows are yyyy-MM-dd strings computed once in onCreate. They are sent as
	 * date1 and date2 for the expired13, expired47 and expired815 lists.
	 */
	String rangeStart1,rangeEnd1;
	String rangeStart2,rangeEnd2;
	String rangeStart3,rangeEnd3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.applyTheme(this, "");
		setContentView(R.layout.a_member_managment);
		getSupportActionBar().setTitle(getString(R.string.member));

		// The appSession preferences hold the logged-in user's ids, permission string, account
		// type and last list type. Every request below sends muid, and the update calls also send
		// logUid as log_by.
		SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
		logUid = sharedPreferences.getString("uid", "");
		muid = sharedPreferences.getString("muid", "");
		permission = sharedPreferences.getString("permission", "");
		String role = sharedPreferences.getString("account_type", "");
		// Every account type other than admin gets FLAG_SECURE, which keeps this window out of
		// screenshots and the recent-apps thumbnail.
		if (!role.equals("admin")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		// The permission string is split on tildes. The seventh part is kept as featureFlags only
		// when there are at least 15 parts. The menu code later splits featureFlags on commas, and
		// its second field equal to 1 turns on the add-member, filter and sort items.
		String[] permit = permission.split("~");
		if (permit.length >= 15) {
			featureFlags = (permit[6]);
		}
		SharedPreferences sharedPref = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
		gymId = sharedPref.getString("gymId", "");
		memberType = sharedPreferences.getString("sType", "");
		// plan_id is cleared on entry, so a plan filter left from an earlier visit never applies
		// here. The filter sheet's OK button reads plan_id back from these same preferences.
		sharedPreferences.edit().remove("plan_id").apply();
		planId = "";
		sortOrder = "";
		mainLayout = (RelativeLayout) findViewById(R.id.mainll);
		searchEdit = (EditText) findViewById(R.id.etsearch);
		searchProgress = (ProgressBar) findViewById(R.id.srch_pbar);
		searchProgress.setVisibility(View.GONE);
		headerRecycler = (RecyclerView) findViewById(R.id.rv_mHeader);
		headerRecycler.setNestedScrollingEnabled(false);
		headerRecycler.setHasFixedSize(true);
		emptyText = (TextView) findViewById(R.id.tv_notfound);
		emptyText.setVisibility(View.GONE);
		reloadButton = (ImageView) findViewById(R.id.iv_reload);
		reloadButton.setVisibility(View.GONE);
		headerLayout = (LinearLayout) findViewById(R.id.llHeader);
		headerProgress = (ProgressBar) findViewById(R.id.headpbar);
		memberProgress = (ProgressBar) findViewById(R.id.memberpbar);
		headerProgress.setVisibility(View.VISIBLE);
		memberProgress.setVisibility(View.GONE);
		// Orientation 0 is horizontal and vertical scrolling is refused, so the count strip only
		// moves sideways, either by swipe or by the previous and next arrows.
		layoutManager = new LinearLayoutPagerManager(this, 0, false, 3.2f) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		headerRecycler.setLayoutManager(layoutManager);
		previousButton = (ImageView) findViewById(R.id.iv_previous);
		nextButton = (ImageView) findViewById(R.id.iv_next);
		// Steps the strip back three items without going below zero. For example, first visible
		// item 2 scrolls to 0, and first visible item 6 scrolls to 3.
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
				if (firstVisibleItemPosition >= 3) {
					headerRecycler.scrollToPosition(firstVisibleItemPosition - 3);
				} else {
					headerRecycler.scrollToPosition(0);
				}
			}
		});
		// Steps forward three items only while the first visible item is at most 4. First visible
		// 4 scrolls to 7; at 5 or beyond, a press does nothing, which keeps the jump inside the
		// thirteen count cards.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
				if (firstVisibleItemPosition <= 4) {
					headerRecycler.scrollToPosition(firstVisibleItemPosition + 3);
				}
			}
		});

		clearSearchButton = (ImageView) findViewById(R.id.iv_cross);
		clearSearchButton.setVisibility(View.GONE);
		searchLayout = (RelativeLayout) findViewById(R.id.rlsearch);
		listLayout = (LinearLayout) findViewById(R.id.llrv);
		noSearchLayout = (LinearLayout) findViewById(R.id.llNoSearch);
		noSearchLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		memberRecycler = (RecyclerView) findViewById(R.id.rv_manageMember);
		memberRecycler.setNestedScrollingEnabled(false);
		// Orientation 1 is vertical, not reversed, for the member rows.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), 1, false);
		memberRecycler.setLayoutManager(linearLayoutManager);
		final int firstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
		refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (firstVisiblePosition == -1) {
					reloadMembers();
					refreshLayout.setRefreshing(false);
				} else {
					refreshLayout.setRefreshing(true);
				}
			}
		});

		// Date windows for members expiring in 1-3, 4-7 and 8-15 days
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// cal moves forward in steps, so each add counts from the previous value. Counting today
		// as day 0: +2 gives end1 on day 2, +1 gives start2 on day 3, +3 gives end2 on day 6, +1
		// gives start3 on day 7, and +7 gives end3 on day 14. The result is the windows 0–2, 3–6
		// and 7–14.
		rangeStart1=dateFormat.format(date);
		cal.add(Calendar.DAY_OF_YEAR,2);
		rangeEnd1 = dateFormat.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR,1);
		rangeStart2 = dateFormat.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR,3);
		rangeEnd2 = dateFormat.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR,1);
		rangeStart3 =dateFormat.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR,7);
		rangeEnd3 = dateFormat.format(cal.getTime());

		// A type extra in the intent replaces the stored sType and is written back. A later open
		// without extras then returns to the same list through the else branch.
		if (getIntent().getExtras() != null) {
			memberType = getIntent().getStringExtra("type");
			SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
			editor.putString("sType", memberType);
			editor.apply();
			restoreScrollPosition();
			// Due reminders, birthdays and anniversaries are not among the thirteen count
			// categories. For these types the count strip is hidden and the bar gets its own
			// title. Any other type keeps the member title.
			if (memberType.equalsIgnoreCase("dAmtReminder")) {
				getSupportActionBar().setTitle("Due Amount Reminder");
				headerLayout.setVisibility(View.GONE);
			} else if (memberType.equalsIgnoreCase("birthday")) {
				getSupportActionBar().setTitle("Birthdays");
				headerLayout.setVisibility(View.GONE);
			} else if (memberType.equalsIgnoreCase("anni")) {
				getSupportActionBar().setTitle("Anniversarys");
				headerLayout.setVisibility(View.GONE);
			}
			// Both branches end here. The counts request must succeed before loadMemberList runs
			// for the chosen type.
			loadDashboardCounts(memberType, planId);
		} else {
			if (memberType.equalsIgnoreCase("dAmtReminder")) {
				getSupportActionBar().setTitle("Due Amount Reminder");
				headerLayout.setVisibility(View.GONE);
			} else if (memberType.equalsIgnoreCase("birthday")) {
				getSupportActionBar().setTitle("Birthdays");
				headerLayout.setVisibility(View.GONE);
			} else if (memberType.equalsIgnoreCase("anni")) {
				getSupportActionBar().setTitle("Anniversarys");
				headerLayout.setVisibility(View.GONE);
			}
			loadDashboardCounts(memberType, planId);
		}

		// Reload repeats the whole counts-then-list sequence. It is the way out after the counts
		// request returns an error flag, which is the case that shows this button.
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadDashboardCounts(memberType, planId);
			}
		});

		// Debounces typing: the search runs only after 800 ms with no further edits, so a burst of
		// keystrokes sends one request.
		searchEdit.addTextChangedListener(new TextWatcher() {
			private Timer timer = new Timer();
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// A cancelled java.util.Timer cannot schedule again, so each edit cancels the
				// pending search and creates a new Timer before scheduling.
				timer.cancel();
				searchProgress.setVisibility(View.VISIBLE);
				clearSearchButton.setVisibility(View.GONE);
				timer = new Timer();
				// The task runs on the timer's own thread, so every view change inside it is
				// posted back with runOnUiThread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						searchText = searchEdit.getText().toString().trim();
						// The trimmed text is passed in the type slot. loadMemberList treats any
						// value that matches none of its list keys as a keyword and sends it, with
						// searchType, to the search endpoint.
						if (!searchText.equals("")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadMemberList(searchText, planId);
									clearSearchButton.setVisibility(View.VISIBLE);
									searchProgress.setVisibility(View.GONE);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Emptying the box while the search bar is showing blanks the
									// results and shows no list. The normal list comes back only
									// when search mode is left.
									if (searchEdit.isShown()) {
										listLayout.setVisibility(View.GONE);
										emptyText.setVisibility(View.GONE);
									}
									clearSearchButton.setVisibility(View.GONE);
									searchProgress.setVisibility(View.GONE);
								}
							});
						}
					}
				}, 800);
			}
		});

		// Setting the text to empty fires the watcher above, which then takes its empty-text path
		// after the usual delay.
		clearSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		filterSearchLayout = (RelativeLayout) findViewById(R.id.rlfilter_search);
		filterSearchLayout.setVisibility(View.GONE);
		filterLayout = (RelativeLayout) findViewById(R.id.rlfilter);
		filterLayout.setVisibility(View.GONE);
		planNameText = (TextView) findViewById(R.id.tv_pname);
		closeFilterButton = (ImageView) findViewById(R.id.iv_closefilter);
		// Clears both the plan filter and the sort, in the preferences and in the fields, then
		// reloads counts. The counts response reloads the list unfiltered.
		closeFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharedPreferences.edit().remove("plan_id").apply();
				planId = "";
				sortOrder = "";
				filterLayout.setVisibility(View.GONE);
				loadDashboardCounts(memberType, planId);
			}
		});

		/*FAB menu for choosing the search scope*/
		fabMain = (ImageView) findViewById(R.id.fab);
		fabExpired = (ImageView) findViewById(R.id.fab_exp);
		fabTotal = (ImageView) findViewById(R.id.fab_total);
		fabLive = (ImageView) findViewById(R.id.fab_live);

		// A single button toggles the scope menu; fabMenuOpen records which of the two states it
		// is in.
		fabMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!fabMenuOpen) {
					expandFabMenu();
				} else {
					collapseFabMenu();
				}
			}
		});
		// The search scope defaults to the list type shown at start. The three scope buttons
		// below, or entering search mode, can change it.
		searchType = memberType;
		// Each scope button only sets searchType and the hint. The new scope takes effect with the
		// next text change, which schedules a fresh search.
		fabExpired.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchType = "expired";
				searchEdit.setHint(getString(R.string.search_in_expired_members));
				collapseFabMenu();
			}
		});
		fabTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchType = "total";
				searchEdit.setHint(getString(R.string.search_in_total_membet));
				collapseFabMenu();
			}
		});
		fabLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchType = "live";
				searchEdit.setHint(getString(R.string.search_in_live_members));
				collapseFabMenu();
			}
		});
	}

	/**
	 * Assigned in onCreate; the previous and next arrows read its first visible position.
	 */
	LinearLayoutPagerManager layoutManager;
	/**
	 * Built once with this activity. It is handed to every MemberListAdapter and fed from
	 * onActivityResult, so results of activities started from a row come back to it.
	 */
	ActivityResultHandler resultHandler = new ActivityResultHandler(this);

	/**
	 * Swipe-refresh entry point. Outside search mode it reruns the counts request, which in turn
	 * reloads the list for the current type and plan.
	 */
	private void reloadMembers() {
		// The search_member string marks search mode: the search menu item passes it to getSupportActionBar().setTitle.
		// While it is current, a swipe does not replace search results with the type list.
		if (!getSupportActionBar().getTitle().equals(getString(R.string.search_member))) {
			loadDashboardCounts(memberType, planId);
		}
	}

	/**
	 * Reads the position saved under the key position, defaulting to 0, and scrolls the count
	 * strip there. The stored value must parse as an integer. It is called after the strip's
	 * adapter is set so that the position exists.
	 */
	private void restoreScrollPosition() {
		String scrollPosition = getSharedPreferences("appSession", MODE_PRIVATE).getString("position", "0");
		headerRecycler.getLayoutManager().scrollToPosition(Integer.parseInt(scrollPosition));
	}

	/**
	 * Builds the action bar for the current type. The seven list keys below get the search,
	 * filter, sort and add-member items; due reminders get the collection date menu; any other
	 * type gets no items. The method always returns true, so the menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (memberType.equalsIgnoreCase("total") || memberType.equalsIgnoreCase("live") || memberType.equalsIgnoreCase("expired") || memberType.equalsIgnoreCase("expired13")
				|| memberType.equalsIgnoreCase("expired47") || memberType.equalsIgnoreCase("expired815") || memberType.equalsIgnoreCase("demo")) {
			inflater.inflate(R.menu.menu_search, menu);
			searchMenuItem = menu.findItem(R.id.menu_searchmember);
			cancelSearchMenuItem = menu.findItem(R.id.menu_cancleSearch);
			addMemberMenuItem = menu.findItem(R.id.menu_addMember);
			addEnquiryMenuItem = menu.findItem(R.id.menu_addEnq);
			filterMenuItem = menu.findItem(R.id.menu_filter);
			sortMenuItem = menu.findItem(R.id.menu_sort);
			searchMenuItem.setVisible(true);
			filterMenuItem.setVisible(true);
			sortMenuItem.setVisible(true);
			cancelSearchMenuItem.setVisible(false);
			addEnquiryMenuItem.setVisible(false);
			// Add-member is offered only when the second comma-separated field of featureFlags is
			// 1 after trimming.
			String[] permit = featureFlags.split(",");
			if (permit[1].trim().equalsIgnoreCase("1")) {
				addMemberMenuItem.setVisible(true);
			} else {
				addMemberMenuItem.setVisible(false);
			}
		} else if (memberType.equalsIgnoreCase("dAmtReminder")) {
			inflater.inflate(R.menu.menu_collection, menu);
		}
		return true;
	}

	/**
	 * Dispatches on the family of memberType first and on the item second. The list family, a
	 * larger set of keys, uses the search and filter actions, while due reminders use the date
	 * filters. Every path returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (memberType.equalsIgnoreCase("total") || memberType.equalsIgnoreCase("live") || memberType.equalsIgnoreCase("expired") || memberType.equalsIgnoreCase("expired13")
				|| memberType.equalsIgnoreCase("expired47") || memberType.equalsIgnoreCase("expired815") || memberType.equalsIgnoreCase("vip") || memberType.equalsIgnoreCase("block")
				|| memberType.equalsIgnoreCase("PT") || memberType.equalsIgnoreCase("PTEXP") || memberType.equalsIgnoreCase("groupx") || memberType.equalsIgnoreCase("groupxexp")
				|| memberType.equalsIgnoreCase("demo")) {
			switch (item.getItemId()) {
				case android.R.id.home:
					// The title doubles as the mode marker. When it equals the search_member
					// string, Up leaves search mode and restores the normal list; otherwise Up
					// navigates to the parent activity.
					if (getSupportActionBar().getTitle().toString().equalsIgnoreCase(getString(R.string.search_member))) {
						searchEdit.setText("");
						getSupportActionBar().setTitle(getString(R.string.member));
						searchMenuItem.setVisible(true);
						cancelSearchMenuItem.setVisible(false);
						// Filter and sort follow the same feature flag as add-member when leaving
						// search mode, so a user without that flag gets none of the three.
						String[] permit = featureFlags.split(",");
						if (permit[1].trim().equalsIgnoreCase("1")) {
							addMemberMenuItem.setVisible(true);
							filterMenuItem.setVisible(true);
							sortMenuItem.setVisible(true);
						} else {
							addMemberMenuItem.setVisible(false);
							filterMenuItem.setVisible(false);
							sortMenuItem.setVisible(false);
						}
						filterSearchLayout.setVisibility(View.GONE);
						searchLayout.setVisibility(View.GONE);
						headerLayout.setVisibility(View.VISIBLE);
						loadMemberList(memberType, planId);
						listLayout.setVisibility(View.VISIBLE);
					} else {
						NavUtils.navigateUpFromSameTask(this);
					}
					break;
				case R.id.menu_addMember:
					startActivity(new Intent(getBaseContext(), AddMember.class));
					break;
				// Entering search mode hides the count strip, the list and the list actions, and
				// shows the search box and the scope buttons. The title change is what
				// reloadMembers and the Up handler check later.
				case R.id.menu_searchmember:
					getSupportActionBar().setTitle(getString(R.string.search_member));
					searchMenuItem.setVisible(false);
					addMemberMenuItem.setVisible(false);
					cancelSearchMenuItem.setVisible(true);
					filterMenuItem.setVisible(false);
					sortMenuItem.setVisible(false);
					searchLayout.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.GONE);
					headerLayout.setVisibility(View.GONE);
					emptyText.setVisibility(View.GONE);
					filterSearchLayout.setVisibility(View.VISIBLE);
					// Only total, live and expired set a hint and scope here. Other types keep
					// whatever searchType already holds, which is the starting list type or the
					// last scope button pressed.
					if (memberType.equalsIgnoreCase("total")) {
						searchEdit.setHint(getString(R.string.search_in_total_membet));
						searchType = "total";
					} else if (memberType.equalsIgnoreCase("live")) {
						searchEdit.setHint(getString(R.string.search_in_live_members));
						searchType = "live";
					}
					if (memberType.equalsIgnoreCase("expired")) {
						searchEdit.setHint(getString(R.string.search_in_expired_members));
						searchType = "expired";
					}
					break;
				// Cancel mirrors the Up path in search mode. It clears the text, restores the
				// title and items from the feature flag, and reloads the list for memberType.
				case R.id.menu_cancleSearch:
					searchEdit.setText("");
					getSupportActionBar().setTitle(getString(R.string.member));
					searchMenuItem.setVisible(true);
					cancelSearchMenuItem.setVisible(false);
					String permit[] = featureFlags.split(",");
					if (permit[1].trim().equalsIgnoreCase("1")) {
						addMemberMenuItem.setVisible(true);
						filterMenuItem.setVisible(true);
						sortMenuItem.setVisible(true);
					} else {
						addMemberMenuItem.setVisible(false);
						filterMenuItem.setVisible(false);
						sortMenuItem.setVisible(false);
					}
					searchLayout.setVisibility(View.GONE);
					headerLayout.setVisibility(View.VISIBLE);
					filterSearchLayout.setVisibility(View.GONE);
					loadMemberList(memberType, planId);
					listLayout.setVisibility(View.VISIBLE);
					break;
				// Both actions open the same sheet; the argument decides whether its sort or its
				// plan section is visible.
				case R.id.menu_filter:
					showSortFilterSheet("filter");
					break;
				case R.id.menu_sort:
					showSortFilterSheet("sort");
					break;
			}
		} else if (memberType.equalsIgnoreCase("dAmtReminder")) {
			switch (item.getItemId()) {
				case android.R.id.home:
					NavUtils.navigateUpFromSameTask(this);
					break;
				// Each period item sets filterMode before reloading. loadMemberList reads
				// filterMode to choose the parameter and the snackbar text.
				case R.id.menu_today:
					filterMode = "today";
					loadMemberList(memberType, planId);
					break;
				case R.id.menu_week:
					filterMode = "week";
					loadMemberList(memberType, planId);
					break;
				case R.id.menu_month:
					filterMode = "month";
					loadMemberList(memberType, planId);
					break;
				case R.id.menu_year:
					filterMode = "year";
					loadMemberList(memberType, planId);
					break;
				case R.id.menu_all:
					filterMode = "total";
					loadMemberList(memberType, planId);
					break;
				// The custom item opens the date dialog instead of loading. The dialog sets
				// filterMode to day or dayrange and loads only when its OK button passes
				// validation.
				case R.id.menu_custom:
					showCollectionDialog();
					break;
			}
		}
		return true;
	}

	/*load member list on change type*/
	@Override
	public void onSummaryClick(String type, Integer position) {
		// A tap on a count card switches the list type, resets paging and saves the type as sType,
		// so a later open without extras shows the same list. It reloads only the list, not the
		// counts.
		memberType = type;
		currentPage = 1;
		pageToken = "";
		SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
		editor.putString("sType", memberType);
		editor.apply();
		loadMemberList(memberType, planId);
	}

	/*Load Dashboard Count Header*/
	private void loadDashboardCounts(final String type, final String planFilter) {
		/*Set default Page Number*/
		pageToken = "";
		currentPage = 1;
		/*Set Progressbar visible*/
		headerProgress.setVisibility(View.VISIBLE);
		// The member list stays hidden until the counts response arrives. Both the success path
		// and the error path decide whether it shows again.
		memberRecycler.setVisibility(View.GONE);
		String dashboardUrl = "https://www.fitness-service.example/api_v1/dashboard.php";
		Request<String> jsonObjectRequest = new StringRequest(Request.Method.POST, dashboardUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				headerProgress.setVisibility(View.GONE);
				memberRecycler.setVisibility(View.VISIBLE);
				ResponseParser parser = new ResponseParser(response);
				JSONObject jsonObject = parser.getJsonObject();
				try {
					// The server reports success as the string false in the error field. Any other
					// value shows the reload button and a generic toast.
					String errCode = jsonObject.getString("error");
					if (errCode.equals("false")) {
						String totalMember = jsonObject.getString("total_member");
						String demoMember = jsonObject.getString("demo_member");
						String liveMember = jsonObject.getString("live_member");
						String expiredMember = jsonObject.getString("expired_member");
						String expired13members = jsonObject.getString("mem_exp_1_3");
						String expired47members = jsonObject.getString("mem_exp_4_7");
						String expired815members = jsonObject.getString("mem_exp_8_15");
						String vipMember = jsonObject.getString("member_vip");
						String blockMember = jsonObject.getString("member_block");
						String ptMember = jsonObject.getString("member_pt");
						String groupxMember = jsonObject.getString("member_groupx");
						String ptExpMember = jsonObject.getString("pt_expired");
						String groupxExpMember = jsonObject.getString("group_expired");

						// Each card has a position id from 1 to 13 and a type key. loadMemberList
						// branches on that same key when the card is tapped, so renaming a key
						// here requires the matching branch there to change too.
						summaryItems = new ArrayList<>();
						summaryItems.add(new SummaryItem("1", (getString(R.string.total_members)), totalMember, "total"));
						summaryItems.add(new SummaryItem("2", (getString(R.string.live_members)), liveMember, "live"));
						summaryItems.add(new SummaryItem("3", (getString(R.string.expired_members)), expiredMember, "expired"));
						summaryItems.add(new SummaryItem("4", (getString(R.string.expired13days)), expired13members, "expired13"));
						summaryItems.add(new SummaryItem("5", (getString(R.string.expired47days)), expired47members, "expired47"));
						summaryItems.add(new SummaryItem("6", (getString(R.string.expired815days)), expired815members, "expired815"));
						summaryItems.add(new SummaryItem("7", (getString(R.string.demo_members)), demoMember, "demo"));
						summaryItems.add(new SummaryItem("8", (getString(R.string.vip_member)), vipMember, "vip"));
						summaryItems.add(new SummaryItem("9", (getString(R.string.block_members)), blockMember, "block"));
						summaryItems.add(new SummaryItem("10", (getString(R.string.pt_subscriptions)), ptMember, "PT"));
						summaryItems.add(new SummaryItem("11", (getString(R.string.pt_expired)), ptExpMember, "PTEXP"));
						summaryItems.add(new SummaryItem("12", (getString(R.string.groupx_subscription)), groupxMember, "groupx"));
						summaryItems.add(new SummaryItem("13", (getString(R.string.groupx_expired)), groupxExpMember, "groupxexp"));

						summaryAdapter = new SummaryAdapter(MemberManagment.this, summaryItems, MemberManagment.this, "member");
						headerRecycler.setAdapter(summaryAdapter);
						// The saved position is applied after the new adapter is set, because
						// scrolling an empty strip would have no target.
						restoreScrollPosition();
						// The list is requested only from here on the success path. A failed
						// counts call or an error flag therefore leaves the previous list hidden
						// until a retry.
						loadMemberList(type, planFilter);
					} else {
						reloadButton.setVisibility(View.VISIBLE);
						String errorMsg = jsonObject.getString("msg");
						Toast.makeText(getBaseContext(), getString(R.string.label_something_went_wrong), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure hides both the spinner and the list and shows a toast. It does
				// not show the reload button, which appears only for a server error flag.
				headerProgress.setVisibility(View.GONE);
				memberRecycler.setVisibility(View.GONE);
				Toast.makeText(getBaseContext(), getString(R.string.label_something_went_wrong), Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("muid", muid);
				params.put("gym_id", gymId);
				// plan_id is sent only when a plan filter is set, so the counts cover all plans by
				// default.
				if (!planFilter.equals("")) {
					params.put("plan_id", planFilter);
				}
				return params;
			}
		};
		// Each attempt may wait up to 50 seconds. retry rethrows, so a failed request goes
		// straight to the error listener with no second attempt.
		jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return 50000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 50000;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});
		ScreenQueue.of(MemberManagment.this).add(jsonObjectRequest);
	}

	/*Load Member List on Type or Search Type*/
	private void loadMemberList(final String type, final String planFilter) {
		/*Set progressbar visible for load member list*/
		listLayout.setVisibility(View.GONE);
		noSearchLayout.setVisibility(View.GONE);
		// A new list is created for every fresh load. The adapter built in the response wraps this
		// same list, and loadMemberPage appends later pages to it.
		memberItems = new ArrayList<>();
		memberProgress.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);

		Map<String, String> params = new HashMap<String, String>();

		// Add plan_id parameter if a plan is selected
		if (!planFilter.equals("")) {
			params.put("plan_id", planFilter);
		}

		// Maps the sheet's sort label to a server field and direction. For example, Expiry Desc
		// sends fieldName expiry_date with sorting desc. An unknown label adds neither key, and
		// the server order is kept.
		if (!sortOrder.equals("")) {
			if (sortOrder.equals("Name Asc")) {
				params.put("fieldName", "member_name");
				params.put("sorting", "asc");
			} else if (sortOrder.equals("Name Desc")) {
				params.put("fieldName", "member_name");
				params.put("sorting", "desc");
			} else if (sortOrder.equals("Expiry Asc")) {
				params.put("fieldName", "expiry_date");
				params.put("sorting", "asc");
			} else if (sortOrder.equals("Expiry Desc")) {
				params.put("fieldName", "expiry_date");
				params.put("sorting", "desc");
			} else if (sortOrder.equals("DOJ Asc")) {
				params.put("fieldName", "start_date");
				params.put("sorting", "asc");
			} else if (sortOrder.equals("DOJ Desc")) {
				params.put("fieldName", "start_date");
				params.put("sorting", "desc");
			} else if (sortOrder.equals("ID Asc")) {
				params.put("fieldName", "mem_id");
				params.put("sorting", "asc");
			} else if (sortOrder.equals("ID Desc")) {
				params.put("fieldName", "mem_id");
				params.put("sorting", "desc");
			}
		}

		// Chooses the endpoint by type. The paged lists send page 1 here. The vip, block,
		// birthday, anniversary and due-reminder lists send no page number.
		String memberUrl = "";
		if (type.equalsIgnoreCase("total")) {
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("demo")) {
			params.put("type", "demo");
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("live")) {
			params.put("type", "live");
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		}  else if (type.equalsIgnoreCase("expired")) {
			params.put("type", "expired");
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("expired13")) {
			params.put("date1", rangeStart1);
			params.put("date2", rangeEnd1);
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/expmember_drange.php";
		} else if (type.equalsIgnoreCase("expired47")) {
			params.put("date1", rangeStart2);
			params.put("date2", rangeEnd2);
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/expmember_drange.php";
		} else if (type.equalsIgnoreCase("expired815")) {
			params.put("date1", rangeStart3);
			params.put("date2", rangeEnd3);
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/expmember_drange.php";
		} else if (type.equalsIgnoreCase("dAmtReminder")) {
			memberUrl = "https://www.fitness-service.example/api_v1/due_amount_reminder.php";
			if (filterMode.equalsIgnoreCase("week")) {
				params.put("week", filterMode);
				Snackbar.make(mainLayout, "Filter By: Week", Snackbar.LENGTH_INDEFINITE).show();
			} else if (filterMode.equalsIgnoreCase("month")) {
				params.put("month", filterMode);
				Snackbar.make(mainLayout, "Filter By: Month", Snackbar.LENGTH_INDEFINITE).show();
			} else if (filterMode.equalsIgnoreCase("year")) {
				params.put("year", filterMode);
				Snackbar.make(mainLayout, "Filter By: Year", Snackbar.LENGTH_INDEFINITE).show();
			} else if (filterMode.equalsIgnoreCase("total")) {
				params.put("total", filterMode);
				Snackbar.make(mainLayout, "Filter By: Total", Snackbar.LENGTH_INDEFINITE).show();
			} else if (filterMode.equalsIgnoreCase("day")) {
				params.put("date", fromDate);
				Snackbar.make(mainLayout, "Filter By: " + formatDisplayDate(fromDate), Snackbar.LENGTH_INDEFINITE).show();
			} else if (filterMode.equalsIgnoreCase("dayrange")) {
				params.put("date1", fromDate);
				params.put("date2", toDate);
				Snackbar.make(mainLayout, "Filter By: From " + formatDisplayDate(fromDate) + "-" + formatDisplayDate(toDate), Snackbar.LENGTH_INDEFINITE).show();
			} else if (filterMode.equalsIgnoreCase("today")) {
				Snackbar.make(mainLayout, "Filter By: Today", Snackbar.LENGTH_INDEFINITE).show();
			}
		} else if (type.equalsIgnoreCase("birthday")) {
			params.put("type", "dob");
			memberUrl = "https://www.fitness-service.example/api_v1/birth_marriage_alert.php";
		} else if (type.equalsIgnoreCase("anni")) {
			params.put("type", "marriage_anni");
			memberUrl = "https://www.fitness-service.example/api_v1/birth_marriage_alert.php";
		} else if (type.equalsIgnoreCase("vip")) {
			params.put("type", "vip");
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("block")) {
			params.put("type", "block");
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("PT")) {
			params.put("type", "PT");
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("PTEXP")) {
			params.put("type", "PTEXP");
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("groupx")) {
			params.put("type", "groupx");
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("groupxexp")) {
			params.put("type", "groupxexp");
			params.put("page", String.valueOf(1));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else {
			params.put("keyword", type);
			params.put("type", searchType);
			memberUrl = "https://www.fitness-service.example/api_v1/search_member.php";
		}

		// Session ids are added last for every branch; no branch uses these keys, so nothing
		// overwrites them.
		params.put("muid", muid);
		params.put("gym_id", gymId);
		Request<JSONArray> getMemberRequest = new JsonArrayParamsRequest(memberUrl, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(final JSONArray response) {
				// A new adapter is created for each fresh response around memberItems. The old
				// adapter and its load-more state are dropped with it.
				memberAdapter = new MemberListAdapter(MemberManagment.this, memberItems, MemberManagment.this, memberRecycler, MemberManagment.this, resultHandler);
				memberRecycler.setAdapter(memberAdapter);
				pageToken = "";
				// The progress bar is hidden and the list shown inside the loop; after the loop an
				// empty array hides the spinner and shows the not-found text instead.
				for (int i = 0; i < response.length(); i++) {
					memberProgress.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);
					MemberData memberData = new MemberData();
					// Each row is parsed inside its own try. A missing key stops filling that row,
					// but the row is still added with the fields set so far, and the next row is
					// parsed as normal.
					try {
						JSONObject obj = response.getJSONObject(i);
						memberData.setId(obj.getString("id"));
						memberData.setMemId(obj.getString("mem_id"));
						memberData.setMemberName(obj.getString("member_name"));
						memberData.setMemberAddress(obj.getString("member_address"));
						memberData.setCellPhone(obj.getString("cell_phone"));
						memberData.setVip(obj.getString("vip"));
						memberData.setGender(obj.getString("gender"));
						memberData.setStartDate(obj.getString("start_date"));
						memberData.setExpiryDate(obj.getString("expiry_date"));
						memberData.setImage(obj.getString("image"));
						memberData.setRemark(obj.getString("remark"));
						// f_name is the only field checked with has; it becomes an empty string
						// when absent instead of ending the row's parsing.
						if (obj.has("f_name")) {
							memberData.setFName(obj.getString("f_name"));
						} else {
							memberData.setFName("");
						}
						memberData.setFreezeDate(obj.getString("freeze_date"));
						memberData.setPlanId(obj.getString("plan_id"));
						memberData.setPlanName(obj.getString("plan_name"));
						memberData.setPaidAmount(obj.getString("paid_amount"));
						memberData.setDueAmount(obj.getString("due_amount"));
						memberData.setTrash(obj.getString("trash"));
						memberData.setDate(obj.getString("date"));
						memberData.setId1(obj.getString("id1"));
						memberData.setId2(obj.getString("id2"));
						memberData.setId3(obj.getString("id3"));
						// Only due-reminder rows carry dueid and reminder_date. Other types set
						// both to empty strings so the adapter never sees unset values.
						if (type.equalsIgnoreCase("dAmtReminder")) {
							memberData.setDueId(obj.getString("dueid"));
							memberData.setReminderDate(obj.getString("reminder_date"));
						} else {
							memberData.setDueId("");
							memberData.setReminderDate("");
						}
						// PT and group subscription rows carry plan_amount and invoice_no instead
						// of the personal and receipt fields, and batch is forced to empty. Every
						// other type reads the full member record including batch.
						if (type.equalsIgnoreCase("PT") || type.equalsIgnoreCase("groupx")
								|| type.equalsIgnoreCase("PTEXP") || type.equalsIgnoreCase("groupxexp")) {
							memberData.setAmount(obj.getString("plan_amount"));
							memberData.setInvoiceNo(obj.getString("invoice_no"));
							memberData.setBatch("");
						} else {
							memberData.setHomePhone(obj.getString("home_phone"));
							memberData.setDob(obj.getString("dob"));
							memberData.setGmail(obj.getString("gmail"));
							memberData.setAmount(obj.getString("amount"));
							memberData.setMarriageAnniversary(obj.getString("marriage_anniversary"));
							memberData.setDesignation(obj.getString("designation"));
							memberData.setEmergencyName(obj.getString("emergency_name"));
							memberData.setEmergencyPhone(obj.getString("emergency_phone"));
							memberData.setReferred(obj.getString("referred"));
							memberData.setCompanyName(obj.getString("company_name"));
							memberData.setCompGst(obj.getString("comp_gst"));
							memberData.setUid(obj.getString("uid"));
							memberData.setReceiptNo(obj.getString("receipt_no"));
							memberData.setReceiptPt(obj.getString("receipt_pt"));
							memberData.setBatch(obj.getString("batch"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					memberItems.add(memberData);
				}
				// An empty array skips the loop, so the spinner is hidden and the not-found text
				// shown here instead.
				if (response.length() == 0) {
					memberProgress.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
				}
				memberAdapter.notifyDataSetChanged();
				// Scrolling to the end of a full page loads the next one through loadMemberPage.
				memberAdapter.setLoadMoreListener(new LoadMoreListener(new MemberPageListener(MemberManagment.this, type, searchText)));
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failure shows the same not-found text as an empty result, so the screen does
				// not tell the two apart.
				memberProgress.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
		}, params);
		// Each attempt may wait up to 500 seconds. retry rethrows, so a failure goes straight to
		// the error listener.
		getMemberRequest.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return 500000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 500000;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});
		ScreenQueue.of(MemberManagment.this).add(getMemberRequest);
	}

	/**
	 * Reset to 1 whenever a fresh list is requested from onSummaryClick or loadDashboardCounts.
	 * Paging code outside this class can read it through the activity.
	 */
	int currentPage = 1;

	/*Load a further page of members into the current list*/
	final void loadMemberPage(final String type, int pageNo, final String planFilter) {
		Map<String, String> params = new HashMap<String, String>();

		// Add plan_id parameter if a plan is selected
		if (!planFilter.equals("")) {
			params.put("plan_id", planFilter);
		}
		if (!sortOrder.equals("")) {
			if (sortOrder.equals("Name Asc")) {
				params.put("fieldName", "member_name");
				params.put("sorting", "asc");
			} else if (sortOrder.equals("Name Desc")) {
				params.put("fieldName", "member_name");
				params.put("sorting", "desc");
			} else if (sortOrder.equals("Expiry Asc")) {
				params.put("fieldName", "expiry_date");
				params.put("sorting", "asc");
			} else if (sortOrder.equals("Expiry Desc")) {
				params.put("fieldName", "expiry_date");
				params.put("sorting", "desc");
			} else if (sortOrder.equals("DOJ Asc")) {
				params.put("fieldName", "start_date");
				params.put("sorting", "asc");
			} else if (sortOrder.equals("DOJ Desc")) {
				params.put("fieldName", "start_date");
				params.put("sorting", "desc");
			} else if (sortOrder.equals("ID Asc")) {
				params.put("fieldName", "mem_id");
				params.put("sorting", "asc");
			} else if (sortOrder.equals("ID Desc")) {
				params.put("fieldName", "mem_id");
				params.put("sorting", "desc");
			}
		}

		String memberUrl = "";
		if (type.equalsIgnoreCase("total")) {
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("demo")) {
			params.put("type", "demo");
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("live")) {
			params.put("type", "live");
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("expired")) {
			params.put("type", "expired");
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("expired13")) {
			params.put("date1", rangeStart1);
			params.put("date2", rangeEnd1);
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/expmember_drange.php";
		} else if (type.equalsIgnoreCase("expired47")) {
			params.put("date1", rangeStart2);
			params.put("date2", rangeEnd2);
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/expmember_drange.php";
		} else if (type.equalsIgnoreCase("expired815")) {
			params.put("date1", rangeStart3);
			params.put("date2", rangeEnd3);
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/expmember_drange.php";
		} else if (type.equalsIgnoreCase("dAmtReminder")) {
			memberUrl = "https://www.fitness-service.example/api_v1/due_amount_reminder.php";
			// The due-reminder branch also reshows the filter snackbar, this time for a limited
			// time rather than until dismissed.
			if (filterMode.equalsIgnoreCase("week")) {
				params.put("week", filterMode);
				Snackbar.make(mainLayout, "Filter By: Week", Snackbar.LENGTH_LONG).show();
			} else if (filterMode.equalsIgnoreCase("month")) {
				params.put("month", filterMode);
				Snackbar.make(mainLayout, "Filter By: Month", Snackbar.LENGTH_LONG).show();
			} else if (filterMode.equalsIgnoreCase("year")) {
				params.put("year", filterMode);
				Snackbar.make(mainLayout, "Filter By: Year", Snackbar.LENGTH_LONG).show();
			} else if (filterMode.equalsIgnoreCase("total")) {
				params.put("total", filterMode);
				Snackbar.make(mainLayout, "Filter By: Total", Snackbar.LENGTH_LONG).show();
			} else if (filterMode.equalsIgnoreCase("day")) {
				params.put("date", fromDate);
				Snackbar.make(mainLayout, "Filter By: " + formatDisplayDate(fromDate), Snackbar.LENGTH_LONG).show();
			} else if (filterMode.equalsIgnoreCase("dayrange")) {
				params.put("date1", fromDate);
				params.put("date2", toDate);
				Snackbar.make(mainLayout, "Filter By: From " + formatDisplayDate(fromDate) + "-" + formatDisplayDate(toDate), Snackbar.LENGTH_LONG).show();
			} else if (filterMode.equalsIgnoreCase("today")) {
				Snackbar.make(mainLayout, "Filter By: Today", Snackbar.LENGTH_LONG).show();
			}
		} else if (type.equalsIgnoreCase("birthday")) {
			params.put("type", "dob");
			memberUrl = "https://www.fitness-service.example/api_v1/birth_marriage_alert.php";
		} else if (type.equalsIgnoreCase("anni")) {
			params.put("type", "marriage_anni");
			memberUrl = "https://www.fitness-service.example/api_v1/birth_marriage_alert.php";
		} else if (type.equalsIgnoreCase("vip")) {
			params.put("type", "vip");
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("block")) {
			params.put("type", "block");
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("PT")) {
			params.put("type", "PT");
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("PTEXP")) {
			params.put("type", "PTEXP");
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("groupx")) {
			params.put("type", "groupx");
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else if (type.equalsIgnoreCase("groupxexp")) {
			params.put("type", "groupxexp");
			params.put("page", String.valueOf(pageNo));
			memberUrl = "https://www.fitness-service.example/api_v1/view_member.php";
		} else {
			params.put("keyword", type);
			params.put("type", searchType);
			memberUrl = "https://www.fitness-service.example/api_v1/search_member.php";
		}

		params.put("muid", muid);
		params.put("gym_id", gymId);
		Request<JSONArray> getLoadMemberRecords = new JsonArrayParamsRequest(memberUrl, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(final JSONArray response) {
				pageToken = "";
				// Row parsing matches loadMemberList field for field, including the per-row catch
				// that still adds a partly filled row. A change to one parser needs the same
				// change in the other.
				for (int i = 0; i < response.length(); i++) {
					memberProgress.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);
					MemberData memberData = new MemberData();
					try {
						JSONObject obj = response.getJSONObject(i);
						memberData.setId(obj.getString("id"));
						memberData.setMemId(obj.getString("mem_id"));
						memberData.setMemberName(obj.getString("member_name"));
						memberData.setMemberAddress(obj.getString("member_address"));
						memberData.setCellPhone(obj.getString("cell_phone"));
						memberData.setVip(obj.getString("vip"));
						memberData.setGender(obj.getString("gender"));
						memberData.setStartDate(obj.getString("start_date"));
						memberData.setExpiryDate(obj.getString("expiry_date"));
						memberData.setImage(obj.getString("image"));
						memberData.setRemark(obj.getString("remark"));
						if (obj.has("f_name")) {
							memberData.setFName(obj.getString("f_name"));
						} else {
							memberData.setFName("");
						}
						memberData.setFreezeDate(obj.getString("freeze_date"));
						memberData.setPlanId(obj.getString("plan_id"));
						memberData.setPlanName(obj.getString("plan_name"));
						memberData.setPaidAmount(obj.getString("paid_amount"));
						memberData.setDueAmount(obj.getString("due_amount"));
						memberData.setTrash(obj.getString("trash"));
						memberData.setDate(obj.getString("date"));
						memberData.setId1(obj.getString("id1"));
						memberData.setId2(obj.getString("id2"));
						memberData.setId3(obj.getString("id3"));
						if (type.equalsIgnoreCase("dAmtReminder")) {
							memberData.setDueId(obj.getString("dueid"));
							memberData.setReminderDate(obj.getString("reminder_date"));
						} else {
							memberData.setDueId("");
							memberData.setReminderDate("");
						}
						if (type.equalsIgnoreCase("PT") || type.equalsIgnoreCase("groupx")
								|| type.equalsIgnoreCase("PTEXP") || type.equalsIgnoreCase("groupxexp")) {
							memberData.setAmount(obj.getString("plan_amount"));
							memberData.setInvoiceNo(obj.getString("invoice_no"));
							memberData.setBatch("");
						} else {
							memberData.setHomePhone(obj.getString("home_phone"));
							memberData.setDob(obj.getString("dob"));
							memberData.setGmail(obj.getString("gmail"));
							memberData.setAmount(obj.getString("amount"));
							memberData.setMarriageAnniversary(obj.getString("marriage_anniversary"));
							memberData.setDesignation(obj.getString("designation"));
							memberData.setEmergencyName(obj.getString("emergency_name"));
							memberData.setEmergencyPhone(obj.getString("emergency_phone"));
							memberData.setReferred(obj.getString("referred"));
							memberData.setCompanyName(obj.getString("company_name"));
							memberData.setCompGst(obj.getString("comp_gst"));
							memberData.setUid(obj.getString("uid"));
							memberData.setReceiptNo(obj.getString("receipt_no"));
							memberData.setReceiptPt(obj.getString("receipt_pt"));
							memberData.setBatch(obj.getString("batch"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					memberItems.add(memberData);
				}
				// After appending, the adapter's loading flag is cleared so that scrolling to the
				// end can request the following page.
				memberAdapter.notifyDataSetChanged();
				memberAdapter.resetLoadingFlag();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed page request is treated as the end of the data. It shows the
				// toast_loadind_completed text and does not reset the loading flag.
				Toast.makeText(getApplicationContext(), getString(R.string.toast_loadind_completed), Toast.LENGTH_LONG).show();
			}
		}, params);
		getLoadMemberRecords.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return 500000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 500000;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});
		ScreenQueue.of(MemberManagment.this).add(getLoadMemberRecords);
	}

	/*Show Date Picker*/
	private void showDatePicker(final TextView textView, final String dateFilterMode) {
		final Calendar c = Calendar.getInstance();
		pickerYear = c.get(Calendar.YEAR);
		pickerMonth = c.get(Calendar.MONTH);
		pickerDay = c.get(Calendar.DAY_OF_MONTH);

		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is zero-based, hence the +1. Day 5 of month index 2 builds
				// 5-3 and the year; dd-MM-yyyy parses that loosely, and yyyy-MM-dd re-emits it as
				// the year, then 03-05.
				String sampleDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
				DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
				Date currentDate = null;
				try {
					currentDate = format.parse((String) sampleDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String ActualDate = simpleDateFormat.format(currentDate);
				textView.setText(ActualDate);
			}
		}, pickerYear, pickerMonth, pickerDay);
		datePickerDialog.show();
		// The limit is set to one second before now, so today stays selectable and every later day
		// is disabled.
		datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
	}

	/*Show Report By Date Range*/
	private void showCollectionDialog() {
		final Dialog dialog = new Dialog(MemberManagment.this);
		dialog.setContentView(R.layout.dialog_collrange);
		dialog.setCancelable(false);
		final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rg_reportby);
		// Each opening starts in single-day mode with only the single date row shown, whatever
		// mode was used last time.
		dateFilterMode = "day";
		RadioButton rb_date = dialog.findViewById(R.id.rb_date);
		RadioButton rb_range = dialog.findViewById(R.id.rb_daterange);
		rb_date.setChecked(true);
		final LinearLayout lldate = (LinearLayout) dialog.findViewById(R.id.lldate);
		final LinearLayout llfromdate = (LinearLayout) dialog.findViewById(R.id.llfrom);
		final LinearLayout lltodate = (LinearLayout) dialog.findViewById(R.id.llto);
		final TextView date = dialog.findViewById(R.id.tv_date);
		final TextView fromdate = dialog.findViewById(R.id.tv_fromdate);
		final TextView todate = dialog.findViewById(R.id.tv_todate);
		lldate.setVisibility(View.VISIBLE);
		llfromdate.setVisibility(View.GONE);
		lltodate.setVisibility(View.GONE);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the RadioButton selected
				switch (checkedId) {
					case R.id.rb_date:
						dateFilterMode = "day";
						lldate.setVisibility(View.VISIBLE);
						llfromdate.setVisibility(View.GONE);
						lltodate.setVisibility(View.GONE);
						break;
					case R.id.rb_daterange:
						// The OK handler treats any value other than day as a range, so range is
						// the only other value this listener writes.
						dateFilterMode = "range";
						lldate.setVisibility(View.GONE);
						llfromdate.setVisibility(View.VISIBLE);
						lltodate.setVisibility(View.VISIBLE);
						break;
				}
			}
		});
		final Button cancle = (Button) dialog.findViewById(R.id.btn_cancle);
		final Button ok = (Button) dialog.findViewById(R.id.btn_ok);
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(date, dateFilterMode);
			}
		});
		fromdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(fromdate, dateFilterMode);
			}
		});
		todate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(todate, dateFilterMode);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Single-day mode needs a chosen date. Range mode needs both ends, then parses them and
		// accepts the range only when the start is strictly earlier.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dateFilterMode.equals("day")) {
					if (date.getText().toString().trim().equals("")) {
						Toast.makeText(MemberManagment.this, "Select Date", Toast.LENGTH_SHORT).show();
					} else {
						dialog.dismiss();
						filterMode = "day";
						fromDate = date.getText().toString().trim();
						loadMemberList(memberType, planId);
					}
				} else {
					if (fromdate.getText().toString().trim().equals("")) {
						Toast.makeText(MemberManagment.this, "Select Date From", Toast.LENGTH_SHORT).show();
					} else if (todate.getText().toString().trim().equals("")) {
						Toast.makeText(MemberManagment.this, "Select Date To", Toast.LENGTH_SHORT).show();
					} else {
						DateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
						fromDate = fromdate.getText().toString().trim();
						toDate = todate.getText().toString().trim();
						Date dateBefore = null;
						Date dateAfter = null;
						try {
							dateBefore = myFormat.parse(fromDate);
							dateAfter = myFormat.parse(toDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Equal dates and reversed dates are both rejected with their own toast.
						// For example, a from date of day 10 and a to date of day 10 is refused,
						// while day 9 to day 10 loads.
						if (dateBefore.before(dateAfter)) {
							fromDate = fromdate.getText().toString().trim();
							toDate = todate.getText().toString().trim();
							filterMode = "dayrange";
							dialog.dismiss();
							loadMemberList(memberType, planId);
						} else if (dateBefore.equals(dateAfter)) {
							Toast.makeText(MemberManagment.this, "Start date and End date should not be same!!!", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MemberManagment.this, "Start date should be before end date!!!", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * One bottom sheet layout serves both sort and plan filter; fromView shows one section and
	 * hides the other. OK applies the stored plan and current sort by reloading counts, and the
	 * close button clears only the side that was opened.
	 */
	private void showSortFilterSheet(final String fromView) {
		final LayoutInflater layoutInflater;
		layoutInflater = (LayoutInflater) MemberManagment.this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.bottomsheet_plans, null);
		LinearLayout llsort = (LinearLayout) view.findViewById(R.id.llsort);
		LinearLayout llfilter = (LinearLayout) view.findViewById(R.id.llfilter);
		if (fromView.equals("sort")) {
			llsort.setVisibility(View.VISIBLE);
			llfilter.setVisibility(View.GONE);
		} else {
			llsort.setVisibility(View.GONE);
			llfilter.setVisibility(View.VISIBLE);
		}

		RadioGroup sortrdGroup = (RadioGroup) view.findViewById(R.id.rg_sort);
		RadioButton rbnameAsc = (RadioButton) view.findViewById(R.id.rb_nameasc);
		RadioButton rbnameDesc = (RadioButton) view.findViewById(R.id.rb_namedesc);
		RadioButton rbdojAsc = (RadioButton) view.findViewById(R.id.rb_dojasc);
		RadioButton rbdojDesc = (RadioButton) view.findViewById(R.id.rb_dojdesc);
		RadioButton rbexpasc = (RadioButton) view.findViewById(R.id.rb_expAsc);
		RadioButton rbexpDesc = (RadioButton) view.findViewById(R.id.rb_expDesc);
		RadioButton rbidasc = (RadioButton) view.findViewById(R.id.rb_midasc);
		RadioButton rbiddesc = (RadioButton) view.findViewById(R.id.rb_middesc);
		// The radio matching the current sortOrder is checked before the change listener is
		// attached, so preselecting does not reassign sortOrder.
		if (!sortOrder.equals("")) {
			if (sortOrder.equals("Name Asc")) {
				rbnameAsc.setChecked(true);
			} else if (sortOrder.equals("Name Desc")) {
				rbnameDesc.setChecked(true);
			} else if (sortOrder.equals("Expiry Asc")) {
				rbexpasc.setChecked(true);
			} else if (sortOrder.equals("Expiry Desc")) {
				rbexpDesc.setChecked(true);
			} else if (sortOrder.equals("DOJ Asc")) {
				rbdojAsc.setChecked(true);
			} else if (sortOrder.equals("DOJ Desc")) {
				rbdojDesc.setChecked(true);
			} else if (sortOrder.equals("ID Asc")) {
				rbidasc.setChecked(true);
			} else if (sortOrder.equals("ID Desc")) {
				rbiddesc.setChecked(true);
			}
		}
		final TextView emptyData = (TextView) view.findViewById(R.id.tv_noplan);
		emptyData.setVisibility(View.GONE);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pbar);
		progressBar.setVisibility(View.GONE);
		ImageView closeSortIcon = (ImageView) view.findViewById(R.id.iv_close_sort);
		ImageView closeFilterIcon = (ImageView) view.findViewById(R.id.iv_close_filter);
		RecyclerView planRecycle = (RecyclerView) view.findViewById(R.id.rv_plans);
		planRecycle.setNestedScrollingEnabled(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
		planRecycle.setLayoutManager(linearLayoutManager);
		// The plan list is fetched every time the sheet opens, into the recycler inside this
		// sheet.
		loadPlanList(planRecycle, progressBar, emptyData);

		// The close icons only dismiss the sheet. Any sort already chosen stays in sortOrder, but
		// nothing reloads until a later load reads it.
		closeSortIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheet.dismiss();
			}
		});
		closeFilterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheet.dismiss();
			}
		});

		// The sort label is stored as soon as a radio changes, before OK. The OK button and the
		// close button then decide whether it is applied or cleared.
		sortrdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the RadioButton selected
				switch (checkedId) {
					case R.id.rb_nameasc:
						sortOrder = "Name Asc";
						break;
					case R.id.rb_namedesc:
						sortOrder = "Name Desc";
						break;
					case R.id.rb_expAsc:
						sortOrder = "Expiry Asc";
						break;
					case R.id.rb_expDesc:
						sortOrder = "Expiry Desc";
						break;
					case R.id.rb_dojasc:
						sortOrder = "DOJ Asc";
						break;
					case R.id.rb_dojdesc:
						sortOrder = "DOJ Desc";
						break;
					case R.id.rb_midasc:
						sortOrder = "ID Asc";
						break;
					case R.id.rb_middesc:
						sortOrder = "ID Desc";
						break;
				}
			}
		});

		// The chosen plan is read from the plan_id and splan_name preferences rather than from
		// this sheet. OK needs at least a plan or a sort; otherwise it asks for one and leaves the
		// sheet open.
		view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
				planId = sharedPreferences.getString("plan_id", "");
				String planName = sharedPreferences.getString("splan_name", "");
				if (planId.equals("")) {
					planName = "";
				}
				if (planId.equals("") && sortOrder.equals("")) {
					Toast.makeText(MemberManagment.this, "Please select atleast one type", Toast.LENGTH_SHORT).show();
				} else {
					bottomSheet.dismiss();
					loadDashboardCounts(memberType, planId);
					filterLayout.setVisibility(View.VISIBLE);
					// The filter bar joins the two parts with an ampersand only when both are
					// present. A plan P with Name Asc shows P & Name Asc, and a sort alone shows
					// just Name Asc.
					if (planName.equals("") || sortOrder.equals("")) {
						planNameText.setText((planName + sortOrder));
					} else {
						planNameText.setText((planName + " & " + sortOrder));
					}
				}
			}
		});
		// Close clears only the side that was open: the sort label for the sort sheet, or the
		// stored plan for the filter sheet. It hides the filter bar when nothing remains and
		// always reloads the counts.
		view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheet.dismiss();
				String planName = getSharedPreferences("appSession", MODE_PRIVATE).getString("splan_name", "");
				if (fromView.equals("sort")) {
					sortOrder = "";
				} else {
					getSharedPreferences("appSession", MODE_PRIVATE).edit().remove("plan_id").apply();
					planId = "";
					planName = "";
				}
				if (planId.equals("") && sortOrder.equals("")) {
					filterLayout.setVisibility(View.GONE);
				} else {
					planNameText.setText((planName + sortOrder));
				}
				loadDashboardCounts(memberType, planId);
			}
		});

		// bottomSheet is a shared field that the invoice sheet also reassigns. The dismiss calls
		// above act on whichever sheet was created last. The sheet ignores outside taps and back,
		// so it closes only through its own buttons.
		bottomSheet = new BottomSheetDialog(this);
		bottomSheet.setContentView(view);
		bottomSheet.setCancelable(false);
		bottomSheet.setCanceledOnTouchOutside(false);
		bottomSheet.show();
	}

	/*Load Plan List*/
	private void loadPlanList(final RecyclerView recyclerPlan, final ProgressBar progressBar, final TextView emptyData) {
		progressBar.setVisibility(View.VISIBLE);
		planItems = new ArrayList<PlanItem>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("muid", muid);
		params.put("gym_id", gymId);
		JsonArrayParamsRequest planRequest = new JsonArrayParamsRequest("https://www.fitness-service.example/api_v1/view_plan.php", new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(final JSONArray response) {
				progressBar.setVisibility(View.GONE);
				for (int i = 0; i < response.length(); i++) {
					PlanItem planData = new PlanItem();
					try {
						JSONObject obj = response.getJSONObject(i);
						// Only plans whose type is Gym, combo or Demo, ignoring case, are listed.
						// Other rows are skipped without being added.
						if (obj.getString("type").equalsIgnoreCase("Gym") || obj.getString("type").equalsIgnoreCase("combo") || obj.getString("type").equalsIgnoreCase("Demo")) {
							planData.setId(obj.getString("id"));
							planData.setName(obj.getString("plan_name"));
							planData.setType(obj.getString("type"));
							planData.setDuration(obj.getString("duo"));
							planData.setNote(obj.getString("pt_duo"));
							planData.setDescription(obj.getString("description"));
							planData.setAmount(obj.getString("price"));
							planItems.add(planData);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The adapter is attached only when at least one plan survived the type filter.
				if (planItems.size() > 0) {
					planAdapter = new PlanListAdapter(getBaseContext(), planItems, MemberManagment.this, "member");
					recyclerPlan.setAdapter(planAdapter);
				} else {
					progressBar.setVisibility(View.GONE);
					emptyData.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressBar.setVisibility(View.GONE);
				emptyData.setVisibility(View.VISIBLE);
			}
		}, params);
		ScreenQueue.of(this).add(planRequest);
	}

	@Override
	public void onPlanSelected(final String planId, String planName) {
		// Leading spaces keep the tests apart: the text " unblock" does not contain " block",
		// because n comes before its b. A name with a block suffix is checked first.
		if (planName.contains(" block")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(MemberManagment.this, R.style.MyDialogTheme);
			alert.setTitle(getString(R.string.confirm));
			alert.setMessage(getString(R.string.dou_want_to_block) + " '" + planName.replace(" block", "") + "' ?");
			alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					blockMember(planId);
				}
			});
			alert.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alert.setCancelable(false);
			alert.show();
		} else if (planName.contains(" unblock")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(MemberManagment.this, R.style.MyDialogTheme);
			alert.setTitle(getString(R.string.unblock));
			alert.setMessage(getString(R.string.dou_want_to_unblock) + " " + planName.replace(" unblock", "") + "' ?");
			alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					unblockMember(planId);
				}
			});
			alert.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alert.setCancelable(false);
			alert.show();
		} else if (planId.equals("")) {
			loadDashboardCounts(memberType, MemberManagment.this.planId);
			restoreScrollPosition();
		} else if (planName.equals("Refresh")) {
			loadMemberList(memberType, MemberManagment.this.planId);
		} else if (planName.contains(" addon")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(MemberManagment.this, R.style.MyDialogTheme);
			alert.setTitle(getString(R.string.confirm));
			alert.setMessage(getString(R.string.dou_want_delete_addon) + " " + planName.replace(" addon", "") + "' ?");
			alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteAddon(planId);
				}
			});
			alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alert.setCancelable(false);
			alert.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(MemberManagment.this, R.style.MyDialogTheme);
			alert.setTitle(getString(R.string.confirm));
			alert.setMessage(getString(R.string.msg_dou_want_to_delete) + " " + planName + "' ?");
			alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteMember(planId);
				}
			});
			alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alert.setCancelable(false);
			alert.show();
		}
	}

	/*Block Member*/
	private void blockMember(final String memberUid) {
		progressDialog = new ProgressDialog(MemberManagment.this);
		progressDialog.setTitle(getString(R.string.blocking));
		progressDialog.show();
		Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.fitness-service.example/api_v1/" + "update_member.php".replaceAll(" ", "%20"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						ResponseParser parser = new ResponseParser(response);
						JSONObject responseObj = parser.getJsonObject();
						try {
							if (responseObj.getString("error").equals("false")) {
								String msg = responseObj.getString("msg");
								Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
								loadDashboardCounts(memberType, planId);
								restoreScrollPosition();
							} else {
								String errormsg = responseObj.getString("error_msg");
								Snackbar.make(mainLayout, errormsg, Snackbar.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("block", memberUid);
				params.put("muid", muid);
				params.put("log_by", logUid);
				params.put("gym_id", gymId);
				return params;
			}
		};
		// Up to 50 seconds for the single attempt; retry rethrows, so a failure goes straight to
		// the error listener.
		stringRequest.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return 50000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 50000;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});
		ScreenQueue.of(MemberManagment.this).add(stringRequest);
	}

	/*Delete Addon Member*/
	private void deleteAddon(final String addOnUid) {
		progressDialog = new ProgressDialog(MemberManagment.this);
		progressDialog.setTitle(R.string.deleting);
		progressDialog.show();
		Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.fitness-service.example/api_v1/" + "delete_addon.php".replaceAll(" ", "%20"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						ResponseParser parser = new ResponseParser(response);
						JSONObject responseObj = parser.getJsonObject();
						try {
							if (responseObj.getString("error").equals("false")) {
								String msg = responseObj.getString("msg");
								Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
								loadDashboardCounts(memberType, planId);
								restoreScrollPosition();
							} else {
								String errormsg = responseObj.getString("error_msg");
								Snackbar.make(mainLayout, errormsg, Snackbar.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("delete", addOnUid);
				params.put("muid", muid);
				params.put("log_by", logUid);
				params.put("gym_id", gymId);
				return params;
			}
		};
		stringRequest.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return 50000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 50000;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});
		ScreenQueue.of(MemberManagment.this).add(stringRequest);
	}

	/*Delete Member*/
	private void deleteMember(final String memberUid) {
		progressDialog = new ProgressDialog(MemberManagment.this);
		progressDialog.setTitle("Deleting...");
		progressDialog.show();
		// Both lists start empty for each deletion, so the sheet shows only this member's
		// invoices.
		invoiceItems = new ArrayList<InvoiceItem>();
		invoiceNumbers = new ArrayList<>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("delete", memberUid);
		params.put("muid", muid);
		params.put("log_by", logUid);
		params.put("gym_id", gymId);
		JsonArrayParamsRequest deleteRequest = new JsonArrayParamsRequest("https://www.fitness-service.example/api_v1/update_member.php", new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(final JSONArray response) {
				progressDialog.dismiss();
				for (int i = 0; i < response.length(); i++) {
					InvoiceItem invoiceData = new InvoiceItem();
					try {
						JSONObject obj = response.getJSONObject(i);
						invoiceData.setId(obj.getString("id"));
						invoiceData.setInvoiceNo(obj.getString("invoice_no"));
						invoiceData.setEntryDate(obj.getString("entry_date"));
						invoiceData.setPaidAmount(obj.getString("paid_amount"));
						invoiceData.setPlanName(obj.getString("plan_name"));
						invoiceNumbers.add(obj.getString("invoice_no"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					invoiceItems.add(invoiceData);
				}
				// Only the first entry's invoice number decides. A blank first number means the
				// server returned no invoices to offer.
				if (!invoiceNumbers.get(0).trim().equalsIgnoreCase("")) {
					showInvoiceDeleteSheet(invoiceItems, memberUid);
				} else {
					loadDashboardCounts(memberType, planId);
					restoreScrollPosition();
					Toast.makeText(MemberManagment.this, "Member Deleted Successfully.", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), R.string.label_something_went_wrong, Toast.LENGTH_LONG).show();
			}
		}, params);
		ScreenQueue.of(this).add(deleteRequest);
	}

	/**
	 * Lets the user choose which of the deleted member's invoices to delete too. Cancel keeps them
	 * all, and OK sends the selection to deleteInvoice. The member deletion itself is already done
	 * by this point, which is why Cancel still reports success.
	 */
	private void showInvoiceDeleteSheet(final List<InvoiceItem> invoiceList, final String memberId) {
		View view = getLayoutInflater().inflate(R.layout.bottomsheet_invdelete, null);
		RecyclerView rvdelete = (RecyclerView) view.findViewById(R.id.rv_allinvoice);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pbar);
		progressBar.setVisibility(View.GONE);
		rvdelete.setNestedScrollingEnabled(false);
		rvdelete.setLayoutManager(new LinearLayoutManager(this, 1, false));
		// Every invoice starts selected: the string is built from the full list before the adapter
		// shows it.
		updateSelectedInvoices(invoiceNumbers, "add");
		invoiceAdapter = new InvoiceAdapter(this, invoiceList, MemberManagment.this, invoiceNumbers);
		rvdelete.setAdapter(invoiceAdapter);
		view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vw) {
				bottomSheet.dismiss();
				loadDashboardCounts(memberType, planId);
				restoreScrollPosition();
				Toast.makeText(MemberManagment.this, "Member Deleted Successfully.", Toast.LENGTH_SHORT).show();
			}
		});
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vw) {
				String selectedUids = selectedInvoices;
				// The selection must contain at least one digit. The string 12, passes, while an
				// empty string or a lone comma is refused with a toast.
				if (!selectedUids.matches(".*\\d+.*")) {
					Toast.makeText(MemberManagment.this, "Please select an invoice to delete", Toast.LENGTH_SHORT).show();
				} else {
					bottomSheet.dismiss();
					deleteInvoice(memberId);
				}
			}
		});
		bottomSheet = new BottomSheetDialog(this);
		bottomSheet.setContentView(view);
		bottomSheet.show();
		bottomSheet.setCancelable(false);
		bottomSheet.setCanceledOnTouchOutside(false);
	}

	/**
	 * Sends the comma-separated selectedInvoices under delete_invoice together with the member id.
	 * Success reloads the counts, and an error flag shows error_msg as a toast.
	 */
	private void deleteInvoice(final String memberId) {
		progressDialog = new ProgressDialog(MemberManagment.this);
		progressDialog.setTitle(getString(R.string.deleting_invoices));
		progressDialog.show();
		invoiceItems = new ArrayList<InvoiceItem>();
		Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.fitness-service.example/api_v1/" + "update_member.php".replaceAll(" ", "%20"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						ResponseParser parser = new ResponseParser(response);
						JSONObject responseObj = parser.getJsonObject();
						try {
							if (responseObj.getString("error").equals("false")) {
								String msg = responseObj.getString("msg");
								restoreScrollPosition();
								loadDashboardCounts(memberType, planId);
								Toast.makeText(MemberManagment.this, msg, Toast.LENGTH_SHORT).show();
							} else {
								String errormsg = responseObj.getString("error_msg");
								Toast.makeText(MemberManagment.this, errormsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				Toast.makeText(MemberManagment.this, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("delete_invoice", selectedInvoices);
				params.put("member_id", memberId);
				params.put("muid", muid);
				params.put("log_by", logUid);
				params.put("gym_id", gymId);
				return params;
			}
		};
		stringRequest.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return 50000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 50000;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});
		ScreenQueue.of(MemberManagment.this).add(stringRequest);
	}

	/*Unblock Member*/
	private void unblockMember(final String memberUid) {
		progressDialog = new ProgressDialog(MemberManagment.this);
		progressDialog.setTitle(getString(R.string.unblocking));
		progressDialog.show();
		Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.fitness-service.example/api_v1/" + "update_member.php".replaceAll(" ", "%20"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						ResponseParser parser = new ResponseParser(response);
						JSONObject responseObj = parser.getJsonObject();
						try {
							if (responseObj.getString("error").equals("false")) {
								String msg = responseObj.getString("msg");
								Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
								loadDashboardCounts(memberType, planId);
								restoreScrollPosition();
							} else {
								String errormsg = responseObj.getString("error_msg");
								Snackbar.make(mainLayout, errormsg, Snackbar.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("unblock", memberUid);
				params.put("muid", muid);
				params.put("log_by", logUid);
				params.put("gym_id", gymId);
				return params;
			}
		};
		stringRequest.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return 50000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 50000;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});
		ScreenQueue.of(MemberManagment.this).add(stringRequest);
	}

	/*Expand the FAB*/
	private void expandFabMenu() {
		fabMenuOpen = true;
		fabMain.setImageResource(R.drawable.ic_close);
		fabExpired.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
		fabLive.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
		fabTotal.animate().translationY(-getResources().getDimension(R.dimen.standard_155));
	}

	/*Collapse FAB*/
	private void collapseFabMenu() {
		fabMenuOpen = false;
		fabMain.setImageResource(R.drawable.ic_filter_list);
		fabExpired.animate().translationY(0);
		fabLive.animate().translationY(0);
		fabTotal.animate().translationY(0);
	}

	/*Called when the user selects or deselects an invoice number*/
	@Override
	public void onInvoiceSelected(String invoiceNumber) {
		invoiceNumbers.add(invoiceNumber);
		updateSelectedInvoices(invoiceNumbers, "add");
	}

	@Override
	public void onInvoiceDeselected(String invoiceId) {
		invoiceNumbers.remove(invoiceId);
		updateSelectedInvoices(invoiceNumbers, "remove");
	}

	/*Rebuild the comma separated string of selected invoices*/
	private void updateSelectedInvoices(final List<String> invoices, final String operation) {
		selectedInvoices = "";
		for (String invoiceNo : invoices) {
			if (operation.equals("add")) {
				selectedInvoices += invoiceNo + ",";
			} else if (operation.equals("remove")) {
				if (invoices.size() == 0) {
					selectedInvoices = "";
				}
				// the deselected number is already gone from the list
				selectedInvoices += invoiceNo + ",";
			}
		}
	}

	@Override
	public void onBillChanged() {
		loadMemberList(memberType, planId);
	}

	/**
	 * Turns yyyy-MM-dd into a short month name, the day, and the year for the filter snackbar.
	 * Month 03 day 05 becomes Mar 05 followed by the year. Text that does not parse, such as an
	 * empty string, returns null.
	 */
	public String formatDisplayDate(String date) {
		SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat output = new SimpleDateFormat("MMM dd, yyyy");
		String nunDate = null;
		try {
			nunDate = output.format(input.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return nunDate;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		resultHandler.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(MemberManagment.this, MainActivity.class));
		finish();
	}
}
