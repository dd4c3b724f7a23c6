/*
 * Builds one HttpAction per HTTP keyword, each with its own attribute rules, and keeps the state
 * those statements share for a run: post variables, form properties and request headers. Requests
 * go through the session that the host's getSession creates on first use, so the document, header,
 * element and form commands all read the response of the most recent H_GET or H_POST. H_GET_FORM
 * parses that response with HtmlParser into postVars and formProps, H_SET_POST and H_DROP_POST
 * edit postVars one by one, and H_POST sends them together with the headers.
 */
package com.a.a.cache;

import com.a.a.error.ClientEngine;
import com.a.a.http.HttpManager;
import com.a.a.script.ScriptKeyword;
import com.a.a.script.XmlToken;
import com.a.a.script.XmlTokenCursor;
import java.util.Hashtable;

/**
 * Maps the HTTP keywords to the session's requests and to the HTML parser: fetch and post a page,
 * read its document and headers, count and read its elements, and fill a form into the post
 * variables.
 */
public final class HttpCommands extends BaseHandler
{
    /** Post variables, filled from a form or one by one, and sent by HPOST. */
    final StringMap postVars = new StringMap();
    /** The form's name, action URL and method, as HtmlParser.fillForm reports them. */
    final Hashtable formProps = new Hashtable();
    /** Request headers set by HSETHEADER. */
    final Hashtable headers = new Hashtable();

    /**
     * Several keywords share one rules array: request serves H_GET and H_POST, match the three
     * element queries, form the two form commands, and res appears in most of them; checkArgs only
     * reads these arrays, so sharing them needs no copies.
     */
    public HttpCommands(final ScriptHost context, final ScriptCallback callback, final VariableStore variables, final ValueResolver evaluator)
    {
        super(context, callback, variables, evaluator);
        // RES names the variable that receives the result; AccessType.WRITE makes checkArgs run
        // the variable store's access check on that name before the statement runs.
        final ArgSpec res = new ArgSpec(ScriptKeyword.RES_ATTR, true, ArgType.name, AccessType.WRITE, null);
        final ArgSpec[] request = {
            res,
            new ArgSpec(ScriptKeyword.URL_ATTR, true, ArgType.derefNameOrLiteralUrl, null, null),
            opt(ScriptKeyword.USER_ATTR), opt(ScriptKeyword.PASS_ATTR), opt(ScriptKeyword.UAS_ATTR), opt(ScriptKeyword.REF_ATTR),
            new ArgSpec(ScriptKeyword.TIMEOUT_ATTR, false, ArgType.derefNameOrLiteralInt, null, null),
            flag(ScriptKeyword.AUTH_ATTR), flag(ScriptKeyword.OBEY_302_ATTR), flag(ScriptKeyword.CHECK_CERT_ATTR) };
        // match serves H_CNT_ELAT, H_GET_ATTR and H_GET_EL; each reads only the attributes it
        // needs, so NUM is ignored by H_CNT_ELAT and ATVALUE by H_GET_ATTR.
        final ArgSpec[] match = { res, new ArgSpec(ScriptKeyword.NUM_ATTR, false, ArgType.derefNameOrLiteralInt, null, null),
            opt(ScriptKeyword.EL_ATTR), opt(ScriptKeyword.ATNAME_ATTR), opt(ScriptKeyword.ATVALUE_ATTR), opt(ScriptKeyword.CONTAINS_ATTR),
            opt(ScriptKeyword.SUBWS_ATTR) };
        final ArgSpec[] form = { res, opt(ScriptKeyword.NAME_ATTR) };
        final ArgSpec var = new ArgSpec(ScriptKeyword.VAR_ATTR, true, ArgType.derefNameOrLiteral, null, null);
        handlers = new Hashtable();
        put(ScriptKeyword.H_GET, request);
        put(ScriptKeyword.H_POST, request);
        put(ScriptKeyword.H_SET_HEADER, new ArgSpec[] { new ArgSpec(ScriptKeyword.KEY_ATTR, true, ArgType.derefNameOrLiteral, null, null), opt(ScriptKeyword.VAL_ATTR) });
        put(ScriptKeyword.H_HEADER, new ArgSpec[] { res, new ArgSpec(ScriptKeyword.KEY_ATTR, true, ArgType.derefNameOrLiteral, null, null) });
        put(ScriptKeyword.H_DOC, new ArgSpec[] { res });
        put(ScriptKeyword.H_DOC_SIZE, new ArgSpec[] { res });
        put(ScriptKeyword.H_CNT_ELAT, match);
        put(ScriptKeyword.H_GET_ATTR, match);
        put(ScriptKeyword.H_GET_EL, match);
        put(ScriptKeyword.H_IS_FORM, form);
        put(ScriptKeyword.H_GET_FORM, form);
        // Null specs means checkArgs checks no attributes for H_DROP_FORM.
        put(ScriptKeyword.H_DROP_FORM, null);
        put(ScriptKeyword.H_SET_POST, new ArgSpec[] { var, opt(ScriptKeyword.VAL_ATTR) });
        put(ScriptKeyword.H_GET_POST, new ArgSpec[] { res, var });
        put(ScriptKeyword.H_IS_POST, new ArgSpec[] { res, var });
        put(ScriptKeyword.H_DROP_POST, new ArgSpec[] { var });
        put(ScriptKeyword.H_GET_POST_URL, new ArgSpec[] { res });
    }

