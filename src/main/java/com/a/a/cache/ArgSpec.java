/*
 * Holds one attribute rule as five package-visible fields that ScriptExecutor.checkArgs reads: an
 * absent attribute fails only when required is set, a non-null allowed switches validation from
 * validate to validateChoice, and a non-null access makes the variable store check the named
 * variable.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;

/**
 * Declares one attribute of a command: whether it is required, the type its text must have, the
 * access a named variable needs, and the values it may take. The driver checks each spec right
 * before the command runs.
 */
public final class ArgSpec
{
    final ScriptKeyword attribute;
    final boolean required;
    final ArgType type;
    final AccessType access;
    final String[] allowed;

    public ArgSpec(ScriptKeyword attribute, boolean required, ArgType type, AccessType access, String[] allowed)
    {
        this.attribute = attribute;
        this.required = required;
        this.type = type;
        this.access = access;
        this.allowed = allowed;
    }
}
