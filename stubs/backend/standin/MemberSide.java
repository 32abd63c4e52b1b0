/*
 * Backend stand-in: the endpoints of group U (the member's own screens after a member logs in).
 */
package standin;

final class MemberSide {
    private MemberSide() {
    }

    static void register() {
    }
}
