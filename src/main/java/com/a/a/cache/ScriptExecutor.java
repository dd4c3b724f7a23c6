/*
 * A single shared interpreter that loads an XML script into a flat token list plus an index of its
 * top-level FUNCTION blocks, then walks statements by looking each start tag up in six handler
 * groups. Every run is bracketed by start and finish: start refuses a second run, resets the
 * variables and handler groups and loads the script, while finish copies the run's messages into
 * the environment pool and clears the running flag. Handlers call back through ScriptHost for
 * conditions, the HTTP session, nested blocks and function calls, and callFunction swaps in
 * another script's tokens for the length of a call.
 */
package com.a.a.cache;

import com.a.a.http.HttpManager;
import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlDocumentReader;
import com.a.a.script.XmlEventType;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The login-script interpreter: checks a script, then runs one of its FUNCTION blocks statement by
 * statement through the handler groups. One script runs at a time.
 */
public final class ScriptExecutor implements ScriptHost
{
    /**
     * Created on first getInstance; every caller shares one variable store, one set of handler
     * groups and one running flag.
     */
    private static ScriptExecutor instance;

    private final VariableStore variables = new VariableStore();
    /**
     * The evaluator wraps this same store, so resolved references always read the current run's
     * values.
     */
    private final ValueResolver evaluator = new ValueResolver(variables);
    /**
     * Starts empty, so a call to execute before the first start finds no handler and throws
     * BadTokenException.
     */
    private BaseHandler[] groups = new BaseHandler[0];
    private ScriptCallback host;
    private HttpManager session;
    /** The script whose function runs now: its tokens and its FUNCTION start indexes by name. */
    private Vector tokens;
    private Hashtable functions;
    /**
     * Set under the instance lock in start; cleared by finish, or by start itself when loading
     * fails.
     */
    private boolean running;

    private ScriptExecutor()
    {
    }

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized ScriptExecutor getInstance()
    {
        if (instance == null)
        {
            instance = new ScriptExecutor();
        }
        return instance;
    }

    /**
     * The environment pool: it outlives a run, and the messages of the last run are copied into it.
     */
    public Hashtable getVariables()
    {
        return variables.getEnvVars();
    }

    /**
     * Runs the named function of the script and returns the code it left in _ERRCODE.
     */
    public int execute(final String source, final String function, final ScriptCallback callback)
        throws InterpreterException, InterruptedException
    {
        // start runs before the try, so a failed start, which resets running itself, never reaches
        // finish.
        start(source, callback);
        try
        {
            // Checked before the lookup, so a script with no functions gets
            // NoFunctionsFoundException rather than FunctionNotResolvedException.
            if (functions.isEmpty())
            {
                throw new NoFunctionsFoundException();
            }
            // The result code is dropped: an exit or any other result leaves only ERR_CODE to
            // report.
            callFunction(null, function);
            // For example, a RETURN whose CODE resolves to 3 makes this method return 3.
            return variables.getInt(ScriptKeyword.ERR_CODE.toString());
        }
        finally
        {
            finish();
        }
    }

    /**
     * Runs the statements of the script that stand outside its FUNCTION blocks, for their side
     * effects on the environment.
     */
    public void run(final String source) throws InterpreterException, InterruptedException
    {
        // No callback is passed, so host stays null and any call with a script name fails with
        // FunctionNotResolvedException.
        start(source, null);
        try
        {
            // The end index is inclusive, so the cursor skips only the root SCRIPT start and end
            // tags; for ten tokens it walks indexes 1 through 8.
            final XmlTokenCursor body = new XmlTokenCursor(tokens, 1, tokens.size() - 2);
            while (body.hasNext())
            {
                final int pos = body.getPosition();
                if (body.peek().getName() == ScriptKeyword.FUNCTION)
                {
                    // FUNCTION blocks are skipped whole; their statements run only when called.
                    body.setPosition(body.findClosingIndex() + 1);
                }
                else
                {
                    final int end = body.findClosingIndex();
                    // Each top-level statement runs through its own execute call and its result is
                    // ignored, so an EXIT here does not stop the statements after it.
                    execute(body.subCursor(pos, end < 0 ? pos : end));
                    body.setPosition(end + 1);
                }
            }
        }
        finally
        {
            finish();
        }
    }

