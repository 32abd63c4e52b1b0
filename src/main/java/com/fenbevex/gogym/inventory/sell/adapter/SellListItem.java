package com.fenbevex.gogym.inventory.sell.adapter;

import com.fenbevex.gogym.purchase.adapter.Purchase;

/**
 * One sell record. A sell carries the same fields as a purchase (AddSell reads its "pData" extra
 * as a Purchase), so it is a Purchase.
 */
public class SellListItem extends Purchase {

    public SellListItem() {
    }
}