    /**
     * Optional attribute whose text may be a literal or a variable reference.
     */
    private static ArgSpec opt(final ScriptKeyword attribute)
    {
        return new ArgSpec(attribute, false, ArgType.derefNameOrLiteral, null, null);
    }

    /**
     * Optional attribute limited to OptionTables.booleanValues; a non-null allowed list makes
     * checkArgs call validateChoice instead of validate.
     */
    private static ArgSpec flag(final ScriptKeyword attribute)
    {
        return new ArgSpec(attribute, false, ArgType.derefNameOrLiteral, null, OptionTables.booleanValues);
    }

    /**
     * Each keyword gets its own HttpAction, but all of them share this group's maps; the action
     * tells keywords apart by the tag name at run time.
     */
    private void put(final ScriptKeyword keyword, final ArgSpec[] specs)
    {
        handlers.put(keyword, new HttpAction(this, specs));
    }

    /**
     * One operation for every HTTP keyword; it branches on the tag name.
     */
    static final class HttpAction extends Operation
    {
        final HttpCommands owner;

        HttpAction(final HttpCommands owner, final ArgSpec[] specs)
        {
            super(specs);
            this.owner = owner;
        }

        /**
         * Returns the attribute's resolved text; an absent attribute is handed to resolve as null.
         */
        private String get(final XmlToken token, final ScriptKeyword attribute)
        {
            return owner.evaluator.resolve(token.getAttribute(attribute));
        }

