/*
 * Builds the handler group for function-call statements: two shared rule arrays and four Operation
 * instances are field initializers, and the constructor registers the operations under their
 * keywords. Java runs the superclass constructor first, so context, callback, variables and
 * evaluator are set before the field initializers create the handlers, and each handler keeps a
 * back reference to this group to reach them at run time.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;

import java.util.Hashtable;

/**
 * Defines handlers for XML-CoCoS function call tags (jump, call, return, exit).
 */
public final class FunctionCallTags
    extends BaseHandler
{
	/**
	 * TO names a function, optionally written as "script.func"; JUMP and CALL share these rules.
	 */
	private final transient ArgSpec[] callRules =
	{
			new ArgSpec(ScriptKeyword.TO_ATTR, true, ArgType.functionReference, null, null)
	};
	/**
	 * Field order matters: callRules must be initialized above this line, or the handlers would
	 * keep a null rules reference.
	 */
	private final transient Operation jumpHandler = new JumpHandler(this, callRules);
	private final transient Operation callHandler = new CallHandler(this, callRules);

	/**
	 * CODE and MSG are optional. RETURN and EXIT share these rules and store them into ERR_CODE
	 * and ERR_MESSAGE.
	 */
	private final transient ArgSpec[] returnRules =
	{
			new ArgSpec(ScriptKeyword.CODE_ATTR, false, ArgType.derefNameOrLiteralInt, null, null),
			new ArgSpec(ScriptKeyword.MSG_ATTR, false, ArgType.derefNameOrLiteral, null, null)
	};
	/**
	 * Likewise returnRules must already be set here; both handlers hold the same array.
	 */
	private final transient Operation returnHandler = new ReturnHandler(this, returnRules);
	private final transient Operation exitHandler = new ExitHandler(this, returnRules);

    /**
     * Construct function call tag handlers.
     * @param context Caller that will execute XCoCos code.
     * @param host2 Host application providing external services.
     * @param variables Script runtime variables.
     * @param evaluator Utility to resolve variable dereferences.
     */
    public FunctionCallTags(final ScriptHost context,
                            final ScriptCallback host2,
                            final VariableStore variables,
                            final ValueResolver evaluator)
    {
        super(context, host2, variables, evaluator);

        // Created here, before any put, since BaseHandler leaves handlers null.
        handlers = new Hashtable();

        handlers.put(ScriptKeyword.JUMP, jumpHandler);
        // JUMP and CALL differ only in result: JUMP turns normal into jump, while CALL passes the
        // result through.
        handlers.put(ScriptKeyword.CALL, callHandler);
		handlers.put(ScriptKeyword.RETURN, returnHandler);
		handlers.put(ScriptKeyword.EXIT, exitHandler);
    }
}
