/*
 * Backend stand-in: the endpoints of group P (adding and editing members, payments, renewals, add-ons, receipts, invoices).
 */
package standin;

final class MemberAdd {
    private MemberAdd() {
    }

    static void register() {
    }
}