        @Override
        public final ResultCode execute(final XmlTokenCursor tokens) throws InterruptedException
        {
            // The start token both selects the branch and supplies every attribute.
            final XmlToken token = tokens.next();
            final ScriptKeyword tag = token.getName();
            // RES is read raw, as a variable name, and written once at the end with whatever value
            // the chosen branch produced.
            final String res = token.getAttribute(ScriptKeyword.RES_ATTR);
            // Every branch fetches the session, even those that only touch the local maps;
            // getSession creates one if the run has none yet.
            final HttpManager http = owner.context.getSession();
            String value = null;
            if (tag == ScriptKeyword.H_GET || tag == ScriptKeyword.H_POST)
            {
                final String url = get(token, ScriptKeyword.URL_ATTR);
                final String user = get(token, ScriptKeyword.USER_ATTR);
                final String pass = get(token, ScriptKeyword.PASS_ATTR);
                // With no uas attribute the script's requests send the engine's own user agent.
                final String agent = token.getAttribute(ScriptKeyword.UAS_ATTR) == null ? ClientEngine.getInstance().getUserAgent() : get(token, ScriptKeyword.UAS_ATTR);
                final String referer = get(token, ScriptKeyword.REF_ATTR);
                // The numeric and flag attributes are resolved even when absent, so resolveInt and
                // resolveBoolean may receive null here.
                final int timeout = owner.evaluator.resolveInt(token.getAttribute(ScriptKeyword.TIMEOUT_ATTR));
                final boolean auth = owner.evaluator.resolveBoolean(token.getAttribute(ScriptKeyword.AUTH_ATTR));
                final boolean obey302 = owner.evaluator.resolveBoolean(token.getAttribute(ScriptKeyword.OBEY_302_ATTR));
                final boolean checkCert = owner.evaluator.resolveBoolean(token.getAttribute(ScriptKeyword.CHECK_CERT_ATTR));
                int status;
                try
                {
                    // H_POST sends postVars as they stand, whether a form or H_SET_POST filled
                    // them; the headers go with both kinds of request and stay for the rest of the
                    // run, since nothing here removes them.
                    status = tag == ScriptKeyword.H_GET
                        ? http.getRequest(url, user, pass, agent, referer, timeout, auth, obey302, checkCert, owner.headers)
                        : http.postRequest(url, user, pass, agent, referer, timeout, auth, obey302, checkCert, owner.postVars, owner.headers);
                }
                catch (RuntimeException e)
                {
                    // Unchecked exceptions are rethrown, so only checked failures turn into status
                    // 0.
                    throw e;
                }
                catch (Exception e)
                {
                    // HttpManager passes its HTTP failures on undeclared; the script sees status 0.
                    if (e instanceof InterruptedException)
                    {
                        // The interrupt is passed on so a cancelled run stops instead of carrying
                        // on with status 0.
                        throw (InterruptedException)e;
                    }
                    status = 0;
                }
                // For example, if getRequest returns 302, RES receives "302"; a failed request
                // leaves "0".
                value = Integer.toString(status);
            }
            else if (tag == ScriptKeyword.H_SET_HEADER)
            {
                // A missing VAL stores the empty string, since a Hashtable rejects null values;
                // setting the same key again replaces the earlier header.
                owner.headers.put(get(token, ScriptKeyword.KEY_ATTR), token.getAttribute(ScriptKeyword.VAL_ATTR) == null ? "" : get(token, ScriptKeyword.VAL_ATTR));
            }
            else if (tag == ScriptKeyword.H_HEADER)
            {
                // Reads a header of the last response; a null result is turned into the empty
                // string by the final step.
                value = http.getResponseData().getHeader(get(token, ScriptKeyword.KEY_ATTR));
            }
            else if (tag == ScriptKeyword.H_DOC)
            {
                value = http.getResponseContent();
            }
            else if (tag == ScriptKeyword.H_DOC_SIZE)
            {
                final String doc = http.getResponseContent();
                // Counts characters of the response text; for example, a 1234-character page gives
                // "1234", and no document gives "0".
                value = Integer.toString(doc == null ? 0 : doc.length());
            }
            else if (tag == ScriptKeyword.H_CNT_ELAT || tag == ScriptKeyword.H_GET_ATTR || tag == ScriptKeyword.H_GET_EL)
            {
                final String doc = http.getResponseContent();
                // An absent document is parsed as the empty string, so HtmlParser is never given
                // null.
                final HtmlParser parser = new HtmlParser(doc == null ? "" : doc);
                // NUM picks which match H_GET_ATTR or H_GET_EL reads; H_CNT_ELAT does not use it.
                final int num = owner.evaluator.resolveInt(token.getAttribute(ScriptKeyword.NUM_ATTR));
                final String el = get(token, ScriptKeyword.EL_ATTR);
                final String atName = get(token, ScriptKeyword.ATNAME_ATTR);
                final String contains = get(token, ScriptKeyword.CONTAINS_ATTR);
                // H_CNT_ELAT and H_GET_EL filter on ATVALUE too, while H_GET_ATTR matches on EL,
                // ATNAME and CONTAINS only.
                if (tag == ScriptKeyword.H_CNT_ELAT)
                {
                    value = Integer.toString(parser.countMatches(el, atName, get(token, ScriptKeyword.ATVALUE_ATTR), contains));
                }
                else if (tag == ScriptKeyword.H_GET_ATTR)
                {
                    value = parser.getAttributeOfMatch(num, el, atName, contains);
                }
                else
                {
                    // SUBWS is read only by this query.
                    value = parser.getElementTextOfMatch(num, el, atName, get(token, ScriptKeyword.ATVALUE_ATTR), contains, get(token, ScriptKeyword.SUBWS_ATTR));
                }
            }
            else if (tag == ScriptKeyword.H_IS_FORM || tag == ScriptKeyword.H_GET_FORM)
            {
                final String doc = http.getResponseContent();
                final HtmlParser parser = new HtmlParser(doc == null ? "" : doc);
                // H_IS_FORM parses into throwaway maps, so it only tests for the form; H_GET_FORM
                // fills the shared postVars and formProps that H_POST, H_GET_POST and
                // H_GET_POST_URL read later.
                final boolean keep = tag == ScriptKeyword.H_GET_FORM;
                final boolean found = parser.fillForm(get(token, ScriptKeyword.NAME_ATTR), keep ? owner.postVars : new StringMap(), keep ? owner.formProps : new Hashtable());
                // RES gets "1" when fillForm reports the form found, else "0".
                value = found ? "1" : "0";
            }
            else if (tag == ScriptKeyword.H_DROP_FORM)
            {
                // Both maps are cleared together, so neither the posted fields nor the action URL
                // of a dropped form remains.
                owner.postVars.clear();
                owner.formProps.clear();
            }
            else if (tag == ScriptKeyword.H_SET_POST)
            {
                // A missing VAL stores an empty value, as for headers.
                owner.postVars.put(get(token, ScriptKeyword.VAR_ATTR), token.getAttribute(ScriptKeyword.VAL_ATTR) == null ? "" : get(token, ScriptKeyword.VAL_ATTR));
            }
            else if (tag == ScriptKeyword.H_GET_POST)
            {
                final String key = get(token, ScriptKeyword.VAR_ATTR);
                // postVars is checked first, so a post variable hides a form property of the same
                // key; a key found in neither map leaves value null, which is stored as the empty
                // string.
                value = owner.postVars.containsKey(key) ? owner.postVars.get(key) : (String)owner.formProps.get(key);
            }
            else if (tag == ScriptKeyword.H_IS_POST)
            {
                // Tests presence only, so a field whose value is empty still gives "1".
                value = owner.postVars.containsKey(get(token, ScriptKeyword.VAR_ATTR)) ? "1" : "0";
            }
            else if (tag == ScriptKeyword.H_DROP_POST)
            {
                owner.postVars.remove(get(token, ScriptKeyword.VAR_ATTR));
            }
            else if (tag == ScriptKeyword.H_GET_POST_URL)
            {
                // Reads the action URL that fillForm stored under the FORM_ACTION_URL key; before
                // any H_GET_FORM, or after H_DROP_FORM, RES gets the empty string.
                value = (String)owner.formProps.get(ScriptKeyword.FORM_ACTION_URL.toString());
            }
            // Statements without RES, such as H_SET_HEADER, write nothing; a null value is stored
            // as the empty string, so RES is never set to null.
            if (res != null)
            {
                owner.variables.setVar(res, value == null ? "" : value);
            }
            // HTTP statements never end the statement loop through their result; only a thrown
            // exception does, so scripts must test the status left in RES.
            return ResultCode.normal;
        }
    }
}
