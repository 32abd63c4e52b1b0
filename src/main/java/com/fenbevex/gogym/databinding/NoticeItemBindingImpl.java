/*
 * Builds the notice item binding whose root is a CardView. It maps eight id'd views into an array,
 * passes them to NoticeItemBinding, tags the root and marks itself dirty. With no variables or
 * observed fields, executeBindings only clears the dirty flag that invalidateAll set.
 */
package com.fenbevex.gogym.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.fenbevex.gogym.R;

public class NoticeItemBindingImpl extends NoticeItemBinding {
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// Ids take slots 1 to 8 in this order; slot 0 belongs to the root card.
		sViewsWithIds.put(R.id.tv_head, 1);
		sViewsWithIds.put(R.id.llmain, 2);
		sViewsWithIds.put(R.id.iv_img, 3);
		sViewsWithIds.put(R.id.tv_content, 4);
		sViewsWithIds.put(R.id.desc, 5);
		sViewsWithIds.put(R.id.iv_like, 6);
		sViewsWithIds.put(R.id.tv_status, 7);
		sViewsWithIds.put(R.id.iv_ctName, 8);
	}
	private long dirtyFlags = -1L;

	private final CardView rootCard;
	public NoticeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// 9 is the eight mapped views plus the root.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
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
	private NoticeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The slots follow the base constructor's parameter order, for example desc from slot 5
		// comes first and tv_status from slot 7 comes last. The base class discards them all.
		super(bindingComponent, root, 0
			, (android.widget.TextView) bindings[5]
			, (android.widget.ImageView) bindings[8]
			, (android.widget.ImageView) bindings[3]
			, (android.widget.ImageView) bindings[6]
			, (android.widget.LinearLayout) bindings[2]
			, (android.widget.TextView) bindings[4]
			, (android.widget.TextView) bindings[1]
			, (android.widget.TextView) bindings[7]
			);
		// The root in slot 0 must be a CardView for this cast to succeed.
		this.rootCard = (CardView) bindings[0];
		this.rootCard.setTag(null);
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
