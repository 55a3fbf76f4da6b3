/*
 * Tests that run configurations survive a save and read back, that the saved set is capped at
 * forty with the first-saved program purged, and that a hand-edited breakpoint lacking a file
 * still yields a configuration. All tests share one temporary user directory, so configurations
 * saved by one test stay in the folder for the others.
 */
package com.sun.forte.st.ipe.debugger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.forte.st.glue.dbx.DbxPathMap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/** Run configurations kept as XML in the IDE's Projects/Default/DbxDebugConfigs folder. */
public class RunConfigTest {
    @BeforeClass
    public static void ide() throws Exception {
        // Set before IpeDebuggerImpl.create(); the third test walks this directory to find the
        // saved XML file.
        System.setProperty("netbeans.user", Files.createTempDirectory("nbuser").toString());
        IpeDebuggerImpl.create();
    }

    private static IpeDebugProgram program(String path) {
        return new IpeDebugProgram(path, null);
    }

    @Test
    public void savedConfigurationReadsBackTheSame() {
        // The "&" in the path checks that the program name survives XML escaping and the file-name
        // mangling.
        RunConfig c = RunConfig.createConfig("prog", null, program("/src/a&b/prog"));
        c.setArgs(new String[] {"one", "two words", "<in>"});
        c.setRunDir("/tmp/run dir");
        c.setEnvVars(new String[] {"A=1", "B=x y"});
        DbxPathMap pm = new DbxPathMap();
        pm.from = "/net/build";
        pm.to = "/home/me/src";
        c.setPathmap(new DbxPathMap[] {pm});
        c.save();

        RunConfig back = RunConfig.findConfig(program("/src/a&b/prog"));
        assertNotNull(back);
        assertEquals("prog", back.getName());
        assertArrayEquals(c.getArgs(), back.getArgs());
        assertEquals("/tmp/run dir", back.getRunDir());
        assertArrayEquals(new String[] {"A=1", "B=x y"}, back.getEnvVars());
        assertEquals("/net/build", back.getPathmap()[0].from);
        assertEquals("/home/me/src", back.getPathmap()[0].to);
        assertEquals("/src/a&b/prog", back.getProgram().getExecutableName());
    }

    @Test
    public void mostRecentFirstAndAtMostForty() throws Exception {
        // Forty-one saves against a cap of forty, so at least one configuration must be dropped.
        for (int i = 0; i < 41; i++) {
            RunConfig.createConfig("p" + i, null, program("/bin/p" + i)).save();
        }
        assertEquals(40, RunConfig.findConfigFolder(false).getChildren().length);
        // p0 was saved first, so it is the one expected to be gone.
        assertNull("the oldest is purged", RunConfig.findConfig(program("/bin/p0")));
        assertNotNull(RunConfig.findConfig(program("/bin/p5")));
        String first = RunConfig.findConfigFolder(false).getChildren()[0].getName();
        assertEquals("/bin/p5", RunConfig.demangleName(first, false));
        assertEquals("p5", RunConfig.demangleName(first, true));
    }

    @Test
    public void aBreakpointAtABareLineKeepsTheConfiguration() throws Exception {
        RunConfig.createConfig("bare", null, program("/bin/bare")).save();
        Path file = Files.walk(Paths.get(System.getProperty("netbeans.user")))
            .filter(p -> p.getFileName().toString().contains("bare")).findFirst().get();
        // Inserts a breakpoints element just before the closing tag, leaving the rest of the saved
        // XML unchanged.
        String xml = new String(Files.readAllBytes(file), "UTF-8").replace("</DebugConfiguration>",
            "<breakpoints><breakpoint dbx=\"stop at 42\"/></breakpoints></DebugConfiguration>");
        Files.write(file, xml.getBytes("UTF-8"));
        RunConfig back = RunConfig.findConfig(program("/bin/bare"));
        assertNotNull(back);
        // "stop at 42" has no colon, so IpeHandler.parseLocation calls at.substring(0, -1), which
        // throws, and it raises IpeException; the configuration must still load, with no pending
        // breakpoints.
        assertNull(back.getPendingBreakpoints());
    }
}
