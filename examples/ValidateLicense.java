// Does jBilling's part: validates the license_key and licensee of the jbilling.properties named by its argument.
import java.io.FileReader;
import java.util.Properties;

import org.springframework.security.core.AuthenticationException;

import com.melvovo.jbilling.license.LicenseManager;

public class ValidateLicense {

    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(args[0])) {
            properties.load(reader);
        }
        try {
            LicenseManager.validate(properties.getProperty("license_key"), properties.getProperty("licensee"));
            System.out.println("License is valid.");
        } catch (AuthenticationException e) {
            System.out.println(e.getMessage());
        }
    }
}
