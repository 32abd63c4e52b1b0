/*
 * Declares the base binding for a user list layout that has two progress bars, two RecyclerViews
 * and a date filter row with a close icon and a date-select icon. The constructor stores eight of
 * the ten views it receives under names different from the parameter names.
 */
package com.fenbevex.gogym.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class UserListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView dateSelectIcon;

  @NonNull
  public final ProgressBar historyProgress;

  @NonNull
  public final ProgressBar userProgress;

  @NonNull
  public final RelativeLayout filterDateLayout;

  @NonNull
  public final RecyclerView userLogList;

  @NonNull
  public final RecyclerView userList;

  @NonNull
  public final TextView filterDateText;

  /**
   * Parameter-to-field renaming: ivClose to closeIcon, ivDateSelect to dateSelectIcon, pbarHistory
   * to historyProgress, pbarUser to userProgress, rlFilterDate to filterDateLayout, rvUserlog to
   * userLogList, rvUsers to userList, tvFdate to filterDateText. llhead and llrv are not kept.
   */
  protected UserListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivDateSelect, LinearLayout llhead, LinearLayout llrv,
      ProgressBar pbarHistory, ProgressBar pbarUser, RelativeLayout rlFilterDate,
      RecyclerView rvUserlog, RecyclerView rvUsers, TextView tvFdate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIcon = ivClose;
    this.dateSelectIcon = ivDateSelect;
    this.historyProgress = pbarHistory;
    this.userProgress = pbarUser;
    this.filterDateLayout = rlFilterDate;
    this.userLogList = rvUserlog;
    this.userList = rvUsers;
    this.filterDateText = tvFdate;
  }
}
