/*
 * Tests UserDAO and MelnenixNamespace against an H2 in-memory database built once from the shipped
 * schema, the sample data and one extra user. Each test builds a UserDAO from a named namespace
 * definition, either "Melnenix" or "Inverted", over that shared database, then checks object
 * lookup by ID, group and role membership, sort order and search filters. The last test works on a
 * temporary install directory instead and checks that a plain database password in the properties
 * file is rewritten in encrypted form.
 */
package com.melnenix.cognos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cognos.CAM_AAA.authentication.ISearchFilter;
import com.cognos.host.NamespaceHost;
import com.melnenix.cognos.config.NamespaceDefinition;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

public class UserDAOTest {
    private static DataSource _dataSource;

    /**
     * Create an in-memory database from the shipped schema and the sample data, with one more user, aaron, whose
     * given name (Zed) sorts last.
     */
    static DataSource createDatabase(String name) throws Exception {
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
        // Without it, the data would be lost when the try block below closes its connection.
        dataSource.setURL("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        dataSource.setUser("melnenix");
        dataSource.setPassword("melnenix");
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'classpath:/com/melnenix/cognos/MelnenixSchema.sql'");
            // This script path is read relative to the working directory, unlike the schema, which
            // is read from the classpath.
            statement.execute("RUNSCRIPT FROM 'sample/MelnenixSampleData.sql'");
            // Id 4 becomes object ID u:4. The user name aaron sorts before ann and bob, but the
            // given name Zed sorts last, so the two account orders in testSortOrder differ only in
            // where u:4 lands.
            statement.execute("INSERT INTO melnenix_users (id, user_name, given_name, sur_name) VALUES (4, 'aaron', 'Zed', 'Last')");
        }
        return dataSource;
    }

    static NamespaceDefinition definition(String id) throws Exception {
        // Each call reloads the definitions into the static Namespace._namespaceDefinitions, which
        // the loop then reads. If no definition has the ID, the error names it.
        new MelnenixNamespace().loadNamespaceDefinitions();
        for (NamespaceDefinition definition : Namespace._namespaceDefinitions.getNamespace()) {
            if (definition.getId().equals(id)) {
                return definition;
            }
        }
        throw new AssertionError("No definition " + id);
    }

    static List<String> ids(Collection<?> objects) {
        List<String> ids = new ArrayList<String>();
        for (Object object : objects) {
            // Every element must be a UiClass; any other type fails with a ClassCastException.
            ids.add(((UiClass) object).getObjectID());
        }
        return ids;
    }

    @BeforeClass
    public static void setUpDatabase() throws Exception {
        // A single database serves all tests in the class. Only the configuration test changes
        // anything, and it uses its own temporary files.
        _dataSource = createDatabase("userdao");
    }

    private static UserDAO userDAO(String id) throws Exception {
        return new UserDAO(_dataSource, definition(id));
    }

    @Test
    public void testDefinitionsLoadedFromClassPath() throws Exception {
        assertEquals("[r:ReportWriters, r:ReportingAdministrators]", ids(userDAO("Melnenix").searchRoles(null, null)).toString());
        assertEquals("Inverted", definition("Inverted").getId());
    }

