package oracle.dbtools.raptor.vault;

import java.util.Map;

/**
 * The vault's health reply. A reply that does not say it is unsealed counts as sealed.
 */
public class VaultHealth {
    private final Boolean sealed;

    public VaultHealth(Map<String, Object> health) {
        sealed = !Boolean.FALSE.equals(health.get("sealed")); //$NON-NLS-1$
    }

    public Boolean getSealed() {
        return sealed;
    }
}
