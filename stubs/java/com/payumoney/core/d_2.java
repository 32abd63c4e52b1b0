// Stands in for the decompiled name of PayUmoney's PayUmoneySdkInitializer (the SDK is not served here).
// b_2 = PaymentParam (a = getParams, c = setMerchantHash); b_2.a_2 = its Builder: w amount, x email, y first name,
// z debug, A key, B merchant id, C phone, D product name, E txn id, F..J udf1..udf5, K failure URL, L success URL,
// v = build.
package com.payumoney.core;

import java.util.HashMap;

public class d_2 {

    public static class b_2 {

        private final HashMap<String, String> params;
        private final boolean debug;

        private b_2(HashMap<String, String> params, boolean debug) {
            this.params = params;
            this.debug = debug;
        }

        /** getParams */
        public HashMap<String, String> a() {
            return params;
        }

        /** setMerchantHash */
        public void c(String hash) {
            params.put("hash", hash);
        }

        public boolean isDebug() {
            return debug;
        }

        public static class a_2 {

            private final HashMap<String, String> params = new HashMap<>();
            private boolean debug;

            private a_2 put(String key, String value) {
                params.put(key, value);
                return this;
            }

            /** setAmount */
            public a_2 w(String amount) {
                return put("amount", amount);
            }

            /** setEmail */
            public a_2 x(String email) {
                return put("email", email);
            }

            /** setFirstName */
            public a_2 y(String firstName) {
                return put("firstName", firstName);
            }

            /** setIsDebug */
            public a_2 z(boolean isDebug) {
                debug = isDebug;
                return this;
            }

            /** setKey */
            public a_2 A(String key) {
                return put("key", key);
            }

            /** setMerchantId */
            public a_2 B(String merchantId) {
                return put("merchantId", merchantId);
            }

            /** setPhone */
            public a_2 C(String phone) {
                return put("phone", phone);
            }

            /** setProductName */
            public a_2 D(String productName) {
                return put("productInfo", productName);
            }

            /** setTxnId */
            public a_2 E(String txnId) {
                return put("txnid", txnId);
            }

            /** setUdf1 */
            public a_2 F(String udf) {
                return put("udf1", udf);
            }

            /** setUdf2 */
            public a_2 G(String udf) {
                return put("udf2", udf);
            }

            /** setUdf3 */
            public a_2 H(String udf) {
                return put("udf3", udf);
            }

            /** setUdf4 */
            public a_2 I(String udf) {
                return put("udf4", udf);
            }

            /** setUdf5 */
            public a_2 J(String udf) {
                return put("udf5", udf);
            }

            /** setfUrl */
            public a_2 K(String url) {
                return put("furl", url);
            }

            /** setsUrl */
            public a_2 L(String url) {
                return put("surl", url);
            }

            /** build: the amount, transaction id and key are required. */
            public b_2 v() throws Exception {
                for (String required : new String[]{"amount", "txnid", "key"}) {
                    String value = params.get(required);
                    if (value == null || value.trim().isEmpty()) {
                        throw new Exception("Mandatory param " + required + " is missing");
                    }
                }
                return new b_2(new HashMap<>(params), debug);
            }
        }
    }
}
