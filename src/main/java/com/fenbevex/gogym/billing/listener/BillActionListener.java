package com.fenbevex.gogym.billing.listener;

/**
 * Told when a member's bills or payments change, so that the owner of an invoice sheet can
 * reload it. The invoice sheet adapters (PrintHistoryAdapter, MemberListAdapter,
 * DueAmountAdapter) pass it on to their own parent.
 */
public interface BillActionListener {
    void onBillChanged();
}
