/*
 * Builds the user list binding by mapping ten id'd views plus the root into an array and passing
 * them, reordered to match the constructor, to UserListBinding. It has no variables or observed
 * fields, so the rebind cycle is invalidateAll setting the dirty flag and executeBindings clearing
 * it.
 */
package com.fenbevex.gogym.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.fenbevex.gogym.R;

public class UserListBindingImpl extends UserListBinding {
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// Slot numbers follow this insertion order from 1 to 10; slot 0 is the root.
		sViewsWithIds.put(R.id.llhead, 1);
		sViewsWithIds.put(R.id.pbar_user, 2);
		sViewsWithIds.put(R.id.rv_users, 3);
		sViewsWithIds.put(R.id.llrv, 4);
		sViewsWithIds.put(R.id.pbar_history, 5);
		sViewsWithIds.put(R.id.rv_userlog, 6);
		sViewsWithIds.put(R.id.rlFilterDate, 7);
		sViewsWithIds.put(R.id.tv_fdate, 8);
		sViewsWithIds.put(R.id.iv_close, 9);
		sViewsWithIds.put(R.id.ivDateSelect, 10);
	}
	private long dirtyFlags = -1L;

	private final RelativeLayout rootLayout;
	public UserListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// 11 is the ten mapped views plus the root.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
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
	private UserListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slots are chosen to fit the base constructor's order rather than the mapping order. For
		// example, iv_close sits in slot 9 but is the first argument, and rv_users in slot 3 is
		// the ninth.
		super(bindingComponent, root, 0
			, (android.widget.ImageView) bindings[9]
			, (android.widget.ImageView) bindings[10]
			, (android.widget.LinearLayout) bindings[1]
			, (android.widget.LinearLayout) bindings[4]
			, (android.widget.ProgressBar) bindings[5]
			, (android.widget.ProgressBar) bindings[2]
			, (android.widget.RelativeLayout) bindings[7]
			, (androidx.recyclerview.widget.RecyclerView) bindings[6]
			, (androidx.recyclerview.widget.RecyclerView) bindings[3]
			, (android.widget.TextView) bindings[8]
			);
		// The root in slot 0 is a RelativeLayout; its tag is cleared before setRootTag registers
		// this binding on the root view.
		this.rootLayout = (RelativeLayout) bindings[0];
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
