package com.melvovo.jbilling.license;

import java.security.InvalidKeyException;
import java.text.ParseException;
import java.util.Scanner;

import org.joda.time.DateMidnight;

import unnamed.InvalidLicenseException;
import unnamed.LicenseExpiredException;
import unnamed.MissingLicenseKeyException;

/**
 * Command-line tool that builds and reads license keys. validate checks a configured key at
 * runtime.
 */
public final class LicenseManager {

    public static void main(String[] args) {
        // Only "-e" alone or "-d" with one key is accepted. Anything else prints usage and exits.
        if ((args.length != 1 || !args[0].equals("-e")) &&
                (args.length !=2 || !args[0].equals("-d")))
            printUsage();
        System.out.println(processArgs(args));
    }

    private static void printUsage() {
    	System.out.println("\nUsage Examples: run -e ");
    	System.out.println("or              run -d <existing-license-key>");
    	System.out.println("\nOptions: ");
    	System.out.println("  -e : to generate license key using the password");
    	System.out.println("       and print the key to console.");
    	System.out.println("  -d : to decrypt the input license key using password");
    	System.out.println("       and print the result to the console.");
    	// Exits the JVM, so after an error processArgs never reaches its result output.
    	System.exit(0);
    }

	/**
	 * Prompts on the console for each field and asks again until the value parses.
	 */
	private static License createLicenseFromInput() {
    	License l = new License();
    	l.setCompanyName(readInput("companyName"));
    	l.setCompanyAddress(readInput("companyAddress"));

    	// Date validation
    	while(true) {
    		String date = readInput("startDate (format: yyyyMMdd) ");
        	try {
            	l.setStartDate(License.DATE_FORMAT.parse(date));
            	break;
        	} catch (ParseException pe) {
        		System.out.println("Invalid value. Please enter again..");
        		continue;
        	}
    	}
    	// end of validation

    	// Input Validation
    	while(true) {
        	String days = readInput("daysOfLicense");
        	try {
            	l.setDaysOfLicense(Integer.parseInt(days));
            	break;
        	} catch (NumberFormatException nfe) {
        		System.out.println("Invalid value. Must be a number..");
        		continue;
        	}
    	}
    	// end of validation

    	// Input Validation
    	while(true) {
    		String customers = readInput("activeCustomers");
	        try {
	        	l.setActiveCustomers(Integer.parseInt(customers));
	        	break;
	        } catch (NumberFormatException nfe) {
        		System.out.println("Invalid value. Must be a number..");
        		continue;
	        }
    	}
    	// end of validation

    	// Input Validation
    	while(true) {
    		String selectedMenuOption = readInput("licenseType.\n1. Production\n2. Evaluation\n3. Perpetual\nChoose a number from above");
        	try {
            	switch(Integer.parseInt(selectedMenuOption)) {
            	case 1: l.setLicenseType("PRODUCTION"); break;
            	case 2: l.setLicenseType("EVALUATION"); break;
            	case 3: l.setLicenseType("PERPETUAL");
            		// Override the Days of License to 100 years
            		l.setDaysOfLicense(36500); break;
            	// continue restarts the while loop and skips the break after the switch, so the
            	// type is asked again.
            	default: System.out.println("Invalid value. Must be a number between 1 and 3."); continue;
            	}
            	break;
        	} catch (NumberFormatException nfe) {
        		System.out.println("Invalid value. Must be a number between 1 and 3.");
        	}

    	}
    	// end of validation
    	return l;
	}

    private static String readInput(String fieldName) {
    	String input = null;
    	while(true) {
    		System.out.print("Enter "+fieldName+": ");
        	Scanner fromInput = new Scanner(System.in);
        	input = fromInput.nextLine().trim();

        	// Blank or whitespace-only input is refused, so no field is ever empty.
        	if (input.equals("")) {
        		System.out.println("Got blank.");
        		continue;
        	} else
        		return input;
    	}
	}

	// process command-line args
    private static String processArgs(String [] args) {
    	String resultKey = null;
        try {
            if (args[0].equals("-e")) {
            	// Needs license details from user input
            	License l = createLicenseFromInput();
            	resultKey = encrypt(l.toString());
            } else {
            	resultKey = decrypt(args[1]);
            }
        } catch (Exception e) {
            // Any failure, including a malformed -d key, is reported and then ends in printUsage.
            System.out.println("\nERROR (" + (("-e".equals(args[0])) ? "ENCRYPTING" : "DECRYPTING") + "): " + e.getMessage());
            printUsage();
        }
        System.out.println("\nResult...\n");
        return resultKey;
    }

    public static String encrypt(String key) throws InvalidKeyException {
    	return LicenseCipher.encrypt(key);
    }

    public static String decrypt(String encryptedKey) throws InvalidKeyException {
    	return LicenseCipher.decrypt(encryptedKey);
    }

    /**
     * Parses text made by License.toString. Fields after the sixth are ignored. Fewer fields, a
     * bad date or a non-number all become InvalidKeyException. split drops trailing empty strings,
     * so an empty license type counts as a missing field.
     */
    public static License generate(String decryptedKey) throws InvalidKeyException {
    	License l = new License();
		String[] valuesFromKey = decryptedKey.split(";");
		if (valuesFromKey.length < License.NUM_OF_PROPERTIES) {
			throw new InvalidKeyException();
		} else {
			try {
				// Company Name
				l.setCompanyName(valuesFromKey[0].trim());
				// Company location
				l.setCompanyAddress(valuesFromKey[1].trim());
				// Start date
				l.setStartDate(License.DATE_FORMAT.parse(valuesFromKey[2].trim()));
				// Number of days
				l.setDaysOfLicense(Integer.parseInt(valuesFromKey[3].trim()));
				// Active customers allowed
				l.setActiveCustomers(Integer.parseInt(valuesFromKey[4].trim()));
				// License Type
				l.setLicenseType(valuesFromKey[5].trim());
				return l;
			} catch (Exception e) {
				throw new InvalidKeyException(e.getMessage());
			}
		}
    }

    public static void validate(String confCommon, String confLicense) {
    	if (confCommon == null || confCommon.trim().equals(""))
    		throw new MissingLicenseKeyException("No license key set in jbilling.properties");

    	// validations
    	License l = null;
		try {
			String key = LicenseManager.decrypt(confCommon);
			l = LicenseManager.generate(key);
		} catch (InvalidKeyException ike) {
			throw new InvalidLicenseException("License key is invalid and could not be decrypted.");
		}

		// The name from the key is trimmed, but confLicense is compared exactly, so case and outer
		// spaces must match.
		if (confLicense == null || confLicense.trim().equals("") || !confLicense.equals(l.getCompanyName()))
			throw new InvalidLicenseException("Licensee key does not match the licensee name.");

		// Expiry is midnight in the default time zone, startDate plus the days. With 30 days, the
		// license fails from midnight 30 days after the start.
		if (new DateMidnight(l.getStartDate()).plusDays(l.getDaysOfLicense()).isBeforeNow())
			throw new LicenseExpiredException("License has expired.");
		// end of validations
    }
}
