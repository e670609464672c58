// Stand-in for the billing service's product kinds (outside code no registry serves).
package pay;

public enum ProductType {
    /** Bought once and owned for good. */
    ENTITLEMENT
}
