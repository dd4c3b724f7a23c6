package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import java.util.Hashtable;

/**
 * Maps each string keyword to its operation. The ArgSpec arrays declare RES as a written name and
 * the other attributes as names or literals to check.
 */
public final class ActionRegistry extends BaseHandler
{
    private final transient Operation basicAction;
    private final transient ArgSpec[] basicParams;
    private final transient Operation basicAction2;
    private final transient Operation emailAction;
    private final transient ArgSpec[] emailParams;
    private final transient Operation dataAction;
    private final transient ArgSpec[] dataParams;
    private final transient Operation typedDataAction;
    private final transient ArgSpec[] typedDataParams;
    private final transient Operation tripleAction;
    private final transient ArgSpec[] tripleParams;
    private final transient Operation extendedAction;
    private final transient ArgSpec[] extendedParams;
    private final transient Operation fullAction;
    private final transient Operation keyedAction;
    private final transient Operation keyedAction2;
    private final transient Operation keyedAction3;
    private final transient Operation keyedAction4;
    private final transient Operation keyedAction5;
    private final transient Operation keyedAction6;
    private final transient Operation keyedAction7;
    private final transient ArgSpec[] fullParams;
    
    public ActionRegistry(final ScriptHost context, final ScriptHost2 callback, final VariableStore variableStore, final ValueResolver valueResolver) {
        super(context, callback, variableStore, valueResolver);
        // basicParams (RES plus VAR) is shared by STR_LEN, STR_CAT and the seven transform
        // actions, so changing it changes all of them.
        this.basicParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.basicAction = new StoreLengthAction(this, this.basicParams);
        this.emailParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.START_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.SOUGHT_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.emailAction = new FindPosition(this, this.emailParams);
        this.dataParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.SEP_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.dataAction = new CountOccurrences(this, this.dataParams);
        this.typedDataParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.SEP_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.NUM_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.typedDataAction = new ExtractSubstring(this, this.typedDataParams);
        // Unlike the other specs, VAR here is declared a name with write access, so it must be a
        // variable name rather than a literal.
        this.tripleParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.SEP_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.NUM_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.name, AccessType.WRITE, null) };
        this.tripleAction = new RemoveSubstring(this, this.tripleParams);
        this.basicAction2 = new AppendString(this, this.basicParams);
        this.extendedParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.START_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.LEN_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.extendedAction = new GetSubstring(this, this.extendedParams);
        this.fullParams = new ArgSpec[] { new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null), new ArgSpec(ScriptKeyword.FMT_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.KEY_ATTR, true, ArgType.derefNameOrLiteral, null, null), new ArgSpec(ScriptKeyword.INST_ATTR, false, ArgType.derefNameOrLiteralInt, null, null), new ArgSpec(ScriptKeyword.VAL_ATTR, true, ArgType.derefNameOrLiteral, null, null) };
        this.fullAction = new ReplaceAll(this, this.fullParams);
        this.keyedAction = new TransformString(this, this.basicParams);
        this.keyedAction2 = new StoreTransformedAction(this, this.basicParams);
        this.keyedAction3 = new StoreTrimmedAction(this, this.basicParams);
        this.keyedAction4 = new StoreUpperAction(this, this.basicParams);
        this.keyedAction5 = new StoreLowerAction(this, this.basicParams);
        this.keyedAction6 = new StoreCheckedAction(this, this.basicParams);
        this.keyedAction7 = new StoreDigestAction(this, this.basicParams);
        // Keyword dispatch goes through this table; a keyword missing from it has no handler.
        this.handlers = new Hashtable<>();
        this.handlers.put(ScriptKeyword.STR_LEN, this.basicAction);
        this.handlers.put(ScriptKeyword.STR_STR, this.emailAction);
        this.handlers.put(ScriptKeyword.STR_ARG_CNT, this.dataAction);
        this.handlers.put(ScriptKeyword.STR_ARG_GET, this.typedDataAction);
        this.handlers.put(ScriptKeyword.STR_TOK, this.tripleAction);
        this.handlers.put(ScriptKeyword.STR_CAT, this.basicAction2);
        this.handlers.put(ScriptKeyword.STR_SUB, this.extendedAction);
        this.handlers.put(ScriptKeyword.STR_SUBST, this.fullAction);
        this.handlers.put(ScriptKeyword.URL_ENC, this.keyedAction);
        this.handlers.put(ScriptKeyword.URL_DEC, this.keyedAction2);
        this.handlers.put(ScriptKeyword.TRIM, this.keyedAction3);
        this.handlers.put(ScriptKeyword.UPPER_CASE, this.keyedAction4);
        this.handlers.put(ScriptKeyword.LOWER_CASE, this.keyedAction5);
        this.handlers.put(ScriptKeyword.B64_ENC, this.keyedAction6);
        this.handlers.put(ScriptKeyword.B64_DEC, this.keyedAction7);
    }
    
    // Finds the numVal-th field of text delimited by separator and yields its start and end index.
    static Range findField(final int numVal, final String separator, final String text) {
        // numVal counts from 1. A numVal of 0 or less, or an empty separator, gives (0,0).
        int end = 0;
        int start;
        if (numVal > 0 && separator.length() > 0) {
            int count = 0;
            start = 0;
            int pos = 0;
            // With text "a,b,c" and separator ",": numVal 1 gives (0,1) "a", 2 gives (2,3) "b", 3
            // gives (4,5) "c", and 4 gives (0,0).
            while (true) {
                pos = text.indexOf(separator, pos);
                if (pos >= 0) {
                    if (++count != numVal) {
                        start = separator.length() + pos;
                        pos += separator.length();
                        // When a separator ends the text, the loop stops with an empty range at
                        // the text length; "a," with numVal 2 gives (2,2).
                        if (pos > 0 && pos < text.length()) {
                            continue;
                        }
                    }
                    end = pos;
                    break;
                }
                // With no further separator, the tail is the field only if this is the wanted
                // count; otherwise the range is empty.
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
        assert numVal > 0 : "findkeyN() numVal arg must be > 0.";
        final int length = key.length();
        int end;
        // An empty key gives (0,0) rather than matching at every position.
        if (key.length() > 0) {
            int count = 0;
            end = 0;
            int pos = 0;
            // With text "abcabc" and key "bc": numVal 1 gives (1,3) and numVal 2 gives (4,6). A
            // key that never occurs gives (0,0).
            while (true) {
                final int index = text.indexOf(key, pos);
                if (index >= 0) {
                    end = index + length;
                    if (++count == numVal) {
                        start = index;
                        break;
                    }
                    pos = index + length;
                    if (pos < text.length()) {
                        continue;
                    }
                }
                else {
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
