/*
 * Turns script attribute strings into values and checks them against the rules of each ArgType.
 * resolve is the core: a leading '$' names a variable in the shared VariableStore, and the typed
 * resolvers and most validation branches work on the resolved text. Name checks use two character
 * tables searched by binary search. Failures from the parent validator are rethrown as
 * XmlValidationException, while null arguments or an unknown ArgType raise
 * IllegalArgumentException.
 */
package com.a.a.cache;

import com.a.a.script.LiteralType;
import com.a.a.script.ScriptKeyword;
import com.a.a.script.ValidationException;
import com.a.a.script.ValueType;
import com.a.a.script.ValueValidator;
import com.velraria.util.StringCache;
import java.util.Arrays;

public final class ValueResolver extends ValueValidator
{
    /**
     * Both tables are searched with Arrays.binarySearch, so they must stay in ascending char
     * order; '-' and digits are allowed after the first character, but NAME_START_CHARS leaves
     * them out.
     */
    private static final char[] SAFE_CHARS;
    private static final char[] NAME_START_CHARS;
    private StringCache cache;
    private final VariableStore variables;
    
    public ValueResolver(final VariableStore variables) {
        this.cache = new StringCache();
        this.variables = variables;
    }
    
    /**
     * Accepts any name starting with '_' plus the six reserved entry-point keywords; a name
     * without the leading underscore passes only if it equals one of those keyword strings. An
     * empty string throws StringIndexOutOfBoundsException from charAt.
     */
    public static void checkFunctionName(final String s) throws InvalidXCoCosNameException {
        if (s.charAt(0) != '_' || ScriptKeyword.PROBE.toString().equals(s) || ScriptKeyword.CONNECT.toString().equals(s) || ScriptKeyword.EAP_CONNECT.toString().equals(s) || ScriptKeyword.CHECK.toString().equals(s) || ScriptKeyword.STATUS.toString().equals(s) || ScriptKeyword.DISCONNECT.toString().equals(s)) {
            return;
        }
        throw new InvalidXCoCosNameException();
    }
    
    // A valid name has 1 to 32 safe characters and starts with a letter or '_'.
    private void validateChars(final String s) throws InvalidXCoCosNameException {
        boolean valid = false;
        boolean allSafe = true;
        // A null name gets IllegalArgumentException, not the name exception.
        if (s == null) {
            throw new IllegalArgumentException();
        }
        if (s.length() <= 0 || s.length() > 32) {
            throw new InvalidXCoCosNameException();
        }
        // Example: "a-1" and "_x" pass; "1a" and "-x" fail on the first character; "a.b" fails on
        // the '.'.
        for (int n = 0; n < s.length(); ++n) {
            final char char1 = s.charAt(n);
            if (Arrays.binarySearch(ValueResolver.SAFE_CHARS, char1) < 0) {
                allSafe = false;
                break;
            }
        }
        if (allSafe) {
            if (Arrays.binarySearch(ValueResolver.NAME_START_CHARS, s.charAt(0)) >= 0) {
                valid = true;
            }
        }
        if (!valid) {
            throw new InvalidXCoCosNameException();
        }
    }
    
    public final void validateChoice(final String s, final ArgType argType, final String[] array) throws InvalidXCoCosNameException, MissingFuncNameException, XmlValidationException {
        if (s == null || argType == null || array == null) {
            throw new IllegalArgumentException();
        }
        // The string is first checked by its type, then its resolved value must be one of the
        // allowed choices; a failure in the list check becomes XmlValidationException.
        this.validate(s, argType);
        try {
            ValueValidator.checkInList(this.resolve(s), array);
        }
        catch (ValidationException ex) {
            throw new XmlValidationException();
        }
    }
    
