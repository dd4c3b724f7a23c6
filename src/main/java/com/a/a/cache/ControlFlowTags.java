package com.a.a.cache;

import com.a.a.script.ScriptKeyword;

import java.util.Hashtable;

/**
 * Defines handlers for XML-CoCoS control flow tags (if, else, switch, case, exitif, exitswitch).
 */
public final class ControlFlowTags
    extends BaseHandler
{
	/**
	 * IF rules: v1 is required, op and v2 are optional, and op is limited to comparisonOps.
	 * IfHandler checks that op and v2 come together.
	 */
	private final transient ArgSpec[] ifRules =
	{
			new ArgSpec(ScriptKeyword.V1_ATTR, true, ArgType.derefNameOrLiteral, null, null),
			new ArgSpec(ScriptKeyword.OP_ATTR, false, ArgType.literalString, null, OptionTables.comparisonOps),
			new ArgSpec(ScriptKeyword.V2_ATTR, false, ArgType.derefNameOrLiteral, null, null)
	};
	private final transient Operation ifHandler = new IfHandler(this, ifRules);

	private final transient Operation elseHandler = new ElseHandler(this);
	private final transient Operation exitIfHandler = new ExitIfHandler(this);

	// switch tag
	private final transient ArgSpec[] switchRules =
	{
			new ArgSpec(ScriptKeyword.VAL_ATTR, true, ArgType.derefNameOrLiteral, null, null)
	};
	private final transient Operation switchHandler = new SwitchHandler(this, switchRules);

	private final transient Operation caseHandler = new CaseHandler(this);

	private final transient Operation exitSwitchHandler = new ExitSwitchHandler(this);

    /**
     * Construct control flow tag handlers.
     * @param context Caller that will execute XCoCos code.
     * @param callback Host application providing external services.
     * @param variables Script runtime variables.
     * @param evaluator Utility to resolve variable dereferences.
     */
    public ControlFlowTags(final ScriptHost context,
                           final ScriptCallback callback,
                           final VariableStore variables,
                           final ValueResolver evaluator)
    {
        super(context, callback, variables, evaluator);

        handlers = new Hashtable();

        handlers.put(ScriptKeyword.IF, ifHandler);

        // ELSE and CASE handlers throw if executed, because IF and SWITCH run those blocks
        // themselves.
        handlers.put(ScriptKeyword.ELSE, elseHandler);
        // EXIT_IF only yields exitIf, which the enclosing IfHandler turns back into normal.
        handlers.put(ScriptKeyword.EXIT_IF, exitIfHandler);

        handlers.put(ScriptKeyword.SWITCH, switchHandler);
        handlers.put(ScriptKeyword.CASE, caseHandler);
        // EXIT_SWITCH yields exitSwitch, which SwitchHandler consumes to stop falling through
        // cases.
        handlers.put(ScriptKeyword.EXIT_SWITCH, exitSwitchHandler);
    }
}
