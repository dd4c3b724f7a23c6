/*
 * Exercises the XML script interpreter end to end. Each test wraps function markup in a script
 * element, runs one function through execute with a Host standing in for the app, and reads
 * results from the executor's variable table. Most scripts gather several results into one string
 * so that a single assertion checks many operations; the http test adds a local server and an
 * Engine, and errorPaths checks which exception each broken script raises.
 */
package com.a.a.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.a.a.error.ClientEngine;
import com.a.a.error.ServiceParams;
import com.sdk.logging.FileLogger;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptExecutorTest
{
    /** The host side that scripts reach; records what they asked for. */
    static final class Host implements ScriptCallback
    {
        /**
         * Library scripts by name, looked up for CALL targets of the form script.function.
         */
        final Hashtable scripts = new Hashtable();
        int refreshed;
        String requested;

        /**
         * The status code and text are fixed, so the results of ASK and TELL can be asserted.
         */
        public int getStatusCode() { return 7; }
        public String getStatusText() { return "busy"; }
        public void refreshUiEntries() { refreshed++; }
        /**
         * Records the requested credential name and reports success, which ISTOKEN turns into "1".
         */
        public boolean onGetCredentials(CredentialRequest request) { requested = request.name; return true; }
        public String getScript(String name) { return (String)scripts.get(name); }
    }

    final ScriptExecutor executor = ScriptExecutor.getInstance();
    final Host host = new Host();

    static String script(String body)
    {
        // The name attribute is required: errorPaths shows that leaving it out raises
        // MissingScriptNameException.
        return "<script name=\"t\" proto=\"1\" type=\"1\" ver=\"1\">" + body + "</script>";
    }

    int run(String body, String function) throws Exception
    {
        return executor.execute(script(body), function, host);
    }

    String env(String name)
    {
        return (String)executor.getVariables().get(name);
    }

    @Test
    public void controlFlow() throws Exception
    {
        // Trace: $$x stores the literal $x in n, and $n copies it unchanged into v; 10 GT 9 holds;
        // b LT a fails, so ELSE sets no and EXITIF skips late; SWITCH 2 skips case 1, matches GTE
        // 2 and falls through into case 9, whose EXITSWITCH keeps the last case from returning 3;
        // RETURN 150 ends f with the message done.
        String body = "<FUNCTION name=\"f\"><VAR var=\"n\" val=\"$$x\"/><SETENV var=\"v\" val=\"$n\"/>"
            + "<IF v1=\"10\" op=\"GT\" v2=\"9\"><SETENV var=\"num\" val=\"yes\"/><ELSE><SETENV var=\"num\" val=\"no\"/></ELSE></IF>"
            + "<IF v1=\"b\" op=\"LT\" v2=\"a\"><SETENV var=\"str\" val=\"yes\"/><ELSE><SETENV var=\"str\" val=\"no\"/><EXITIF/><SETENV var=\"str\" val=\"late\"/></ELSE></IF>"
            + "<SWITCH val=\"2\"><CASE val=\"1\"><RETURN code=\"1\"/></CASE><CASE op=\"GTE\" val=\"2\"><SETENV var=\"sw\" val=\"a\"/></CASE>"
            + "<CASE val=\"9\"><SETENV var=\"sw\" val=\"b\"/><EXITSWITCH/></CASE><CASE><RETURN code=\"3\"/></CASE></SWITCH>"
            + "<RETURN code=\"150\" msg=\"done\"/><RETURN code=\"2\"/></FUNCTION>";
        assertEquals(150, run(body, "f"));
        assertEquals("$x", env("v"));
        assertEquals("yes", env("num"));
        assertEquals("no", env("str"));
        assertEquals("b", env("sw"));
        assertEquals("done", env("_ERRMESSAGE"));
    }

    @Test
    public void functionFlow() throws Exception
    {
        // Reached through the host's getScript when the body calls lib.g.
        host.scripts.put("lib", script("<FUNCTION name=\"g\"><SETENV var=\"lib\" val=\"1\"/><RETURN code=\"60\"/></FUNCTION>"));
        String body = "<FUNCTION name=\"_Connect\"><CALL to=\"sub\"/><SETENV var=\"after\" val=\"$_ERRCODE\"/>"
            + "<CALL to=\"lib.g\"/><JUMP to=\"tail\"/><RETURN code=\"1\"/></FUNCTION>"
            + "<FUNCTION name=\"sub\"><RETURN code=\"5\"/><RETURN code=\"6\"/></FUNCTION>"
            + "<FUNCTION name=\"tail\"><EXIT code=\"150\"/><RETURN code=\"2\"/></FUNCTION>"
            + "<FUNCTION name=\"_Disconnect\"><CALL to=\"tail\"/><RETURN code=\"3\"/></FUNCTION>";
        // In _Connect, sub returns its first code 5, which lands in _ERRCODE; lib.g sets lib; JUMP
        // reaches tail, whose EXIT 150 becomes the result.
        assertEquals(150, run(body, "_Connect"));
        assertEquals("5", env("after"));
        assertEquals("1", env("lib"));
        // EXIT ends the whole run, not only the called function.
        assertEquals(150, run(body, "_Disconnect"));
        // hasFunction answers from the script's FUNCTION names: sub is declared and _Probe is not.
        assertTrue(executor.hasFunction(script(body), "sub"));
        assertFalse(executor.hasFunction(script(body), "_Probe"));
    }

    @Test
    public void variables() throws Exception
    {
        executor.getVariables().put("token", "abc");
        // Trace: a goes from 1 to 2; r takes the environment token abc and gains $a, so copy is
        // abc2; ISVAR gives 1 before DROP and 0 after; DROPENV removes gone, so ISENV leaves 0 in
        // r, which becomes the return code.
        String body = "<FUNCTION name=\"f\"><VAR var=\"a\" val=\"1\"/><VAR var=\"r\"/><SET var=\"a\" val=\"2\"/>"
            + "<GETENV res=\"r\" var=\"token\"/><STRCAT res=\"r\" var=\"$a\"/><SETENV var=\"copy\" val=\"$r\"/><ISVAR res=\"r\" var=\"a\"/><SETENV var=\"isvar\" val=\"$r\"/>"
            + "<DROP var=\"a\"/><ISVAR res=\"r\" var=\"a\"/><SETENV var=\"dropped\" val=\"$r\"/><SETENV var=\"gone\" val=\"x\"/><DROPENV var=\"gone\"/>"
            + "<ISENV res=\"r\" var=\"gone\"/><RETURN code=\"$r\" msg=\"$a\"/></FUNCTION>";
        assertEquals(0, run(body, "f"));
        assertEquals("abc2", env("copy"));
        assertEquals("1", env("isvar"));
        assertEquals("0", env("dropped"));
        // The RETURN's msg refers to a after it was dropped, and _ERRMESSAGE is expected to stay
        // unset.
        assertEquals(null, env("_ERRMESSAGE"));
        // run takes only the statements outside the functions.
        executor.run(script("<SETENV var=\"d\" val=\"1\"/><FUNCTION name=\"f\"><SETENV var=\"d\" val=\"2\"/></FUNCTION>"));
        assertEquals("1", env("d"));
        // The script pool starts empty on each run.
        assertEquals(0, run("<FUNCTION name=\"f\"><VAR var=\"r\"/><ISVAR res=\"r\" var=\"a\"/><RETURN code=\"$r\"/></FUNCTION>", "f"));
        try
        {
            // _ERRCODE is predefined, so declaring it as a script variable is refused.
            run("<FUNCTION name=\"f\"><VAR var=\"_ERRCODE\"/></FUNCTION>", "f");
            fail();
        }
        catch (PredefinedVarException expected)
        {
        }
    }

    /** Appends r and a separator to o. */
    static final String ADD = "<STRCAT res=\"o\" var=\"$r\"/><STRCAT res=\"o\" var=\";\"/>";

    @Test
    public void stringFunctions() throws Exception
    {
        // Trace on s = a,bb,ccc: STRLEN gives 8; STRSTR finds bb at 1-based position 3; STRARGCNT
        // gives 3; STRARGGET 2 is bb; STRTOK takes the variable name, returns a and leaves bb,ccc
        // in s; STRSUB with start 2 and length 3 on abcdef is bcd; inst -1 replaces every dash;
        // B64ENC then B64DEC gives hi back.
        String body = "<FUNCTION name=\"f\"><VAR var=\"s\" val=\"a,bb,ccc\"/><VAR var=\"r\"/><VAR var=\"o\" val=\"\"/>"
            + "<STRLEN res=\"r\" var=\"$s\"/>" + ADD
            + "<STRSTR res=\"r\" sought=\"bb\" var=\"$s\"/>" + ADD
            + "<STRARGCNT res=\"r\" sep=\",\" var=\"$s\"/>" + ADD
            + "<STRARGGET res=\"r\" sep=\",\" num=\"2\" var=\"$s\"/>" + ADD
            + "<STRTOK res=\"r\" sep=\",\" var=\"s\"/>" + ADD + "<STRCAT res=\"o\" var=\"$s\"/><STRCAT res=\"o\" var=\";\"/>"
            + "<STRSUB res=\"r\" start=\"2\" len=\"3\" var=\"abcdef\"/>" + ADD
            + "<STRSUBST res=\"r\" fmt=\"x-y-z\" key=\"-\" inst=\"-1\" val=\"+\"/>" + ADD
            + "<UC res=\"r\" var=\"Ab\"/>" + ADD + "<LC res=\"r\" var=\"Ab\"/>" + ADD
            + "<TRIM res=\"r\" var=\" t \"/>" + ADD
            + "<B64ENC res=\"r\" var=\"hi\"/><B64DEC res=\"r\" var=\"$r\"/><STRCAT res=\"o\" var=\"$r\"/>"
            + "<SETENV var=\"out\" val=\"$o\"/></FUNCTION>";
        run(body, "f");
        assertEquals("8;3;3;bb;a;bb,ccc;bcd;x+y+z;AB;ab;t;hi", env("out"));
    }

    @Test
    public void stringEdges() throws Exception
    {
        // A start past the end gives ""; replace-all with a value that holds the key ends.
        String body = "<FUNCTION name=\"f\"><VAR var=\"r\"/><VAR var=\"o\" val=\"\"/>"
            + "<STRSUB res=\"r\" start=\"5\" var=\"abc\"/>" + ADD
            + "<STRSUB res=\"r\" start=\"5\" len=\"2\" var=\"abc\"/>" + ADD
            + "<STRSUBST res=\"r\" fmt=\"a-b-\" key=\"-\" inst=\"-1\" val=\"--\"/>" + ADD
            + "<SETENV var=\"out\" val=\"$o\"/></FUNCTION>";
        run(body, "f");
        // Both STRSUB calls give empty strings, and the inserted dashes are not searched again, so
        // a-b- becomes a--b--.
        assertEquals(";;a--b--;", env("out"));
    }

    /**
     * The timeout turns a parser that never returns on unclosed input into a failed test.
     */
    @Test(timeout = 60000)
    public void htmlParser() throws Exception
    {
        // A tag right after the XML declaration is kept, and the closing script tag closes the script.
        HtmlParser p = new HtmlParser("<?xml version=\"1.0\"?><p>a</p><script>if (a<b) x();</script>");
        assertEquals(1, p.countMatches("p", null, null, null));
        // Text inside script is kept raw, so the < in a<b does not open a tag.
        assertEquals("if (a<b) x();", p.getElementTextOfMatch(1, "script", null, null, null, null));
        // Each run of whitespace, leading runs too, becomes one copy of the replacement, so the
        // two leading spaces give a single _.
        assertEquals("_a_b", HtmlParser.collapseWhitespace("  a b", "_"));
        // An unclosed processing instruction or CDATA section runs to the end.
        assertEquals(0, new HtmlParser("ab<?x <p>").countMatches(null, null, null, null));
        // Everything after the unclosed section is swallowed, so the <p> is never counted.
        assertEquals(0, new HtmlParser("abc<![CDATA[<p>").countMatches(null, null, null, null));
    }

    @Test
    public void callbackActions() throws Exception
    {
        // ASK and TELL read the host's fixed status, and r and t concatenate to 7busy. ISTOKEN
        // asks the host for the credentials named basic. GET_SECONDS gives epoch seconds, which
        // are returned as the code after SLEEP.
        String body = "<FUNCTION name=\"f\"><VAR var=\"r\"/><VAR var=\"t\"/><STATUS code=\"1\" msg=\"hello\"/>"
            + "<ASK res=\"r\" code=\"1\" msg=\"q\" timeout=\"5\"/><TELL res=\"t\" code=\"1\" msg=\"q\"/><STRCAT res=\"r\" var=\"$t\"/><SETENV var=\"ask\" val=\"$r\"/>"
            + "<ISTOKEN res=\"r\" name=\"basic\"/><SETENV var=\"token\" val=\"$r\"/>"
            + "<GET_SECONDS res=\"r\"/><SLEEP time=\"1\"/><RETURN code=\"$r\"/></FUNCTION>";
        // Taken before the run, so the returned seconds can only be equal to it or larger.
        long now = System.currentTimeMillis() / 1000L;
        assertTrue(run(body, "f") >= now);
        // The run triggers exactly one host UI refresh.
        assertEquals(1, host.refreshed);
        assertEquals("7busy", env("ask"));
        assertEquals("basic", host.requested);
        assertEquals("1", env("token"));
    }

    /** The engine that the HTTP layer reads its settings from. */
    static final class Engine extends ClientEngine
    {
        Engine()
        {
            super(new ServiceParams());
            // Fills the inherited fields that the engine's users read and registers this object as
            // the shared instance, which drop clears again.
            logBuffer = new StringBuffer();
            logger = FileLogger.getInstance();
            instance = this;
        }

        /** Leaves no engine behind for tests that build the real one. */
        static void drop()
        {
            instance = null;
        }
    }

    @Test
    public void http() throws Exception
    {
        new Engine();
        final String[] seen = new String[2];
        // Port 0 binds a free port on the loopback address; the handler keeps the X-Test header
        // and the body of the latest request.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen[0] = ex.getRequestHeaders().getFirst("X-Test");
            seen[1] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The page has one link, a login form posting to /in with the fields user and csrf,
            // and a p whose text is the request method.
            byte[] b = ("<html><a href=\"/x\">go</a><form name=\"login\" action=\"/in\" method=\"POST\">"
                + "<input name=\"user\" value=\"\"/><input name=\"csrf\" value=\"k1\"/></form><p id=\"m\">" + ex.getRequestMethod()
                + "</p></html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody())
            {
                os.write(b);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try
        {
            // Trace: HGET returns status 200; there are two input elements; the first a has href
            // /x; HGETFORM finds login (1), and the next two calls read its action /in and its
            // csrf value k1; csrf is dropped before HPOST, which returns 200; the p now reads
            // POST; 163 is the byte length of the page holding POST.
            String body = "<FUNCTION name=\"f\"><VAR var=\"r\"/><VAR var=\"o\" val=\"\"/><HSETHEADER key=\"X-Test\" val=\"h\"/>"
                + "<HGET res=\"r\" url=\"" + base + "/portal\"/>" + ADD
                + "<HCNTELAT res=\"r\" el=\"input\"/>" + ADD
                + "<HGETATTR res=\"r\" num=\"1\" el=\"a\" atname=\"href\"/>" + ADD
                + "<HGETFORM res=\"r\" name=\"login\"/>" + ADD
                + "<HGETPOSTURL res=\"r\"/>" + ADD
                + "<HGETPOST res=\"r\" var=\"csrf\"/>" + ADD
                + "<HSETPOST var=\"user\" val=\"bob\"/><HDROPPOST var=\"csrf\"/>"
                + "<HPOST res=\"r\" url=\"" + base + "/in\"/>" + ADD
                + "<HGETEL res=\"r\" el=\"p\" atname=\"id\" atvalue=\"m\"/>" + ADD
                + "<HDOCSIZE res=\"r\"/>" + ADD + "<SETENV var=\"out\" val=\"$o\"/></FUNCTION>";
            run(body, "f");
        }
        finally
        {
            server.stop(0);
            // Clears the shared engine even when the run fails, so later tests start without it.
            Engine.drop();
        }
        assertEquals("200;2;/x;1;/in;k1;200;POST;163;", env("out"));
        // The header set before HGET is still sent with the POST, the last request seen.
        assertEquals("h", seen[0]);
        // The csrf field dropped with HDROPPOST is not posted.
        assertEquals("user=bob", seen[1]);
    }

    @Test
    public void errorPaths() throws Exception
    {
        // Each pair is a broken script and the simple name of the InterpreterException subclass it
        // must raise when f is run. A script without f fails with FunctionNotResolvedException,
        // and an empty one fails with NoFunctionsFoundException.
        String[][] cases = {
            { "<FUNCTION name=\"f\"><IF v1=\"1\"><RETURN code=\"1\"/></FUNCTION>", "MissingEndTagException" },
            { "<FUNCTION name=\"f\"><ELSE/></FUNCTION>", "ElseOutsideIfException" },
            { "<FUNCTION name=\"f\"><STRLEN res=\"undeclared\" var=\"x\"/></FUNCTION>", "WriteNonExistentScriptVarException" },
            { "<FUNCTION name=\"g\"/>", "FunctionNotResolvedException" },
            { "<FUNCTION name=\"f\"><CALL to=\"nowhere\"/></FUNCTION>", "FunctionNotResolvedException" },
            { "<FUNCTION name=\"f\"><IF v1=\"1\" op=\"XX\" v2=\"1\"></IF></FUNCTION>", "XmlValidationException" },
            { "<FUNCTION name=\"f\"><STRLEN var=\"x\"/></FUNCTION>", "MissingRequiredAttributeException" },
            { "<FUNCTION name=\"f\"><NOSUCH/></FUNCTION>", "BadTokenException" },
            { "<FUNCTION name=\"f\"></FUNCTION><FUNCTION name=\"f\"></FUNCTION>", "DuplicateFunctionException" },
            { "<FUNCTION name=\"_x\"></FUNCTION>", "InvalidXCoCosNameException" },
            { "<FUNCTION name=\"f\"></FUNCTION></FUNCTION>", "FunctionEndWithoutStartException" },
            { "<FUNCTION name=\"f\">", "FunctionStartWithoutEndException" },
            { "<FUNCTION name=\"f\"></IF></FUNCTION>", "ExtraneousEndTagException" },
            { "", "NoFunctionsFoundException" } };
        for (String[] c : cases)
        {
            try
            {
                run(c[0], "f");
                // fail throws AssertionError, which the catch below does not take, so a script
                // that runs without error fails the test.
                fail(c[1]);
            }
            catch (InterpreterException e)
            {
                // The script is the assertion message, so a failure names the case that raised the
                // wrong type.
                assertEquals(c[0], c[1], e.getClass().getSimpleName());
            }
        }
        try
        {
            executor.execute("<script proto=\"1\" type=\"1\" ver=\"1\"></script>", "f", host);
            fail();
        }
        catch (MissingScriptNameException expected)
        {
        }
        // A failed run does not leave the interpreter busy.
        assertEquals(4, run("<FUNCTION name=\"f\"><RETURN code=\"4\"/></FUNCTION>", "f"));
    }
}
