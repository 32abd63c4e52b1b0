/*
 * Backend stand-in: the endpoints of group C (enquiries, enquiry types, customer categories, SMS templates and history, bulk SMS, calendar).
 */
package standin;

final class Crm {
    private Crm() {
    }

    static void register() {
    }
}
