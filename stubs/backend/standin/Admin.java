/*
 * Backend stand-in: the endpoints of group O (organisations, staff users and permissions, trainers, plans, batches, attendance).
 */
package standin;

final class Admin {
    private Admin() {
    }

    static void register() {
    }
}