    @Test
    public void testObjectsByObjectID() throws Exception {
        UserDAO userDAO = userDAO("Melnenix");
        Account ann = userDAO.getAccountByLogin("ann");
        MelnenixVisa visa = new MelnenixVisa(ann, new ArrayList<Group>(), ann.getRoles());
        // Looking up the visa's own ID returns the very Account instance held by the visa, not a
        // fresh copy.
        assertTrue(userDAO.getDatabaseObject(visa, "u:1") == ann);
        Account bob = (Account) userDAO.getDatabaseObject(visa, "u:2");
        assertEquals("bob", bob.getUserName());
        assertEquals("Bob Writer", bob.getName(java.util.Locale.ENGLISH));
        assertEquals(2, ((Group) userDAO.getDatabaseObject(null, "g:1")).getMembers().length);
        // Everyone lists all four accounts, aaron included.
        assertEquals(4, ((Group) userDAO.getDatabaseObject(null, "g:Everyone")).getMembers().length);
        assertEquals("u:1", ((Role) userDAO.getDatabaseObject(null, "r:ReportingAdministrators")).getMembers()[0].getObjectID());
        assertTrue(userDAO.getDatabaseObject(null, "f:Roles") instanceof RoleFolder);
        // An unknown number with a known prefix gives null. An unknown prefix or folder name
        // instead throws, and the exception message contains the ID.
        assertNull(userDAO.getDatabaseObject(visa, "u:9"));
        for (String unknown : new String[] { "x:1", "f:Nothing" }) {
            try {
                userDAO.getDatabaseObject(visa, unknown);
                fail(unknown);
            } catch (MelnenixNamespaceException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains(unknown));
            }
        }
    }

    @Test
    public void testAccountGroupsAndRoles() throws Exception {
        UserDAO userDAO = userDAO("Melnenix");
        Account bob = userDAO.getAccountByLogin("bob");
        assertEquals("[g:1, g:2, g:Everyone]", ids(userDAO.getAccountGroups(bob)).toString());
        assertEquals("[r:ReportWriters]", ids(userDAO.getAccountRoles(bob)).toString());

        // Without a group table only Everyone; a classLevelSecurity role is held where its column is 0.
        UserDAO inverted = userDAO("Inverted");
        // The Inverted definition has no group table, so Everyone is the only group.
        assertEquals("[g:Everyone]", ids(inverted.getAccountGroups(inverted.getAccountByLogin("ann"))).toString());
        assertEquals("[]", ids(inverted.getAccountByLogin("ann").getRoles()).toString());
        assertEquals("[r:Unrestricted]", ids(inverted.getAccountByLogin("bob").getRoles()).toString());
        // Ann is left out. The other members come in the default account order: aaron, then bob,
        // then u:3.
        assertEquals("[u:4, u:2, u:3]", ids(Arrays.asList(((Role) inverted.getDatabaseObject(null, "r:Unrestricted")).getMembers())).toString());
    }

    @Test
    public void testSortOrder() throws Exception {
        UserDAO userDAO = userDAO("Melnenix");
        assertEquals("[u:4, u:1, u:2, u:3]", ids(userDAO.searchAccounts(null, null)).toString());
        assertEquals("[u:1, u:2, u:3, u:4]", ids(userDAO.searchAccounts(null, new NamespaceHost.Search("f:Users,child,givenName"))).toString());
        // The first group in name order is skipped, so only the second and third are compared.
        assertEquals("[g:2, g:Everyone]", ids(userDAO.searchGroups(null, new NamespaceHost.Search("f:Groups,child,defaultName"))).subList(1, 3).toString());
    }

    private static ISearchFilter filter(String spec) {
        return new NamespaceHost.Search("f:Users,child," + spec).getPredicate();
    }

    @Test
    public void testMatchesFilter() throws Exception {
        Account ann = userDAO("Melnenix").getAccountByLogin("ann");
        // The operand may contain spaces: "n A" matches across the gap in "Ann Admin".
        assertTrue(ann.matchesFilter(filter("defaultName contains n A")));
        assertTrue(ann.matchesFilter(filter("defaultName startsWith Ann")));
        assertTrue(ann.matchesFilter(filter("defaultName endsWith Admin")));
        assertTrue(ann.matchesFilter(filter("defaultName equals Ann Admin")));
        assertFalse(ann.matchesFilter(filter("defaultName equals Ann")));
        assertFalse(ann.matchesFilter(filter("defaultName startsWith Admin")));
        assertFalse(ann.matchesFilter(filter("defaultName like Ann")));
        assertFalse(ann.matchesFilter(filter("email contains Ann")));
        // A GroupFolder's default name is "Groups".
        assertTrue(new GroupFolder().matchesFilter(filter("defaultName equals Groups")));
    }

    @Test
    public void testConfigPropertiesEncryptPlainPassword() throws Exception {
        File install = Files.createTempDirectory("melnenix").toFile();
        File config = new File(install, "configuration/MelnenixNamespace.properties");
        config.getParentFile().mkdirs();
        // The file starts with a plain password, which the next call must replace.
        Files.write(config.toPath(), "database.url=jdbc:h2:mem:x\ndatabase.password=s3cret\n".getBytes("UTF-8"));

        MelnenixNamespace namespace = new MelnenixNamespace();
        // The returned properties hold the plain password even though the file now holds only the
        // encrypted form.
        Properties first = namespace.getConfigProperties("Melnenix", NamespaceHost.configuration("Melnenix", "Melnenix", null, install.getPath()));
        assertEquals("s3cret", first.getProperty("database.password"));

        String rewritten = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        assertFalse(rewritten, rewritten.contains("database.password") || rewritten.contains("s3cret"));
        // The rewrite keeps the other keys, such as database.url.
        assertTrue(rewritten, rewritten.contains("database.encryptedPassword=") && rewritten.contains("database.url="));

        Properties second = namespace.getConfigProperties("Melnenix", NamespaceHost.configuration("Melnenix", "Melnenix", null, install.getPath()));
        assertEquals("s3cret", second.getProperty("database.password"));
        // A second read finds only the encrypted key, so it decrypts that value and leaves it
        // unchanged instead of encrypting again.
        assertEquals(first.getProperty("database.encryptedPassword"), second.getProperty("database.encryptedPassword"));
    }
}
