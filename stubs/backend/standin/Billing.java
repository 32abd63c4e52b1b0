/*
 * Backend stand-in: the endpoints of group B (dues, invoice management, print history, enrollment fee, taxes, coupons).
 */
package standin;

final class Billing {
    private Billing() {
    }

    static void register() {
    }
}
