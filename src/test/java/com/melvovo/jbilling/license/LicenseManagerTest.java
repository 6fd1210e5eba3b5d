package com.melvovo.jbilling.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;

import org.junit.After;
import org.junit.Test;

import unnamed.InvalidLicenseException;
import unnamed.LicenseExpiredException;
import unnamed.MissingLicenseKeyException;

public class LicenseManagerTest {
    private final InputStream in = System.in;
    private final PrintStream out = System.out;

    @After
    public void restore() {
        System.setIn(in);
        System.setOut(out);
    }

    // runs main with the lines typed one at a time, as at a console; returns what it printed
    private String runMain(String[] args, String... lines) {
        Iterator<String> typed = Arrays.asList(lines).iterator();
        System.setIn(new InputStream() {
            public int read() { throw new UnsupportedOperationException(); }
            public int read(byte[] b, int off, int len) {
                if (!typed.hasNext()) return -1;
                byte[] line = (typed.next() + "\n").getBytes(StandardCharsets.UTF_8);
                System.arraycopy(line, 0, b, off, line.length);
                return line.length;
            }
        });
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        LicenseManager.main(args);
        return printed.toString(StandardCharsets.UTF_8).trim();
    }

    @Test
    public void encryptAsksForEachFieldAndPrintsKey() throws Exception {
        String printed = runMain(new String[] {"-e"},
                "", "Acme Ltd", "1 Main Street", "2026-01-01", "20260101", "x", "30", "100", "0", "3");
        String key = printed.substring(printed.lastIndexOf('\n') + 1);
        assertEquals("Acme Ltd;1 Main Street;20260101;36500;100;PERPETUAL", LicenseManager.decrypt(key));
    }

    @Test
    public void decryptPrintsLicenseText() throws Exception {
        String text = "Acme Ltd;1 Main Street;20260101;30;100;PRODUCTION";
        String printed = runMain(new String[] {"-d", LicenseManager.encrypt(text)});
        assertTrue(printed, printed.endsWith("\n" + text));
    }

    @Test
    public void badTextOrKeyThrowsInvalidKey() throws Exception {
        assertThrows(InvalidKeyException.class, () -> LicenseManager.generate("Acme;addr;20260101;30;100"));
        assertThrows(InvalidKeyException.class, () -> LicenseManager.generate("Acme;addr;1.1.2026;30;100;PRODUCTION"));
        assertThrows(InvalidKeyException.class, () -> LicenseManager.decrypt("not base64!"));
        assertThrows(InvalidKeyException.class, () -> LicenseManager.decrypt(Base64.getEncoder().encodeToString(new byte[32])));
        byte[] changed = Base64.getDecoder().decode(LicenseManager.encrypt("Müller;addr;20260101;30;100;PRODUCTION"));
        changed[changed.length - 1] ^= 1;
        assertThrows(InvalidKeyException.class, () -> LicenseManager.decrypt(Base64.getEncoder().encodeToString(changed)));
    }

    @Test
    public void validateAcceptsGoodKeyAndRejectsOthers() throws Exception {
        String today = License.DATE_FORMAT.format(new Date());
        String good = LicenseManager.encrypt("Müller GmbH;addr;" + today + ";30;100;PRODUCTION");
        LicenseManager.validate(good, "Müller GmbH");
        assertThrows(MissingLicenseKeyException.class, () -> LicenseManager.validate(" ", "Müller GmbH"));
        assertThrows(InvalidLicenseException.class, () -> LicenseManager.validate("nonsense", "Müller GmbH"));
        assertThrows(InvalidLicenseException.class, () -> LicenseManager.validate(good, "Other Ltd"));
        String expired = LicenseManager.encrypt("Müller GmbH;addr;20200101;10;100;EVALUATION");
        assertThrows(LicenseExpiredException.class, () -> LicenseManager.validate(expired, "Müller GmbH"));
    }
}
