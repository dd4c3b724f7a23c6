/*
 * Builds the table of string operations a script can call. The constructor pairs each operation
 * class with an array of ArgSpec entries naming the attributes it takes, then registers every
 * operation in the handlers table under its ScriptKeyword. Every operation gets this registry as
 * its owner, which is how the shown operations reach the shared variables and evaluator. The two
 * static helpers turn a count plus a separator or key into a Range over a string, covering
 * delimited fields and repeated occurrences.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import java.util.Hashtable;

public final class ActionRegistry extends BaseHandler
{
    /**
     * Each Operation field holds one action built once per registry, and each ArgSpec array is the
     * attribute list that action was built with; all are final, so they stay fixed for the
     * registry's lifetime.
     */
    private final transient Operation strLenAction;
    private final transient ArgSpec[] resVarParams;
    private final transient Operation strCatAction;
    private final transient Operation strStrAction;
    private final transient ArgSpec[] strStrParams;
    private final transient Operation strArgCntAction;
    private final transient ArgSpec[] strArgCntParams;
    private final transient Operation strArgGetAction;
    private final transient ArgSpec[] strArgGetParams;
    private final transient Operation strTokAction;
    private final transient ArgSpec[] strTokParams;
    private final transient Operation strSubAction;
    private final transient ArgSpec[] strSubParams;
    private final transient Operation strSubstAction;
    private final transient Operation urlEncAction;
    private final transient Operation urlDecAction;
    private final transient Operation trimAction;
    private final transient Operation upperCaseAction;
    private final transient Operation lowerCaseAction;
    private final transient Operation b64EncAction;
    private final transient Operation b64DecAction;
    private final transient ArgSpec[] strSubstParams;
    
    public ActionRegistry(final ScriptHost context, final ScriptCallback callback, final VariableStore variableStore, final ValueResolver valueResolver) {
        super(context, callback, variableStore, valueResolver);
        // resVarParams (RES plus VAR) is shared by STR_LEN, STR_CAT and the seven transform
        // actions, so changing it changes all of them.
        this.resVarParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.strLenAction = new StoreLengthAction(this, this.resVarParams);
        // START, NUM, LEN and INST are declared derefNameOrLiteralInt, the type that
        // ValueResolver.validate checks with an integer radix test after resolving any $
        // reference; RES is always a bare name with write access, the variable that receives the
        // result.
        this.strStrParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.START_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.SOUGHT_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.strStrAction = new FindPosition(this, this.strStrParams);
        this.strArgCntParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.SEP_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.strArgCntAction = new CountOccurrences(this, this.strArgCntParams);
        this.strArgGetParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.SEP_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.NUM_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.strArgGetAction = new ExtractSubstring(this, this.strArgGetParams);
        // Unlike every other VAR entry, STR_TOK's VAR is a bare name with write access, so the
        // script must name a variable rather than pass a literal; under ValueResolver.validate a
        // leading '$' there fails the name check.
        this.strTokParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.SEP_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.NUM_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.name, AccessType.WRITE, null) };
        this.strTokAction = new RemoveSubstring(this, this.strTokParams);
        this.strCatAction = new AppendString(this, this.resVarParams);
        this.strSubParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.START_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.LEN_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.strSubAction = new GetSubstring(this, this.strSubParams);
        this.strSubstParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.FMT_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.KEY_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.INST_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.VAL_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.strSubstAction = new ReplaceAll(this, this.strSubstParams);
        this.urlEncAction = new UrlEncodeAction(this, this.resVarParams);
        this.urlDecAction = new UrlDecodeAction(this, this.resVarParams);
        this.trimAction = new StoreTrimmedAction(this, this.resVarParams);
        this.upperCaseAction = new StoreUpperAction(this, this.resVarParams);
        this.lowerCaseAction = new StoreLowerAction(this, this.resVarParams);
        this.b64EncAction = new Base64EncodeAction(this, this.resVarParams);
        this.b64DecAction = new Base64DecodeAction(this, this.resVarParams);
        // Each keyword maps to one operation, and Hashtable.put replaces on a repeated key, so
        // registering a second operation under the same keyword would drop the first.
        this.handlers = new Hashtable<>();
        this.handlers.put(ScriptKeyword.STR_LEN, this.strLenAction);
        this.handlers.put(ScriptKeyword.STR_STR, this.strStrAction);
        this.handlers.put(ScriptKeyword.STR_ARG_CNT, this.strArgCntAction);
        this.handlers.put(ScriptKeyword.STR_ARG_GET, this.strArgGetAction);
        this.handlers.put(ScriptKeyword.STR_TOK, this.strTokAction);
        this.handlers.put(ScriptKeyword.STR_CAT, this.strCatAction);
        this.handlers.put(ScriptKeyword.STR_SUB, this.strSubAction);
        this.handlers.put(ScriptKeyword.STR_SUBST, this.strSubstAction);
        this.handlers.put(ScriptKeyword.URL_ENC, this.urlEncAction);
        this.handlers.put(ScriptKeyword.URL_DEC, this.urlDecAction);
        this.handlers.put(ScriptKeyword.TRIM, this.trimAction);
        this.handlers.put(ScriptKeyword.UPPER_CASE, this.upperCaseAction);
        this.handlers.put(ScriptKeyword.LOWER_CASE, this.lowerCaseAction);
        this.handlers.put(ScriptKeyword.B64_ENC, this.b64EncAction);
        this.handlers.put(ScriptKeyword.B64_DEC, this.b64DecAction);
    }
    
    // Finds the numVal-th field of text delimited by separator and yields its start and end index.
    static Range findField(final int numVal, final String separator, final String text) {
        // Fields are counted from 1. For text "a,b,c" and separator ",": numVal 1 gives (0,1),
        // numVal 2 gives (2,3), numVal 3 gives (4,5), and numVal 4 gives (0,0).
        int end = 0;
        int start;
        // A numVal of zero or less, or an empty separator, skips the search and returns (0,0).
        if (numVal > 0 && separator.length() > 0) {
            int count = 0;
            start = 0;
            int pos = 0;
            while (true) {
                pos = text.indexOf(separator, pos);
                if (pos >= 0) {
                    if (++count != numVal) {
                        // Not yet the wanted field: the next field starts just past this
                        // separator, and the search resumes there.
                        start = separator.length() + pos;
                        pos += separator.length();
                        // If this separator ends the text there is nothing left to scan, so the
                        // loop falls to end = pos and yields an empty range at the end; "a,b,"
                        // with numVal 3 or more gives (4,4).
                        if (pos > 0 && pos < text.length()) {
                            continue;
                        }
                    }
                    end = pos;
                    break;
                }
                // No separator remains: the field after the last one runs to the end of the text
                // if it is the wanted one; otherwise numVal exceeds the field count and the result
                // is (0,0).
                if (++count == numVal) {
                    end = text.length();
                    break;
                }
                start = 0;
                break;
            }
        }
        else {
            start = 0;
        }
        return new Range(start, end);
    }
    
    // Finds the numVal-th occurrence of key in text and yields its start index and the index just past it.
    static Range findKeyN(final int numVal, final String key, final String text) {
        int start = 0;
        // The assert only fires when assertions are enabled; otherwise a numVal of zero or less
        // runs the loop, which never matches the count and ends in the fallback cases below.
        assert numVal > 0 : "findkeyN() numVal arg must be > 0.";
        final int length = key.length();
        int end;
        // An empty key returns (0,0) without searching.
        if (key.length() > 0) {
            int count = 0;
            end = 0;
            int pos = 0;
            while (true) {
                final int index = text.indexOf(key, pos);
                if (index >= 0) {
                    end = index + length;
                    // For "a=1&b=2&c=3", key "&" and numVal 2, the matches are at 3 and 7, so the
                    // result is (7,8).
                    if (++count == numVal) {
                        start = index;
                        break;
                    }
                    pos = index + length;
                    // When a match ends exactly at the end of the text the loop stops and start is
                    // set to that end, giving an empty range; "xaxbx" with key "x" and numVal 5
                    // gives (5,5).
                    if (pos < text.length()) {
                        continue;
                    }
                }
                else {
                    // No further match. With no match at all, pos minus the key length is negative
                    // and the result is (0,0); otherwise pos steps back to the last match's start,
                    // so fewer than numVal occurrences yield the last one found: "xaxb", key "x",
                    // numVal 3 gives (2,3).
                    pos -= length;
                    if (pos < 0) {
                        break;
                    }
                }
                start = pos;
                break;
            }
        }
        else {
            end = 0;
        }
        return new Range(start, end);
    }
}
