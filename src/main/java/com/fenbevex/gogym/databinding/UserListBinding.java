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

/**
 * Exposes the user and history lists and their controls. llhead and llrv are accepted by the
 * constructor but not stored.
 */
public abstract class UserListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDateSelect;

  @NonNull
  public final ProgressBar pbarHistory;

  @NonNull
  public final ProgressBar pbarUser;

  @NonNull
  public final RelativeLayout rlFilterDate;

  @NonNull
  public final RecyclerView rvUserlog;

  @NonNull
  public final RecyclerView rvUsers;

  @NonNull
  public final TextView tvFdate;

  /**
   * Arguments arrive in this fixed order from the subclass, so reordering them here silently swaps
   * views of the same type.
   */
  protected UserListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivDateSelect, LinearLayout llhead, LinearLayout llrv,
      ProgressBar pbarHistory, ProgressBar pbarUser, RelativeLayout rlFilterDate,
      RecyclerView rvUserlog, RecyclerView rvUsers, TextView tvFdate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivDateSelect = ivDateSelect;
    this.pbarHistory = pbarHistory;
    this.pbarUser = pbarUser;
    this.rlFilterDate = rlFilterDate;
    this.rvUserlog = rvUserlog;
    this.rvUsers = rvUsers;
    this.tvFdate = tvFdate;
  }
}
