/*
 * Abstract Datum base whose customRequiresConnection override answers true, so subclasses inherit
 * that answer unless they override it again.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;

public abstract class DatumWithConnection extends Datum {

    protected DatumWithConnection(DataTypeContext context, TypeMetadata typeMetadata) {
        super(context, typeMetadata);
    }

    @Override
    protected boolean customRequiresConnection() {
        return true;
    }
}
