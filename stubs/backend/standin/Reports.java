/*
 * Backend stand-in: the endpoints of group R (reports, exports, notices, notifications, user log, collection).
 */
package standin;

final class Reports {
    private Reports() {
    }

    static void register() {
    }
}
