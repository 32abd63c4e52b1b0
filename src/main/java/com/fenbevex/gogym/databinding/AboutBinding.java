/*
 * Declares the view-holding base type for the about screen layout, keeping card views and text
 * views as public final fields that a subclass fills from a mapped view array. The constructor
 * passes binding state to ViewDataBinding and stores nine of the thirteen views it receives.
 */
package com.fenbevex.gogym.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class AboutBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvEmail;

  @NonNull
  public final CardView cvNo1;

  @NonNull
  public final CardView cvNo2;

  @NonNull
  public final CardView cvPlayStore;

  @NonNull
  public final CardView cvWeb;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvNo1;

  @NonNull
  public final TextView tvNo2;

  @NonNull
  public final TextView tvVersion;

  /**
   * lin1, lin5, linGradient and textView are accepted so the parameter list matches the subclass
   * call, but no field keeps them, so callers cannot reach those views through this binding.
   */
  protected AboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvEmail, CardView cvNo1, CardView cvNo2, CardView cvPlayStore, CardView cvWeb,
      LinearLayout lin1, LinearLayout lin5, LinearLayout linGradient, TextView textView,
      TextView tvEmail, TextView tvNo1, TextView tvNo2, TextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvEmail = cvEmail;
    this.cvNo1 = cvNo1;
    this.cvNo2 = cvNo2;
    this.cvPlayStore = cvPlayStore;
    this.cvWeb = cvWeb;
    this.tvEmail = tvEmail;
    this.tvNo1 = tvNo1;
    this.tvNo2 = tvNo2;
    this.tvVersion = tvVersion;
  }
}
