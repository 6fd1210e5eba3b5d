package unnamed;

import org.springframework.security.core.AuthenticationException;

/**
 * Unchecked, like its Spring Security base. validate throws it when decryption, parsing or the
 * name check fails.
 */
public final class InvalidLicenseException extends AuthenticationException {

	public InvalidLicenseException(final String msg) {
        super(msg);

    }
}