    /**
     * Same as run, for callers that cannot be interrupted; an interrupt is kept on the thread.
     */
    public void loadDefaults(final String source) throws InterpreterException
    {
        try
        {
            run(source);
        }
        catch (InterruptedException e)
        {
            // run's finally block has already called finish by now, so the interpreter is free
            // again when this returns.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * True when the script is valid and defines the function.
     */
    public boolean hasFunction(final String source, final String function)
    {
        try
        {
            // load is static and touches no per-run fields, so this check does not disturb a run
            // in progress; index 1 of its result is the function table.
            return ((Hashtable)load(source)[1]).containsKey(function);
        }
        catch (InterpreterException e)
        {
            // Any load failure, such as a bad token or a duplicate function, reads as not defined.
            return false;
        }
    }

    private void start(final String source, final ScriptCallback callback) throws InterpreterException
    {
        // Only the check-and-set of running is locked; the rest of start runs outside the lock.
        synchronized (this)
        {
            if (running)
            {
                throw new AlreadyRunningScriptException();
            }
            running = true;
        }
        try
        {
            // host and session belong to the run; getSession recreates the session on demand, so
            // no HTTP state carries over between runs.
            host = callback;
            session = null;
            // The order sets lookup priority: execute asks the groups in this order and takes the
            // first handler found. Fresh groups also mean HttpCommands starts each run with empty
            // post variables, form properties and headers.
            groups = new BaseHandler[] {
                new ControlFlowTags(this, callback, variables, evaluator),
                new FunctionCallTags(this, callback, variables, evaluator),
                new VariableCommands(this, callback, variables, evaluator),
                new ActionRegistry(this, callback, variables, evaluator),
                new ValueFunctions(this, callback, variables, evaluator),
                new HttpCommands(this, callback, variables, evaluator) };
            // Cleared before the five defaults below are written, so they always start a run with
            // these values.
            variables.clear();
            // RETURN and EXIT write these, and scripts may SET the reserved ones; none of them can be
            // created with VAR.
            variables.setVar(ScriptKeyword.ERR_CODE.toString(), "0");
            variables.setVar(ScriptKeyword.ERR_MESSAGE.toString(), "");
            variables.setVar(ScriptKeyword.SECURITY_ERR.toString(), "");
            variables.setVar(ScriptKeyword.STATUS_CODE.toString(), "0");
            variables.setVar(ScriptKeyword.STATUS_MESSAGE.toString(), "");
            // The script is loaded last, so a load failure still leaves the store reset.
            final Object[] script = load(source);
            tokens = (Vector)script[0];
            functions = (Hashtable)script[1];
        }
        catch (InterpreterException | RuntimeException e)
        {
            // Only the flag is reset on failure; finish is not called, so the environment pool
            // keeps the previous run's messages.
            running = false;
            throw e;
        }
    }

    private void finish()
    {
        // The host reads the messages of the run from the environment pool.
        final ScriptKeyword[] shown = { ScriptKeyword.ERR_MESSAGE, ScriptKeyword.STATUS_MESSAGE };
        for (int i = 0; i < shown.length; i++)
        {
            final String key = shown[i].toString();
            final String value = variables.getVar(key);
            // An empty message removes the pool entry instead of storing "", so a message from an
            // earlier run does not outlive a run that leaves none.
            if (value.length() > 0)
            {
                variables.setEnvVar(key, value);
            }
            else
            {
                variables.removeEnvVar(key);
            }
        }
        // Cleared only after the copy, so start keeps refusing new runs until the pool is updated.
        running = false;
    }

    /**
     * Reads and checks a script: returns its token vector (root start tag first, root end tag last)
     * and its FUNCTION start indexes by name.
     */
    private static Object[] load(final String source)
        throws BadTokenException, TokenizerException, DuplicateFunctionException, ExtraneousEndTagException, FunctionEndWithoutStartException, FunctionStartWithoutEndException, InvalidXCoCosNameException, MissingEndTagException, MissingFuncNameException, MissingScriptNameException, MissingScriptProtoException, MissingScriptTypeException, MissingScriptVersionException, NestedScriptException, ScriptNameTooLongException
    {
        final Vector list = new Vector();
        // getBytes and InputStreamReader both use the platform default charset, so the text
        // decodes back the way it was encoded.
        final XmlDocumentReader reader =
            new XmlDocumentReader(new InputStreamReader(new ByteArrayInputStream(source.getBytes())));
        XmlToken token;
        try
        {
            token = reader.next();
            while (token.getType() != XmlEventType.endDocument)
            {
                // A single token the reader could not classify, or that carries an error, fails
                // the whole load.
                if (token.getType() == XmlEventType.unknown || token.getError() != null)
                {
                    throw new BadTokenException();
                }
                // Only tags, text and CDATA are kept; every other token type is dropped, so the
                // function indexes below refer to this filtered list.
                if (token.getType() == XmlEventType.startTag || token.getType() == XmlEventType.endTag
                    || token.getType() == XmlEventType.text || token.getType() == XmlEventType.cdsect)
                {
                    list.add(token);
                }
                token = reader.next();
            }
        }
        catch (com.a.a.script.TokenizerException e)
        {
            // The reader's exception is replaced by this package's TokenizerException of the same
            // simple name.
            throw new TokenizerException();
        }
        // The first kept token must be the SCRIPT start tag; any kept token before it fails this
        // check.
        if (list.isEmpty() || ((XmlToken)list.firstElement()).getName() != ScriptKeyword.SCRIPT
            || ((XmlToken)list.firstElement()).getType() != XmlEventType.startTag)
        {
            throw new BadTokenException();
        }
        final XmlToken root = (XmlToken)list.firstElement();
        final String name = root.getAttribute(ScriptKeyword.NAME_ATTR);
        if (name == null)
        {
            throw new MissingScriptNameException();
        }
        // A name of 32 characters passes; 33 fails.
        if (name.length() > 32)
        {
            throw new ScriptNameTooLongException();
        }
        if (root.getAttribute(ScriptKeyword.PROTO_ATTR) == null)
        {
            throw new MissingScriptProtoException();
        }
        if (root.getAttribute(ScriptKeyword.TYPE_ATTR) == null)
        {
            throw new MissingScriptTypeException();
        }
        if (root.getAttribute(ScriptKeyword.VER_ATTR) == null)
        {
            throw new MissingScriptVersionException();
        }
        final Hashtable found = new Hashtable();
        final Stack open = new Stack();
        // One pass with a stack of open tags checks nesting and indexes the top-level functions at
        // the same time.
        for (int i = 0; i < list.size(); i++)
        {
            final XmlToken t = (XmlToken)list.elementAt(i);
            final ScriptKeyword tag = t.getName();
            if (t.getType() == XmlEventType.startTag)
            {
                // Index 0 is the root, so a SCRIPT start tag anywhere else is nested.
                if (tag == ScriptKeyword.SCRIPT && i > 0)
                {
                    throw new NestedScriptException();
                }
                // open.size() == 1 means only the root is open, so only FUNCTION blocks directly
                // under SCRIPT are indexed; deeper ones are not entered in the table.
                if (tag == ScriptKeyword.FUNCTION && open.size() == 1)
                {
                    final String function = t.getAttribute(ScriptKeyword.NAME_ATTR);
                    if (function == null || function.length() == 0)
                    {
                        throw new MissingFuncNameException();
                    }
                    ValueResolver.checkFunctionName(function);
                    // The stored value is the FUNCTION start tag's index in list, which
                    // callFunction uses to find the body; a non-null previous value means the name
                    // was already taken.
                    if (found.put(function, Integer.valueOf(i)) != null)
                    {
                        throw new DuplicateFunctionException();
                    }
                }
                // Self-closing tags are never pushed, since no end tag will pop them.
                if (!t.isSelfClosing())
                {
                    open.push(t);
                }
            }
            else if (t.getType() == XmlEventType.endTag)
            {
                // Searches down from the top for the nearest open tag of the same name. For
                // example, with SCRIPT, FUNCTION and IF open and a FUNCTION end tag, depth stops
                // at 1, and checkClosed(open, 2) then finds IF still open and throws
                // MissingEndTagException.
                int depth = open.size() - 1;
                while (depth >= 0 && ((XmlToken)open.elementAt(depth)).getName() != tag)
                {
                    depth--;
                }
                if (depth < 0)
                {
                    if (tag == ScriptKeyword.FUNCTION)
                    {
                        throw new FunctionEndWithoutStartException();
                    }
                    throw new ExtraneousEndTagException();
                }
                checkClosed(open, depth + 1);
                // Pops the matched tag; checkClosed has already proved that nothing above it was
                // open.
                open.setSize(depth);
            }
        }
        // After the last token every tag, the root included, must have been closed.
        checkClosed(open, 0);
        return new Object[] { list, found };
    }

    /** Throws when a tag from index from of the open-tag stack up lacks its end tag. */
    private static void checkClosed(final Stack open, final int from)
        throws FunctionStartWithoutEndException, MissingEndTagException
    {
        // FUNCTION is checked first, so an unclosed function gets the more specific exception even
        // when other tags are open too.
        for (int i = from; i < open.size(); i++)
        {
            if (((XmlToken)open.elementAt(i)).getName() == ScriptKeyword.FUNCTION)
            {
                throw new FunctionStartWithoutEndException();
            }
        }
        if (from < open.size())
        {
            throw new MissingEndTagException();
        }
    }

    /**
     * With no op, v1 alone decides through resolveBoolean. Otherwise both sides are resolved and
     * compared as longs when both parse, else as strings: "10" against "9" is numeric and gives
     * GT, while "10" against "9a" compares as text and gives LT, because '1' sorts before '9'. An
     * op other than EQ, NEQ, GT, GTE, LT or LTE yields false.
     */
    @Override
    public boolean evaluateCondition(final String v1, final String op, final String v2)
    {
        if (op == null)
        {
            return evaluator.resolveBoolean(v1);
        }
        final String left = evaluator.resolve(v1);
        final String right = evaluator.resolve(v2);
        long diff;
        try
        {
            diff = Long.compare(Long.parseLong(left), Long.parseLong(right));
        }
        catch (NumberFormatException e)
        {
            diff = left.compareTo(right);
        }
        if (op.equals("EQ")) return diff == 0;
        if (op.equals("NEQ")) return diff != 0;
        if (op.equals("GT")) return diff > 0;
        if (op.equals("GTE")) return diff >= 0;
        if (op.equals("LT")) return diff < 0;
        return op.equals("LTE") && diff <= 0;
    }

    /**
     * Created on first use in a run; start sets it back to null, so each run gets a fresh
     * HttpManager.
     */
    @Override
    public HttpManager getSession()
    {
        if (session == null)
        {
            session = new HttpManager();
        }
        return session;
    }

    /**
     * Runs the statements under the cursor and stops at the first result that is not normal.
     */
    @Override
    public ResultCode execute(final XmlTokenCursor body)
        throws BadTokenException, TokenizerException, CapabilitiesException, CaseOutsideSwitchException, PredefinedVarException, DivideByZeroException, DuplicateFunctionException, ElseOutsideIfException, ExtraneousEndTagException, FunctionEndWithoutStartException, FunctionNotResolvedException, FunctionStartWithoutEndException, InvalidXCoCosNameException, MissingCaseEndTagException, MissingElseEndTagException, MissingEndTagException, MissingFuncNameException, MissingOpWithV2Exception, MissingRequiredAttributeException, MissingScriptNameException, MissingScriptProtoException, MissingScriptTypeException, MissingScriptVersionException, MissingV2WithOpException, MultipleElseBlocksException, NestedCaseTagException, NestedElseTagException, NestedScriptException, NonCaseTagInSwitchException, ScriptNameTooLongException, WriteNonExistentScriptVarException, WriteReadOnlyVarException, XmlValidationException, InterruptedException
    {
        ResultCode result = ResultCode.normal;
        while (result == ResultCode.normal && body.hasNext())
        {
            final int pos = body.getPosition();
            final XmlToken token = body.peek();
            Operation op = null;
            // A token that is not a start tag never finds a handler, so it fails with
            // BadTokenException below.
            for (int i = 0; op == null && i < groups.length && token.getType() == XmlEventType.startTag; i++)
            {
                op = (Operation)groups[i].handlers.get(token.getName());
            }
            if (op == null)
            {
                throw new BadTokenException();
            }
            // checkForError runs before the end tag is located and before the attributes are
            // checked.
            op.checkForError(token);
            final int end = body.findClosingIndex();
            // A negative index means the statement's end tag is not within this cursor.
            if (end < 0)
            {
                throw new MissingEndTagException();
            }
            // Attributes are validated just before the handler runs, so variables created by
            // earlier statements count for the access check.
            checkArgs(op.getArgSpecs(), token);
            // The handler sees only its own statement, from start tag to end tag, and cannot read
            // past it.
            result = op.execute(body.subCursor(pos, end));
            // The loop, not the handler, advances the position, so a handler that reads only its
            // start tag still moves on to the next statement.
            body.setPosition(end + 1);
        }
        return result;
    }

    /**
     * Absent optional attributes skip every check; a present one is validated against its type, or
     * against its allowed list when that is set, and then against its access rule. A null specs
     * array checks nothing.
     */
    private void checkArgs(final ArgSpec[] specs, final XmlToken token)
        throws InvalidXCoCosNameException, MissingFuncNameException, MissingRequiredAttributeException, PredefinedVarException, WriteNonExistentScriptVarException, WriteReadOnlyVarException, XmlValidationException
    {
        for (int i = 0; specs != null && i < specs.length; i++)
        {
            final String value = token.getAttribute(specs[i].attribute);
            if (value == null)
            {
                if (specs[i].required)
                {
                    throw new MissingRequiredAttributeException();
                }
                continue;
            }
            if (specs[i].allowed != null)
            {
                evaluator.validateChoice(value, specs[i].type, specs[i].allowed);
            }
            else
            {
                evaluator.validate(value, specs[i].type);
            }
            if (specs[i].access != null)
            {
                variables.checkAccess(value, specs[i].access);
            }
        }
    }

    /**
     * Runs a function of the current script, or of the named one that the host supplies. RETURN and
     * JUMP end only that function; EXIT passes up.
     */
    @Override
    public ResultCode callFunction(final String scriptName, final String function)
        throws BadTokenException, TokenizerException, CapabilitiesException, CaseOutsideSwitchException, PredefinedVarException, DivideByZeroException, DuplicateFunctionException, ElseOutsideIfException, ExtraneousEndTagException, FunctionEndWithoutStartException, FunctionNotResolvedException, FunctionStartWithoutEndException, InvalidXCoCosNameException, MissingCaseEndTagException, MissingElseEndTagException, MissingEndTagException, MissingFuncNameException, MissingOpWithV2Exception, MissingRequiredAttributeException, MissingScriptNameException, MissingScriptProtoException, MissingScriptTypeException, MissingScriptVersionException, MissingV2WithOpException, MultipleElseBlocksException, NestedCaseTagException, NestedElseTagException, NestedScriptException, NonCaseTagInSwitchException, ScriptNameTooLongException, WriteNonExistentScriptVarException, WriteReadOnlyVarException, XmlValidationException, InterruptedException
    {
        // The current script's tokens and table are saved here and restored in finally, so a call
        // into another script, even one that throws, returns to the caller's script.
        final Vector callerTokens = tokens;
        final Hashtable callerFunctions = functions;
        try
        {
            if (scriptName != null)
            {
                final String source = host == null ? null : host.getScript(scriptName);
                if (source == null)
                {
                    throw new FunctionNotResolvedException();
                }
                // The other script is loaded and checked again on every call; nothing here caches
                // it.
                final Object[] script = load(source);
                tokens = (Vector)script[0];
                functions = (Hashtable)script[1];
            }
            final Integer start = (Integer)functions.get(function);
            if (start == null)
            {
                throw new FunctionNotResolvedException();
            }
            // A cursor over the whole list is placed on the FUNCTION start tag so findClosingIndex
            // can find its end tag; the body is what lies strictly between the two. For example, a
            // FUNCTION at index 4 that closes at 9 runs tokens 5 through 8.
            final XmlTokenCursor all = new XmlTokenCursor(tokens, 0, tokens.size() - 1);
            all.setPosition(start.intValue());
            final ResultCode result = execute(all.subCursor(start.intValue() + 1, all.findClosingIndex() - 1));
            // returnResult and jump stop at this boundary; exit and block results such as exitIf
            // pass on to the caller.
            return result == ResultCode.returnResult || result == ResultCode.jump ? ResultCode.normal : result;
        }
        finally
        {
            tokens = callerTokens;
            functions = callerFunctions;
        }
    }
}
