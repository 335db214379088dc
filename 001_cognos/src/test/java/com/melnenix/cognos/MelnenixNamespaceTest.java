package com.melnenix.cognos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cognos.CAM_AAA.authentication.IVisa;
import com.cognos.CAM_AAA.authentication.UserRecoverableException;
import com.cognos.host.NamespaceHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class MelnenixNamespaceTest {
    private static MelnenixNamespace _namespace;

    /**
     * Writes the properties file that init reads from configuration/ under a new install
     * directory, then starts a namespace on it. The user name and password match those given to
     * the database in UserDAOTest.createDatabase.
     */
    private static MelnenixNamespace start(String id, String databaseUrl) throws Exception {
        File install = Files.createTempDirectory("melnenix").toFile();
        File config = new File(install, "configuration/MelnenixNamespace.properties");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("database.driver=org.h2.Driver\ndatabase.url=" + databaseUrl
                + "\ndatabase.username=melnenix\ndatabase.password=melnenix\n").getBytes("UTF-8"));
        MelnenixNamespace namespace = new MelnenixNamespace();
        namespace.init(NamespaceHost.configuration(id, "Melnenix users", Locale.FRENCH, install.getPath()));
        return namespace;
    }

    @BeforeClass
    public static void setUpNamespace() throws Exception {
        // The database has to exist first: IFEXISTS=TRUE stops H2 from creating one, so the URL
        // below only opens the one made here. DB_CLOSE_DELAY=-1 keeps that database alive.
        UserDAOTest.createDatabase("namespace");
        _namespace = start("Melnenix", "jdbc:h2:mem:namespace;IFEXISTS=TRUE");
    }

    @Test
    public void testInitFailures() throws Exception {
        File nowhere = Files.createTempDirectory("nowhere").toFile();
        // Each pair must make init throw. The first uses the id "Unknown". The second points at a
        // file database in an empty directory, which IFEXISTS=TRUE keeps H2 from creating.
        for (String[] start : new String[][] { { "Unknown", "jdbc:h2:mem:namespace" }, { "Melnenix", "jdbc:h2:" + nowhere + "/none;IFEXISTS=TRUE" } }) {
            try {
                start(start[0], start[1]);
                fail(Arrays.toString(start));
            } catch (MelnenixNamespaceException expected) {
            }
        }
        try {
            // An install directory without configuration/MelnenixNamespace.properties must fail as
            // well.
            new MelnenixNamespace().init(NamespaceHost.configuration("Melnenix", "Melnenix", Locale.ENGLISH, nowhere.getPath()));
            fail("no configuration");
        } catch (MelnenixNamespaceException expected) {
        }
    }

    @Test
    public void testLogon() throws Exception {
        IVisa visa = _namespace.logon(NamespaceHost.credentials("ann", "ann-secret"));
        assertEquals("u:1", visa.getAccount().getObjectID());
        assertEquals("[g:1, g:Everyone]", UserDAOTest.ids(Arrays.asList(visa.getGroups())).toString());
        assertEquals("[r:ReportWriters, r:ReportingAdministrators]", UserDAOTest.ids(Arrays.asList(visa.getRoles())).toString());

        // After logoff the same visa no longer holds an account.
        _namespace.logoff(visa, null);
        assertNull(visa.getAccount());
    }

    @Test
    public void testHashWithoutSalt() {
        // HMAC-SHA1 of "ann-secret" under an empty key.
        assertEquals("EYVQjK7uxZt6Xw7rj3dv0aly2/p=", HMacSHA1HashingAlgorithm.createHMacSHA1().hash("ann-secret"));
    }

    @Test
    public void testLogonRefused() throws Exception {
        // The last two rows lack a password or both values; they get the prompt for credentials
        // rather than the invalid-credentials message.
        String[][] refused = { { "ann", "wrong" }, { "nobody", "ann-secret" }, { "carl", "carl-secret" }, { "ann", null }, { null, null } };
        String[] messages = { "Invalid user name or password.", "Invalid user name or password.", "The account carl is inactive.",
                "Please type your credentials for authentication.", "Please type your credentials for authentication." };
        for (int i = 0; i < refused.length; i++) {
            try {
                _namespace.logon(NamespaceHost.credentials(refused[i][0], refused[i][1]));
                fail(Arrays.toString(refused[i]));
            } catch (UserRecoverableException expected) {
                assertEquals(messages[i], expected.getMessage());
            }
        }
    }

    @Test
    public void testSearch() throws Exception {
        IVisa visa = _namespace.logon(NamespaceHost.credentials("bob", "bob-secret"));
        // Each row is a search spec and the expected ids in order. Plain listing puts u:4 (aaron)
        // first, while sorting by givenName puts it last because its given name is Zed. An unknown
        // id such as u:9 gives an empty result, not an error.
        String[][] searches = {
            { ",self", "[Melnenix]" },
            { ",child", "[f:Users, f:Groups, f:Roles]" },
            { "f:Users,self", "[f:Users]" },
            { "f:Users,child", "[u:4, u:1, u:2, u:3]" },
            { "f:Users,child,givenName", "[u:1, u:2, u:3, u:4]" },
            { "f:Users,child,defaultName endsWith n", "[u:1]" },
            { "f:Groups,child", "[g:1, g:2, g:Everyone]" },
            { "f:Roles,child,defaultName contains Admin", "[r:ReportingAdministrators]" },
            { "g:1,child", "[u:1, u:2]" },
            { "g:Everyone,child,defaultName startsWith B", "[u:2]" },
            { "r:ReportWriters,child", "[u:1, u:2]" },
            { "u:2,self", "[u:2]" },
            { "u:9,self", "[]" },
        };
        for (String[] search : searches) {
            assertEquals(search[0], search[1], UserDAOTest.ids(_namespace.search(visa, new NamespaceHost.Search(search[0])).getObjects()).toString());
        }
        assertEquals("Melnenix users", _namespace.getName(Locale.FRENCH));
        assertTrue(_namespace.getHasChildren());
    }
}
