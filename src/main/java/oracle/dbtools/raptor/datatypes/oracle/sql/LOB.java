/*
 * Abstract base that adds nothing to DatumWithConnection, so it inherits the true answer from
 * customRequiresConnection.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;

public abstract class LOB extends DatumWithConnection {

    protected LOB(DataTypeContext context, TypeMetadata typeMetadata) {
        super(context, typeMetadata);
    }

}
