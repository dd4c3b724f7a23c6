/*
 * Carries the four services that every handler group shares. ScriptExecutor.execute looks each
 * start tag's name up in the handlers map of every group in turn, so each subclass must create and
 * fill that map in its constructor, since it is left null here.
 */
package com.a.a.cache;

import java.util.Hashtable;

/**
 * Base of the handler groups: each subclass fills handlers with the operation of every keyword it
 * serves.
 */
public abstract class BaseHandler
{
    final ScriptHost context;
    final ScriptCallback callback;
    final VariableStore variables;
    final ValueResolver evaluator;
    Hashtable handlers;

    BaseHandler(final ScriptHost context, final ScriptCallback callback, final VariableStore variables, final ValueResolver evaluator)
    {
        this.context = context;
        this.callback = callback;
        this.variables = variables;
        this.evaluator = evaluator;
    }
}
