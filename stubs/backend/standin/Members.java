/*
 * Backend stand-in: the endpoints of group M (member list and member profile, row actions, WhatsApp).
 */
package standin;

final class Members {
    private Members() {
    }

    static void register() {
    }
}
