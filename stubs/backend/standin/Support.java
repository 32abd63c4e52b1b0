/*
 * Backend stand-in: the endpoints of group X (stock, help chat, FAQs and videos, complaints, app subscription, measurements).
 */
package standin;

final class Support {
    private Support() {
    }

    static void register() {
    }
}
