package com.a.a.cache;

/**
 * A credential request that a script hands to its host: the host fills in the user name (value),
 * password (label), prefix (arg1), realm (arg2) and certificate (arg3).
 */
public final class ScriptStatement
{
    public final String name;
    public String value;
    public String label;
    public String arg1;
    public String arg2;
    public String arg3;

    public ScriptStatement(final String name)
    {
        this.name = name;
    }
}
