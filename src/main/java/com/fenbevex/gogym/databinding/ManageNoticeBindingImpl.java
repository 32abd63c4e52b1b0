/*
 * Builds the notice management binding by mapping the layout's views into an array and passing
 * them to ManageNoticeBinding. No variables or observed fields exist, so invalidateAll sets the
 * dirty flag and requests a rebind, and executeBindings only clears that flag.
 */
package com.fenbevex.gogym.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fenbevex.gogym.R;

public class ManageNoticeBindingImpl extends ManageNoticeBinding {
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// Slot 0 is reserved for the root, so the two id'd views take slots 1 and 2.
		sViewsWithIds.put(R.id.pBar, 1);
		sViewsWithIds.put(R.id.rv_manageNotice, 2);
	}
	private long dirtyFlags = -1L;

	private final LinearLayout rootLayout;
	public ManageNoticeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// 3 covers the root plus the two mapped views.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	@Override
	protected void executeBindings() {
		synchronized(this) {
			dirtyFlags = 0;
		}
	}
	@Override
	public boolean hasPendingBindings() {
			synchronized(this) {
				if (dirtyFlags != 0) {
			return true;
		}
		}
		return false;
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			dirtyFlags = 1L;
		}
		requestRebind();
	}
	private ManageNoticeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// bindings[1] is the view mapped from pBar and bindings[2] the one from rv_manageNotice.
		// They match the base constructor's order of ProgressBar first, then RecyclerView.
		super(bindingComponent, root, 0
			, (android.widget.ProgressBar) bindings[1]
			, (androidx.recyclerview.widget.RecyclerView) bindings[2]
			);
		// The root is a LinearLayout in slot 0; casting it to another type would throw
		// ClassCastException.
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		return true;
		}


	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		}
		return false;
	}

}
