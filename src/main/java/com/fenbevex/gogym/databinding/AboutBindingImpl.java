/*
 * Builds the about screen binding by mapping the inflated layout's views into an indexed array and
 * handing them, in constructor order, to AboutBinding. It binds no variables and observes no
 * fields, so its rebind cycle only sets and clears a dirty flag. The constructor tags the root,
 * then calls invalidateAll, which marks the binding dirty and schedules a rebind; executeBindings
 * later resets the flag.
 */
package com.fenbevex.gogym.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.fenbevex.gogym.R;

public class AboutBindingImpl extends AboutBinding {
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps each layout view id to its slot in the bindings array. Slot 0 is left for the root
	 * view, so the slots run from 1 to 13.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.lin_1, 1);
		sViewsWithIds.put(R.id.lin_gradient, 2);
		sViewsWithIds.put(R.id.tvVersion, 3);
		sViewsWithIds.put(R.id.cvWeb, 4);
		sViewsWithIds.put(R.id.textView, 5);
		sViewsWithIds.put(R.id.cvPlayStore, 6);
		sViewsWithIds.put(R.id.lin_5, 7);
		sViewsWithIds.put(R.id.cvNo1, 8);
		sViewsWithIds.put(R.id.tvNo1, 9);
		sViewsWithIds.put(R.id.cvNo2, 10);
		sViewsWithIds.put(R.id.tvNo2, 11);
		sViewsWithIds.put(R.id.cvEmail, 12);
		sViewsWithIds.put(R.id.tvEmail, 13);
	}
	/**
	 * Starts at -1 so every bit reads as dirty before the first executeBindings; invalidateAll
	 * sets it to 1 and executeBindings clears it to 0.
	 */
	private long dirtyFlags = -1L;

	private final RelativeLayout rootLayout;
	public AboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// 14 is the array size: the 13 slots mapped above plus slot 0 for the root.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
	}
	@Override
	protected void executeBindings() {
		synchronized(this) {
			dirtyFlags = 0;
		}
	}
	@Override
	public boolean hasPendingBindings() {
			// Reports a pending rebind while any dirty bit is set, which is from invalidateAll
			// until the next executeBindings.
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
	private AboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The casts pick array slots in the parameter order of AboutBinding's constructor. For
		// example, bindings[12] is the view mapped from cvEmail and becomes the first CardView
		// argument. A reordered slot would hand the wrong view to a field.
		super(bindingComponent, root, 0
			, (androidx.cardview.widget.CardView) bindings[12]
			, (androidx.cardview.widget.CardView) bindings[8]
			, (androidx.cardview.widget.CardView) bindings[10]
			, (androidx.cardview.widget.CardView) bindings[6]
			, (androidx.cardview.widget.CardView) bindings[4]
			, (android.widget.LinearLayout) bindings[1]
			, (android.widget.LinearLayout) bindings[7]
			, (android.widget.LinearLayout) bindings[2]
			, (android.widget.TextView) bindings[5]
			, (android.widget.TextView) bindings[13]
			, (android.widget.TextView) bindings[9]
			, (android.widget.TextView) bindings[11]
			, (android.widget.TextView) bindings[3]
			);
		// Slot 0 is the root RelativeLayout; its tag is cleared so the root tag set next is the
		// only one this binding relies on.
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Stores nothing and returns true for any variable id.
		return true;
		}


	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		}
		return false;
	}

}
