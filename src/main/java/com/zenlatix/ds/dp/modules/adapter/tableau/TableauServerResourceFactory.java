/*
 * Creates the Tableau Server connection resource: the shared TableauResource with its API built as
 * a TableauRestApi from the URL, timeouts, locale and logger that the resource hands over.
 */
package com.zenlatix.ds.dp.modules.adapter.tableau;

import com.zenlatix.ds.dp.share.adapter.tableau.TableauResource;
import com.zenlatix.ds.dp.share.adapter.tableau.TableauResourceFactory;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.Logger;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.TableauApi;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.TableauRestApi;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Locale;

/**
 * The Tableau Server connection, over the REST API.
 */
public class TableauServerResourceFactory extends TableauResourceFactory {

    protected String getLabel() {
        // A fixed label, deliberately not taken from a message bundle.
        return "Tableau Server"; //$NON-NLS-1$
    }

    protected Resource doCreateResource(ResourceConfiguration conf, ResourceContext context) {
        // Only createApi is overridden, so every other part of the resource comes from
        // TableauResource.
        return new TableauResource(conf, context) {
            protected TableauApi createApi(String url, int conTimeout, int soTimeout, Locale locale, Logger logger) {
                // Both timeouts, the locale and the logger are passed on unchanged.
                return new TableauRestApi(url, conTimeout, soTimeout, locale, logger);
            }
        };
    }
}
