package unnamed;

import org.springframework.security.core.AuthenticationException;

/**
 * Unchecked, like its Spring Security base. validate throws it once the start date plus days has
 * passed.
 */
public final class LicenseExpiredException extends AuthenticationException {

	public LicenseExpiredException(final String msg) {
        super(msg);

    }
}
