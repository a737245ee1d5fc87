/*
 * Checks that OperationKind.getOperationFactories builds factories only for the operations the
 * licence allows. The LicenseManager is a dynamic proxy whose checkOperation returns true unless
 * its second argument is put_entity, and any other call gets false. The factory names must be
 * exactly get_entity and delete_entity, in that order.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Dynamics 365 operations are offered as the licence permits them. */
class OperationKindTest {

    @Test
    void onlyLicensedOperationsGetAFactory() throws Exception {
        LicenseManager licence = (LicenseManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { LicenseManager.class },
                (p, m, a) -> m.getName().equals("checkOperation") && !"put_entity".equals(a[1]));
        OperationFactory[] factories = OperationKind.getOperationFactories("Dynamics CRM Adapter", licence,
                "dynamicscrm.*_adapter:.*");
        assertEquals(Arrays.asList("get_entity", "delete_entity"),
                Arrays.stream(factories).map(OperationFactory::getOperationName).collect(Collectors.toList()));
    }
}
