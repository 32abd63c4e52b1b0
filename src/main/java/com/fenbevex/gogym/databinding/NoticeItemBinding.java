/*
 * Declares the base binding for a notice list item; it forwards binding state to ViewDataBinding
 * and holds no view fields.
 */
package com.fenbevex.gogym.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class NoticeItemBinding extends ViewDataBinding {
  /**
   * The eight views are received but none is stored, so code using this binding must find item
   * views some other way.
   */
  protected NoticeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView desc, ImageView ivCtName, ImageView ivImg, ImageView ivLike, LinearLayout llmain,
      TextView tvContent, TextView tvHead, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
