/*
 * Replaces text in a resolved template and stores the outcome under the result name, leaving the
 * template's source unchanged. The key and replacement are resolved through the evaluator, and the
 * inst attribute selects which match to replace: missing or zero means the first, a positive
 * number a single numbered match, and a negative number every match. Matches are located by the
 * owner's findKeyN.
 */
package com.a.a.cache;

import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

final class ReplaceAll extends Operation
{
    final ActionRegistry owner;

    ReplaceAll(ActionRegistry inner, ArgSpec[] inSpecs)
    {
        super(inSpecs);
        owner = inner;
    }

    @Override
    public final ResultCode execute(XmlTokenCursor inRef)
    {
        int occurrence;
        Hashtable attribs = inRef.next().getAttributes();
        String resultName = (String)attribs.get(ScriptKeyword.RES_ATTR);
        String formatAttrib = (String)attribs.get(ScriptKeyword.FMT_ATTR);
        String keyAttrib = (String)attribs.get(ScriptKeyword.KEY_ATTR);
        String instAttrib = (String)attribs.get(ScriptKeyword.INST_ATTR);
        String valAttrib = (String)attribs.get(ScriptKeyword.VAL_ATTR);
        String source = owner.evaluator.resolve(formatAttrib);
        String findStr = owner.evaluator.resolve(keyAttrib);
        if (instAttrib != null)
        {
            occurrence = owner.evaluator.resolveInt(instAttrib);
            // Zero is treated as 1, so a missing inst and an inst of 0 both mean the first match.
            if (occurrence == 0)
            {
                occurrence = 1;
            }
        }
        else
        {
            occurrence = 1;
        }
        String replaceStr = owner.evaluator.resolve(valAttrib);
        StringBuffer sb = new StringBuffer(source);
        Range limits;
        // from is the offset in sb where the next search begins; it stays 0 when a single numbered
        // match is replaced, so adding it below has no effect then.
        int from = 0;
        // A negative occurrence replaces every match.
        do
        {
            // In replace-all mode, the first match after the last replacement is replaced on each
            // pass, so a value that contains the key is not searched again.
            if (occurrence < 0)
            {
                limits = owner.findKeyN(1, findStr, sb.substring(from));
            }
            else
            {
                limits = owner.findKeyN(occurrence, findStr, sb.toString());
            }
            // No match gives (0,0); nothing is replaced then.
            if (limits.end > 0)
            {
                sb = sb.replace(from + limits.start, from + limits.end, replaceStr);
                // Example with every match: in "aXbXc" with key "X" and value "YY", the first pass
                // gives "aYYbXc" and from 3, the second searches "bXc" and gives "aYYbYYc" and
                // from 6, and the third finds nothing.
                from += limits.start + replaceStr.length();
            }
        }
        while (occurrence < 0 && limits.end > 0);
        owner.variables.setVar(resultName, sb.toString());
        return ResultCode.normal;
    }
}
