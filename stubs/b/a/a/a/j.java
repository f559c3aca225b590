package b.a.a.a;

import java.util.List;

/**
 * Stand-in for Play billing's ProductDetailsResponseListener: the details of the products asked for.
 */
public interface j {
    void a(h billingResult, List<i> productDetails);
}
