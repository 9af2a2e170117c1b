// Stand-in for the maker's shared licence library (apm): the maker's own licence product. It
// cannot be had here, so it always refuses: no licence of the maker is ever valid.
package fr.garbelia.jira.apm.client.product;

import com.atlassian.event.api.EventPublisher;

import fr.garbelia.jira.apm.api.product.Product;
import fr.garbelia.logger.Logger;

public class DefaultProduct implements Product {
    private static final Logger log = Logger.getLogger(DefaultProduct.class);
    private final Class<?> accessorClass;

    public DefaultProduct(EventPublisher eventPublisher, Class<?> accessorClass) {
        this.accessorClass = accessorClass;
    }

    public boolean isLicenseValid(boolean verbose) {
        if (verbose) {
            log.info("No licence of the product for " + accessorClass.getName());
        }
        return false;
    }
}
