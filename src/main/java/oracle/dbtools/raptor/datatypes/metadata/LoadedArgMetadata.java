/*
 * Holds one ArgMetadata with optional signature and program identifiers. The shorter
 * package-private constructors chain to the full one and fill each omitted identifier with null,
 * so callers of the getters must handle null identifiers.
 */
package oracle.dbtools.raptor.datatypes.metadata;

public class LoadedArgMetadata {
    /**
     * The fields are package-private and not final, so other classes in this package can still
     * change them after construction.
     */
    ArgMetadata argMetadata;
    SigMetadata.SigIdentifier sigIdentifier;
    ProgMetadata.ProgIdentifier progIdentifier;

    LoadedArgMetadata( final ArgMetadata argMetadata,
                       final SigMetadata.SigIdentifier sigIdentifier,
                       final ProgMetadata.ProgIdentifier progIdentifier )
    {
        this.argMetadata = argMetadata;
        this.sigIdentifier = sigIdentifier;
        this.progIdentifier = progIdentifier;
    }

    LoadedArgMetadata( final ArgMetadata argMetadata,
                       final SigMetadata.SigIdentifier sigIdentifier )
    {
        this(argMetadata,sigIdentifier,null);
    }

    LoadedArgMetadata( final ArgMetadata argMetadata )
    {
        // Chains through the two-argument constructor, so both identifiers end up null.
        this(argMetadata,null);
    }

    public ArgMetadata getArgMetadata() {
        return argMetadata;
    }

    public SigMetadata.SigIdentifier getSigIdentifier() {
        return sigIdentifier;
    }

    public ProgMetadata.ProgIdentifier getProgIdentifier() {
        return progIdentifier;
    }
}
