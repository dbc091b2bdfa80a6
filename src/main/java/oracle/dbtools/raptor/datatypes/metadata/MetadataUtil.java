/*
 * Static helpers that look up SQL text by id from an XML query resource and build per-program
 * argument metadata for a named PL/SQL object over a JDBC connection.
 */
package oracle.dbtools.raptor.datatypes.metadata;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import oracle.dbtools.common.utils.MetaResource;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;

/**
 * Utility for querying Oracle datatype related metadata.
 */
public abstract class MetadataUtil {
    public static String getQuery( final Connection conn
                                 , final String id)
    {
        // The resource is resolved through this class's own class loader, so the XML must sit on
        // the same classpath as this class.
        QueryXMLSupport xml = QueryXMLSupport.getQueryXMLSupport(new MetaResource(MetadataUtil.class.getClassLoader(), "oracle/dbtools/raptor/datatypes/metadata/DataTypeSql.xml"));
        Query q = xml.getQuery(id, conn);
        // An unknown id yields null rather than an exception.
        return q != null? q.getSql() : null;
    }

    public static Map<ProgMetadata.ProgIdentifier,ProgMetadata> getProgMetadata( final Connection conn
                                                                  , final String _objName
                                                                  , final String _objOwner
                                                                  , final String _objCall
                                                                  , final Integer _objOverload
                                                                  ) throws SQLException
    {
        // Each call makes a new builder, and any SQLException from it reaches the caller.
        return new PLSQMetadataBuilder(conn)
               .createArguments(_objName,_objOwner,_objCall,_objOverload);
    }
}
