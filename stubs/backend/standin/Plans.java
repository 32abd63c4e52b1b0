/*
 * Backend stand-in: the endpoints of group D (diets, exercises, exercise categories, expenses).
 */
package standin;

final class Plans {
    private Plans() {
    }

    static void register() {
    }
}
