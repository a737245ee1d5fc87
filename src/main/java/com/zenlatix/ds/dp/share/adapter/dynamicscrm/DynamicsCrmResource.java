/*
 * Contract for a CRM resource. It checks whether a resource path can load properties, lists entity
 * sets, restores schema elements from metadata strings and gives entity definitions. It also runs
 * retrieve, upsert and delete using the settings carried by a DynamicsCrmContext.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.dp.spi.Resource;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public interface DynamicsCrmResource extends Resource {

    boolean isPropertyLoadableResourcePath(String resourcePath);

    List<EntitySetDefinition> getEntitySetDefinitions(DynamicsCrmContext context) throws Exception;

    SchemaElement<?> restoreSchemaElement(String metadata) throws IOException;

    EntityDefinition<? extends EntityDefinitionProperty<?>> getEntityDefinition(DynamicsCrmContext context) throws Exception;

    Iterator<RetrieveResponseElement> retrieve(DynamicsCrmContext context, EntityQuery query) throws Exception;

    PutResults upsert(DynamicsCrmContext context, Object primaryKey, PatchMode patchMode, PutMainDataBuilder dataBuilder)
            throws Exception;

    /**
     * The returned DeleteResults type writes its rows into a DeleteMainDataBuilder like the one
     * passed here and counts rows and successful deletes.
     */
    DeleteResults delete(DynamicsCrmContext context, Object primaryKey, DeleteMainDataBuilder mainDataBuilder)
            throws Exception;

}
