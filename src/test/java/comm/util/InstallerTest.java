/*
 * Tests a module installer that, during NetBeans platform startup, deletes certain old USB library
 * jars from an application's wps/modules/gateway/repo folder and sets a preference flag once it
 * succeeds. Name-ascending order runs the startup check before rules, which later re-points
 * user.dir and resets the flag.
 */
package comm.util;

import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.*;
import org.junit.runners.MethodSorters;
import org.openide.modules.ModuleInfo;
import org.openide.modules.Modules;
import org.openide.util.NbPreferences;

import static org.junit.Assert.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InstallerTest {

    /**
     * Each of these mixed-case names is expected to be deleted, while KEPT holds near-miss names
     * (another version, a .bak suffix) that must survive.
     */
    private static final String[] LISTED = {"WCommUSBThesycon-1.4.jar", "wcommusbthesycon-1.5-snapshot.jar", "WCOMMUSBLINUX-1.6-SNAPSHOT.JAR"};
    private static final String[] KEPT = {"WCommUSBLinux-1.7.jar", "WCommUSBLinux-1.4.jar.bak"};
    private static File tmp;

    /**
     * Points user.dir at tmp/app and returns that app's repo folder; the folder is only created
     * when at least one name is given, so repo("missing") leaves it absent.
     */
    private static File repo(String app, String... names) throws Exception {
        System.setProperty("user.dir", new File(tmp, app).getPath());
        File dir = new File(System.getProperty("user.dir") + "/wps/modules/gateway/repo/");
        for (String name : names) {
            dir.mkdirs();
            new File(dir, name).createNewFile();
        }
        return dir;
    }

    private static Preferences prefs() {
        return NbPreferences.forModule(Installer.class);
    }

    @BeforeClass
    public static void boot() throws Exception {
        // The files and netbeans.user must be in place before Main.main, because the cleanup under
        // test runs as the platform starts.
        tmp = Files.createTempDirectory("wcomm").toFile();
        System.setProperty("netbeans.user", new File(tmp, "userdir").getPath());
        repo("app", LISTED);
        repo("app", KEPT);
        org.netbeans.core.startup.Main.main(new String[0]);
    }

    @Test
    public void cleanupAtStartupDeletesOnlyListedJars() throws Exception {
        File repo = repo("app");
        for (String name : LISTED) {
            assertFalse(name, new File(repo, name).exists());
        }
        for (String name : KEPT) {
            assertTrue(name, new File(repo, name).exists());
        }
        assertTrue(prefs().getBoolean(Installer.CLEANED_OLD_LIBS, false));
    }

    @Test
    public void exportsPublicApi() {
        ModuleInfo module = Modules.getDefault().findCodeNameBase("net.pelmevia.wcomm");
        assertTrue(module.isEnabled());
        assertTrue(module.getAttribute("OpenIDE-Module-Public-Packages").toString().contains("net.pelmevia.wcomm"));
    }

    @Test
    public void rules() throws Exception {
        // The flag is already true from startup, so this jar must be left alone.
        File repo = repo("app", LISTED[0]);
        new Installer().restored();
        assertTrue("flag already true", new File(repo, LISTED[0]).exists());

        // With the flag reset and no repo folder, the flag must stay false.
        prefs().putBoolean(Installer.CLEANED_OLD_LIBS, false);
        repo("missing");
        new Installer().restored();
        assertFalse("missing folder", prefs().getBoolean(Installer.CLEANED_OLD_LIBS, true));

        // LISTED[2] becomes a non-empty directory, which cannot be deleted, so the flag must stay
        // false.
        new File(repo("locked", LISTED[1]), LISTED[2]).mkdir();
        repo("locked", LISTED[2] + "/inside");
        new Installer().restored();
        assertFalse("listed name can't be deleted", prefs().getBoolean(Installer.CLEANED_OLD_LIBS, true));
    }
}
