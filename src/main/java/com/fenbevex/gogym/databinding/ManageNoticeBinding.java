/*
 * Declares the base binding for the notice management layout, exposing its progress bar and notice
 * list as public final fields set once in the constructor.
 */
package com.fenbevex.gogym.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ManageNoticeBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView noticeList;

  /**
   * pBar is stored as progressBar and rvManageNotice as noticeList.
   */
  protected ManageNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar pBar, RecyclerView rvManageNotice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = pBar;
    this.noticeList = rvManageNotice;
  }
}
