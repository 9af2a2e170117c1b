// Stand-in for the maker's shared licence library (apm): an accessor that builds its product once.
package fr.garbelia.jira.apm.api.accessor;

import com.atlassian.event.api.EventPublisher;

import fr.garbelia.jira.apm.api.product.Product;

public abstract class AbstractProductAccessor implements LicensedProductAccessor {
    protected final EventPublisher eventPublisher;
    private Product product;

    protected AbstractProductAccessor(EventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    public synchronized Product getProduct() {
        if (product == null) {
            product = getDefaultProduct();
        }
        return product;
    }

    protected abstract Product getDefaultProduct();
}
