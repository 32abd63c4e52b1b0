/*
 * Holds one payment collection record for a list row: its date, invoice number, name, amount and
 * payment mode, all kept as plain strings and read by the paginated collection adapter.
 */
package com.fenbevex.gogym.collection;

import java.io.Serializable;

public class CollectionItem implements Serializable {

        private String date;
        private String invoiceNo;
        private String name;
        /**
         * Amount and mode are shown together in one row field, so an amount of 500 with mode Cash
         * appears as "500 ( Cash )".
         */
        private String amount;
        private String mode;

        public String getDate() {
            return date;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public String getName() {
            return name;
        }


        public String getAmount() {
            return amount;
        }

        public String getMode() {
            return mode;

        }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setNote(String note) {
    }
}
