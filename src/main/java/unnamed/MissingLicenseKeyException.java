package unnamed;

import org.springframework.security.core.AuthenticationException;

/**
 * Unchecked, like its Spring Security base. validate throws it when the key is null or blank.
 */
public final class MissingLicenseKeyException extends AuthenticationException {

	public MissingLicenseKeyException(final String msg) {
        super(msg);

    }
}