    public final void validate(final String s, final ArgType argType) throws InvalidXCoCosNameException, MissingFuncNameException, XmlValidationException {
        if (s == null || argType == null) {
            throw new IllegalArgumentException();
        }
        try {
            // literalString accepts any text, so nothing is checked for it.
            if (argType != ArgType.literalString) {
                if (argType == ArgType.name) {
                    // A plain name is checked as written, so a '$' reference is rejected here.
                    this.validateChars(s);
                }
                else if (argType == ArgType.functionReference) {
                    // A "$name" reference has its variable name checked, and then the variable's
                    // current value, not the reference, is split and checked as the function
                    // reference.
                    if (s.length() > 0 && s.charAt(0) == '$') {
                        this.validateChars(s.substring(1));
                    }
                    // a function reference has the form [prefix.]function
                    String s2 = this.resolve(s);
                    String substring = null;
                    // Only the first '.' splits. "net.login" checks prefix "net"
                    // and function "login". ".login" checks only "login". "net." fails because the
                    // function part is empty, and "a.b.c" fails on function "b.c".
                    final int index = s2.indexOf('.');
                    if (index > 0) {
                        substring = s2.substring(0, index);
                        s2 = s2.substring(index + 1, s2.length());
                    }
                    else if (index == 0) {
                        s2 = s2.substring(index + 1, s2.length());
                    }
                    if (substring != null) {
                        this.validateChars(substring);
                    }
                    if (s2 != null) {
                        this.validateChars(s2);
                    }
                    if (s2 == null) {
                        throw new MissingFuncNameException();
                    }
                }
                else if (argType == ArgType.derefNameOrLiteral) {
                    // Only here is "$$" allowed as an escape for a literal starting with '$'; a
                    // lone "$" fails because its empty name is too short, and the value itself is
                    // not checked further.
                    if (s.length() > 0 && s.charAt(0) == '$' && (s.length() <= 1 || s.charAt(1) != '$')) {
                        this.validateChars(s.substring(1));
                    }
                }
                else if (argType == ArgType.derefNameOrLiteralInt) {
                    // In the typed branches a leading "$$" reaches validateChars with its '$' and
                    // fails, so an escaped literal is not accepted. The value checked is the
                    // variable's content at validation time; an undefined variable is checked as
                    // "".
                    if (s.length() > 0 && s.charAt(0) == '$') {
                        this.validateChars(s.substring(1));
                    }
                    ValueValidator.checkRadix(this.resolve(s), ValueType.INTEGER);
                }
                else if (argType == ArgType.derefNameOrLiteralChar) {
                    if (s.length() > 0 && s.charAt(0) == '$') {
                        this.validateChars(s.substring(1));
                    }
                    ValueValidator.validate(this.resolve(s), LiteralType.literalChar);
                }
                else if (argType == ArgType.derefNameOrLiteralUrl) {
                    if (s.length() > 0 && s.charAt(0) == '$') {
                        this.validateChars(s.substring(1));
                    }
                    ValueValidator.validate(this.resolve(s), LiteralType.literalUrl);
                }
                else if (argType == ArgType.derefNameOrLiteralHexString) {
                    if (s.length() > 0 && s.charAt(0) == '$') {
                        this.validateChars(s.substring(1));
                    }
                    ValueValidator.validate(this.resolve(s), LiteralType.literalHexString);
                }
                else if (argType == ArgType.derefNameOrLiteralIpv4) {
                    if (s.length() > 0 && s.charAt(0) == '$') {
                        this.validateChars(s.substring(1));
                    }
                    ValueValidator.validate(this.resolve(s), LiteralType.literalIpv4Addr);
                }
                else {
                    // Any ArgType not listed above is rejected with IllegalArgumentException,
                    // which the catch below does not convert.
                    if (argType != ArgType.derefNameOrLiteralHostnameIpv4) {
                        throw new IllegalArgumentException();
                    }
                    if (s.length() > 0 && s.charAt(0) == '$') {
                        this.validateChars(s.substring(1));
                    }
                    ValueValidator.validate(this.resolve(s), LiteralType.literalHostnameIpv4Addr);
                }
            }
        }
        catch (ValidationException ex) {
            throw new XmlValidationException();
        }
    }
    
    public final boolean resolveBoolean(final String s) {
        final String resolve = this.resolve(s);
        // Only the exact text "1" is true; "true", "01", "", null or an undefined variable give
        // false.
        return resolve != null && resolve.equals("1");
    }
    
    public final long resolveLong(final String s) {
        return ValueValidator.parseLongOrZero(this.resolve(s));
    }
    
    public final int resolveInt(final String s) {
        return ValueValidator.parseIntOrZero(this.resolve(s));
    }

    // "$name" is replaced by the variable's value, "$$" escapes a literal '$'.
    public final String resolve(final String s) {
        String s2 = s;
        // Text that is null, empty or not starting with '$' comes back unchanged, so a '$' later
        // in the string is never expanded.
        if (s != null && s.length() > 0 && s.charAt(0) == '$') {
            if (s.length() > 1 && s.charAt(1) == '$') {
                // "$$abc" drops only the first '$' and yields "$abc".
                s2 = s.substring(1);
            }
            else {
                // Lookup goes one level deep: a variable whose value starts with '$' is returned
                // as is, and an undefined variable becomes "". With user set to "bob", "$user"
                // gives "bob".
                final String var = this.variables.getVar(s.substring(1));
                if (var == null) {
                    s2 = "";
                }
                else {
                    s2 = var;
                }
            }
        }
        return s2;
    }
    
    static {
        SAFE_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".toCharArray();
        NAME_START_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".toCharArray();
    }
}
